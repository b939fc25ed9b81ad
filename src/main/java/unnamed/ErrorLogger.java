package unnamed;

import io.reactivex.functions.Consumer;

public final class ErrorLogger implements Consumer<Throwable> {
   public static final ErrorLogger ERROR_LOGGER = new ErrorLogger();

   @Override
   public final void accept(Throwable e) {
      // Logs a fixed message; the throwable's own details are not included.
      UsageUtils.INSTANCE.logDebug("callGetNotifications error");
   }
}
