// Stand-ins for outside library code: the ads and GASS library's binder interfaces and the
// parcelables they pass (markers: none of them carries fields the pieces read).
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

interface AdListener extends IInterface {
}

interface ContextWrapperHandle extends IInterface {
}

interface OmidInterface extends IInterface {
}

interface GassService extends RemoteService {
}

interface AdManagerCreator {
    IBinder createAdManagerBinder(ContextWrapperHandle context, AdRequestParcel request, String adUnitId,
            AdSize adSize, int versionCode, int sdkVersion) throws RemoteException;
}

interface AdLoaderInterface {
    void b(kf3 request);

    String o();

    boolean C();

    String A0();

    void a(kf3 request, int count);
}

final class AdSize implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}

final class kf3 {
    static final Parcelable.Creator<kf3> CREATOR = new Parcelable.Creator<kf3>() {
        @Override
        public kf3 createFromParcel(Parcel in) {
            return new kf3();
        }

        @Override
        public kf3[] newArray(int size) {
            return new kf3[size];
        }
    };
}
