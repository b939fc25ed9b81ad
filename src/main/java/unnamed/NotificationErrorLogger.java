/*
 * Error handler for the notification load: it writes a fixed debug message and ignores the
 * throwable it receives.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class NotificationErrorLogger implements Consumer<Throwable> {
   public static final NotificationErrorLogger ERROR_LOGGER = new NotificationErrorLogger();

   @Override
   public final void accept(Throwable e) {
      UsageUtils.INSTANCE.logDebug("callGetNotifications error");
   }
}
