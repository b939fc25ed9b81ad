package unnamed

/**
 * One day's apps with their usage, the day's total usage time and its unlock count.
 */
class DailyUsageStats(val apps: ArrayList<UsageRecord>, val totalUsage: Long, val unlockCount: Int)
