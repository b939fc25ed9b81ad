/*
 * Non-cancelable result that completes with the nested "data" bundle of what it receives.
 */
package unnamed;

import android.os.Bundle;

public final class DataBundleResult extends ResultBase<Bundle> {
    public DataBundleResult(int requestCode, int resultCode, Bundle data) {
        super(requestCode, 1, data);
    }

    @Override
    public final boolean isCancelable() {
        return false;
    }

    @Override
    public final void deliver(Bundle bundle) {
        Bundle data = bundle.getBundle("data");
        // A missing "data" entry completes with Bundle.EMPTY, so the receiver never gets null.
        complete(data == null ? Bundle.EMPTY : data);
    }
}
