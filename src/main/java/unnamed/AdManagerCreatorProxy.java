/*
 * Binder proxy for a remote creator interface. createAdManagerBinder writes its arguments into a
 * parcel that already carries the interface token, sends them as transaction code 2 and returns
 * the strong binder read from the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdManagerCreatorProxy extends ProxyBase implements AdManagerCreator {
    public AdManagerCreatorProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.client.IAdManagerCreator");
    }

    @Override
    public final IBinder createAdManagerBinder(ContextWrapperHandle contextWrapper, AdRequestParcel adRequestParcel, String adUnitId, AdSize adSize, int versionCode, int sdkVersion) throws RemoteException {
        // The write order below must match the order in which the remote side reads: context,
        // request, unit id, size, then the two ints.
        Parcel data = obtainAndWriteInterfaceToken();
        ParcelUtils.write(data, contextWrapper);
        ParcelUtils.write(data, adRequestParcel);
        data.writeString(adUnitId);
        ParcelUtils.write(data, adSize);
        data.writeInt(versionCode);
        data.writeInt(sdkVersion);
        Parcel reply = transactAndReadException(2, data);
        // The binder is read before the reply is recycled, because a recycled parcel must not be
        // read again.
        IBinder binder = reply.readStrongBinder();
        reply.recycle();
        return binder;
    }
}
