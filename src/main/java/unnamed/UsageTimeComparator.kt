/*
 * Orders records by usageTime, longest first, for sort choice 0.
 */
package unnamed

import java.util.Comparator

object UsageTimeComparator : Comparator<UsageRecord> {
    override fun compare(item1: UsageRecord, item2: UsageRecord): Int {
        return item2.usageTime.compareTo(item1.usageTime)
    }
}
