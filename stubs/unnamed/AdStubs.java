// Stand-ins for outside library code: the ads library types of NativeAdFactory, InstanceHolder,
// AdListenerAdapter and PrecacheEventTask. Plain: no ad is ever loaded and no ad event leaves the
// device.
package unnamed;

import android.content.Context;
import android.os.RemoteException;

import java.util.Map;

abstract class AdBuilderBase {
    abstract Object createNativeAd();

    abstract Object createAdManager(AdCreatorFactory factory) throws RemoteException;

    abstract Object createBannerManager() throws RemoteException;
}

interface AdCreatorFactory {
    Object createAdLoaderBuilder(ObjectWrapper context, String adUnitId, AdSize adSize, int version)
            throws RemoteException;
}

class AdLoaderOwner {
    interface Creator {
        Object create(Context context, String adUnitId, AdSize adSize) throws RemoteException;
    }

    private final Creator creator;

    AdLoaderOwner(Creator creator) {
        this.creator = creator;
    }

    static Creator getCreator(AdLoaderOwner owner) {
        return owner.creator;
    }

    // Would report the ad type to the ads service; no ad event leaves the device.
    static void recordAdType(Context context, String adType) {
    }
}

final class NativeAd {
}

final class ObjectWrapper {
    final Object wrapped;

    private ObjectWrapper(Object wrapped) {
        this.wrapped = wrapped;
    }

    static ObjectWrapper wrap(Object value) {
        return new ObjectWrapper(value);
    }
}

interface OmidHandler {
}

final class OmidHandlerImpl implements OmidHandler {
    OmidHandlerImpl(Context context) {
    }
}

abstract class yk0 {
    abstract void d(String reason);

    abstract void z0();
}

class lw1<A, B> {
    B c;
}

interface rx1 {
    void a(int errorCode);

    void s();
}

interface al0 {
}

interface vz1 {
}

interface xz1 {
}

// The ad view that receives events; dispatch(...) hands one event to it.
abstract class EventDispatcher {
    abstract void dispatchEvent(String name, Map<String, String> params);

    static void dispatch(EventDispatcher target, String name, Map<String, String> params) {
        target.dispatchEvent(name, params);
    }
}
