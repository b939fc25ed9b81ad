/*
 * Binder interface with a single argument-free completion callback.
 */
package unnamed;

import android.os.IInterface;

public interface RemoteCallback extends IInterface {
    void onDone();
}
