package unnamed;

public final class ErrorLogger<T> implements ResultConsumer<Throwable> {
   public static final ErrorLogger ERROR_LOGGER = new ErrorLogger<>();

   @Override
   public final void accept(Throwable e) {
      // Logs a fixed message; the throwable's own details are not included.
      AppUtils.INSTANCE.logDebug("callGetNotifications error");
   }
}
