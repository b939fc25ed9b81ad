/*
 * Client-side binder proxy. Each method writes the interface token and its argument into a parcel
 * and sends it to the remote service under its own transaction code.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public final class GassServiceProxy extends RemoteProxyBase implements GassService {
    public GassServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.gass.internal.IGassService");
    }

    @Override
    public final Response query(Request request) {
        Parcel parcel = obtainAndWriteInterfaceToken();
        ParcelHelper.writeParcelable(parcel, request);
        // Code 1 is query. The reply parcel is recycled only after the response has been read out
        // of it.
        Parcel reply = transact(1, parcel);
        Response response = ParcelHelper.readParcelable(reply, Response.CREATOR);
        reply.recycle();
        return response;
    }

    @Override
    public final void subscribe(Callback callback) {
        Parcel parcel = obtainAndWriteInterfaceToken();
        ParcelHelper.writeInterface(parcel, callback);
        // Code 2 is subscribe, and no reply is read.
        transactVoid(2, parcel);
    }
}
