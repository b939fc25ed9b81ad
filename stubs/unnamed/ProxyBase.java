// Stand-ins for outside library code: the ads library's binder bases: ProxyBase and RemoteProxyBase
// send calls to a remote IBinder; BinderStub and TransactionStub receive them (TransactionStub
// checks the interface token and hands the call to its dispatchTransaction(...)); OmidProxy is the
// IOmid proxy.
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

class ProxyBase implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    ProxyBase(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    Parcel obtainAndWriteInterfaceToken() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    // Sends data (recycled here) and returns the reply, which the caller recycles.
    Parcel transactAndReadException(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    Parcel transact(int code, Parcel data) {
        try {
            return transactAndReadException(code, data);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    // AdIdentityService calls that AdLoaderProxy does not implement: this base has no remote call
    // for them.
    public String getAdvertisingId() {
        throw new UnsupportedOperationException("getAdvertisingId");
    }

    public String getAppSetId() {
        throw new UnsupportedOperationException("getAppSetId");
    }

    public boolean isLimitAdTrackingEnabled() {
        throw new UnsupportedOperationException("isLimitAdTrackingEnabled");
    }

    public void registerCallback(AdListener listener, int flags) {
        throw new UnsupportedOperationException("registerCallback");
    }
}

class RemoteProxyBase extends ProxyBase {
    RemoteProxyBase(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }

    void transactVoid(int code, Parcel data) {
        transact(code, data).recycle();
    }
}

class BinderStub extends Binder implements IInterface {
    BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}

abstract class TransactionStub extends BinderStub {
    TransactionStub(String descriptor) {
        super(descriptor);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return dispatchTransaction(code, data, reply, flags);
    }

    abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException;
}

final class OmidProxy extends ProxyBase implements OmidInterface {
    OmidProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.omid.IOmid");
    }
}
