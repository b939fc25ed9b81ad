/*
 * Binder interface offering a query that returns its Response directly, plus callback
 * subscription.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteService
  extends IInterface
{
  public abstract Response query(Request request);
  
  public abstract void subscribe(Callback callback);
}
