/*
 * Declares a binder interface for reading advertising and app-set identifiers, the limit-tracking
 * flag and listener registration.
 */
package unnamed;

import android.os.IInterface;

public interface AdIdentityService extends IInterface {
    String getAdvertisingId();

    String getAppSetId();

    boolean isLimitAdTrackingEnabled();

    void registerCallback(AdListener adListener, int i);

    void unregisterCallback(AdListener adListener);
}
