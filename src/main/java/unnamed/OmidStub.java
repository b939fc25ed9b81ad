package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class OmidStub extends BinderStub implements OmidInterface {

    /**
     * Returns the IOmid interface for the given binder, wrapping a remote binder in a proxy.
     */
    public static OmidInterface asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // A binder in this process already implements the interface and is returned as is;
        // otherwise calls go through a proxy.
        IInterface local = iBinder.queryLocalInterface("com.google.android.gms.ads.omid.IOmid");
        return local instanceof OmidInterface ? (OmidInterface) local : new OmidProxy(iBinder);
    }

    protected OmidStub() {
        super(null);
    }
}
