/*
 * Orders records by launchCount, highest first, for sort choice 2.
 */
package unnamed

import java.util.Comparator

object LaunchCountComparator : Comparator<UsageRecord> {
    override fun compare(item1: UsageRecord, item2: UsageRecord): Int {
        return item2.launchCount - item1.launchCount
    }
}
