/*
 * Holds the MessageLiveData channels that screens share through one view model. Every field is
 * final, and each getter returns that same instance, so all callers of a getter reach one shared
 * channel per event. Channels typed Void mark only that something happened, while Boolean and
 * String channels carry a flag or text. In this code, the notification screen sets title and
 * titleVisible on resume, and tapping one of its rows sends a navigationEvent.
 */
package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenTimeViewModel extends AndroidViewModel {
    /**
     * Carries a FragmentRequest made of a tag and a Bundle. A notification row tap sends the
     * detail tag, with the package and the interval in the bundle.
     */
    public final MessageLiveData<FragmentRequest> navigationEvent = new MessageLiveData<>();
    /**
     * A Void channel carries no value; setting it signals the event alone.
     */
    public final MessageLiveData<Void> appOpenedEvent = new MessageLiveData<>();
    public final MessageLiveData<String> donateEvent = new MessageLiveData<>();
    public final MessageLiveData<Void> closeEvent = new MessageLiveData<>();
    public final MessageLiveData<String> fragmentTag = new MessageLiveData<>();
    /**
     * A screen sets this as it opens: true shows its title in the action bar, false hides it.
     */
    public final MessageLiveData<Boolean> titleVisible = new MessageLiveData<>();
    public final MessageLiveData<Void> ratingEvent = new MessageLiveData<>();
    public final MessageLiveData<Void> dataUsageEvent = new MessageLiveData<>();
    public final MessageLiveData<Void> upgradeEvent = new MessageLiveData<>();
    public final MessageLiveData<Boolean> loadingState = new MessageLiveData<>();
    public final MessageLiveData<Void> restartEvent = new MessageLiveData<>();
    /**
     * A screen sets this to its title as it opens.
     */
    public final MessageLiveData<String> title = new MessageLiveData<>();
    public final MessageLiveData<Void> backPressEvent = new MessageLiveData<>();
    public final MessageLiveData<String> toastText = new MessageLiveData<>();
    public final MessageLiveData<Boolean> adsEnabled = new MessageLiveData<>();
    public final MessageLiveData<String> errorText = new MessageLiveData<>();

    public ScreenTimeViewModel(Application application) {
        super(application);
        // Throws when application is null, and the message names the parameter context. The super
        // call has already run by then.
        Intrinsics.checkParameterIsNotNull(application, "context");
    }

    public final MessageLiveData<Void> getDataUsageEvent() {
        return this.dataUsageEvent;
    }

    public final MessageLiveData<Void> getUpgradeEvent() {
        return this.upgradeEvent;
    }

    public final MessageLiveData<Void> getBackPressEvent() {
        return this.backPressEvent;
    }

    public final MessageLiveData<Void> getAppOpenedEvent() {
        return this.appOpenedEvent;
    }

    public final MessageLiveData<Void> getCloseEvent() {
        return this.closeEvent;
    }

    public final MessageLiveData<Void> getRestartEvent() {
        return this.restartEvent;
    }

    public final MessageLiveData<Void> getRatingEvent() {
        return this.ratingEvent;
    }

    public final MessageLiveData<String> getErrorText() {
        return this.errorText;
    }

    public final MessageLiveData<Boolean> getAdsEnabled() {
        return this.adsEnabled;
    }

    public final MessageLiveData<Boolean> getTitleVisible() {
        return this.titleVisible;
    }

    public final MessageLiveData<Boolean> getLoadingState() {
        return this.loadingState;
    }

    public final MessageLiveData<String> getFragmentTag() {
        return this.fragmentTag;
    }

    public final MessageLiveData<FragmentRequest> getNavigationEvent() {
        return this.navigationEvent;
    }

    public final MessageLiveData<String> getTitle() {
        return this.title;
    }

    public final MessageLiveData<String> getToastText() {
        return this.toastText;
    }

    public final MessageLiveData<String> getDonateEvent() {
        return this.donateEvent;
    }
}
