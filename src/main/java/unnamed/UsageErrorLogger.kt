/*
 * Logs the message of errors from the usage load in loadUsageData.
 */
package unnamed

import io.reactivex.functions.Consumer

object UsageErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        UsageUtils.logDebug("getUsageData " + throwable.message)
    }
}
