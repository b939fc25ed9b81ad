/*
 * Client-side binder proxy that puts the interface token and a listener binder into a parcel and
 * sends it as transaction code 1 through the base class.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public final class AdLoaderProxy extends ProxyBase implements AdIdentityService {

    public AdLoaderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IAdLoader");
    }

    @Override
    public final void unregisterCallback(AdListener adListener) {
        Parcel data = obtainAndWriteInterfaceToken();
        ParcelHelper.writeInterface(data, adListener);
        transact(1, data);
    }

}
