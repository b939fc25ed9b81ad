/*
 * Orders records by lastTimeUsed, most recent first, for sort choice 1.
 */
package unnamed

import java.util.Comparator

object LastUsedComparator : Comparator<UsageRecord> {
    override fun compare(item1: UsageRecord, item2: UsageRecord): Int {
        return item2.lastTimeUsed.compareTo(item1.lastTimeUsed)
    }
}
