/*
 * Holds the context, ad unit id and size, and builds ads from them in three ways. It can make a
 * native ad after recording the "native_ad" type. It can ask a given creator factory for an ad
 * loader builder, or it can ask the owner's creator for a manager.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

public final class NativeAdFactory extends AdBuilderBase {
    public final AdSize adSize;
    public final String adUnitId;
    public final Context context;
    public final AdLoaderOwner owner;

    public NativeAdFactory(AdLoaderOwner owner, Context context, String adUnitId, AdSize adSize) {
        this.owner = owner;
        this.context = context;
        this.adUnitId = adUnitId;
        this.adSize = adSize;
    }

    @Override
    public final Object createNativeAd() {
        // The ad type is recorded against the context before the NativeAd is built, so the record
        // is made on every call.
        AdLoaderOwner.recordAdType(this.context, "native_ad");
        return new NativeAd();
    }

    @Override
    public final Object createAdManager(AdCreatorFactory adCreatorFactory) throws RemoteException {
        // The context crosses the creator interface as an ObjectWrapper rather than as a raw
        // Context.
        return adCreatorFactory.createAdLoaderBuilder(ObjectWrapper.wrap(this.context), this.adUnitId, this.adSize, 15601000);
    }

    @Override
    public final Object createBannerManager() throws RemoteException {
        // Goes through the owner's creator instead of a factory passed in. It uses the same
        // context, unit id and size as the other paths.
        return AdLoaderOwner.getCreator(this.owner).create(this.context, this.adUnitId, this.adSize);
    }
}
