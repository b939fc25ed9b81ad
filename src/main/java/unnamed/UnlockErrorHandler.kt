/*
 * Drops the throwable itself and only writes a fixed debug line.
 */
package unnamed

import io.reactivex.functions.Consumer

object UnlockErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        UsageUtils.logDebug("callGetUnlockPhone error")
    }
}
