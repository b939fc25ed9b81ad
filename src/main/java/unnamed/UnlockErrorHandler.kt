package unnamed

/**
 * Any failure of the unlock query only writes this fixed debug line.
 */
object UnlockErrorHandler : Consumer2<Throwable> {
    override fun accept(throwable: Throwable) {
        UsageUtils.logDebug("callGetUnlockPhone error")
    }
}
