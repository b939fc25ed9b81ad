package unnamed

/**
 * Logs a failed usage load; the list is left unchanged.
 */
object ErrorLogger : Consumer2<Throwable> {
    override fun accept(throwable: Throwable) {
        UsageUtils.logDebug("getUsageData " + throwable.message)
    }
}
