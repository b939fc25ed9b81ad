/*
 * Passes the settings' entries list to the consumer at most once per instance, and the sent flag
 * turns every later run() into a no-op.
 */
package unnamed;

import java.util.List;

public final class SendOnceAction
  implements Action
{
  public final Consumer consumer;
  public final List<String> items;
  public boolean sent;
  
  public SendOnceAction(Settings2 settings, Consumer consumer)
  {
    // Only the list reference is stored, so a later reassignment of settings.entries is not seen,
    // but changes made inside that same list are.
    items = settings.entries;
    this.consumer = consumer;
  }
  
  @Override
  public final void run()
  {
    if (!sent)
    {
      consumer.accept(items);
      // The flag is set only after accept returns, so if accept throws, the next run() tries
      // again.
      sent = true;
    }
  }
}
