package unnamed

/**
 * The time ranges usage is read for, by index: 0 today, 1 yesterday, 2 the last seven days and
 * 3 the last thirty days.
 */
enum class UsageRange {
    TODAY, YESTERDAY, THIS_WEEK, THIRTY_DAYS;

    companion object {
        fun fromIndex(index: Int): UsageRange = values()[index]
    }
}
