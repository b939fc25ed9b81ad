package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the MessageLiveData channels exchanged between the screen-time fragments and their host.
 * Every channel is final, created once per view model, and exposed through a getter.
 */
public final class ScreenTimeViewModel extends AndroidViewModel {
    /**
     * NotificationFragment posts a FragmentRequest here when a row is tapped. The request's bundle
     * carries the package and the interval index.
     */
    public final MessageLiveData<FragmentRequest> navigationEvent = new MessageLiveData<>();
    public final MessageLiveData<Void> refreshEvent = new MessageLiveData<>();
    public final MessageLiveData<String> statusText = new MessageLiveData<>();
    public final MessageLiveData<Void> showDialogEvent = new MessageLiveData<>();
    public final MessageLiveData<String> messageText = new MessageLiveData<>();
    /**
     * NotificationFragment sets this to true every time it resumes.
     */
    public final MessageLiveData<Boolean> trackingEnabled = new MessageLiveData<>();
    public final MessageLiveData<Void> clearEvent = new MessageLiveData<>();
    public final MessageLiveData<Void> backEvent = new MessageLiveData<>();
    public final MessageLiveData<Void> finishEvent = new MessageLiveData<>();
    public final MessageLiveData<Boolean> loadingState = new MessageLiveData<>();
    public final MessageLiveData<Void> openSettingsEvent = new MessageLiveData<>();
    /**
     * NotificationFragment sets this to its title string in onResume, so the value is display text
     * and not always a package name.
     */
    public final MessageLiveData<String> selectedPackage = new MessageLiveData<>();
    public final MessageLiveData<Void> reloadEvent = new MessageLiveData<>();
    public final MessageLiveData<String> selectedTitle = new MessageLiveData<>();
    public final MessageLiveData<Boolean> permissionGranted = new MessageLiveData<>();
    public final MessageLiveData<String> errorText = new MessageLiveData<>();

    public ScreenTimeViewModel(Application application) {
        super(application);
        // The null check can only run after super, because a Java constructor must call super
        // first. "context" is just the label used in the failure message.
        Intrinsics.checkParameterIsNotNull(application, "context");
    }

    public final MessageLiveData<Void> getBackEvent() {
        return this.backEvent;
    }

    public final MessageLiveData<Void> getFinishEvent() {
        return this.finishEvent;
    }

    public final MessageLiveData<Void> getReloadEvent() {
        return this.reloadEvent;
    }

    public final MessageLiveData<Void> getRefreshEvent() {
        return this.refreshEvent;
    }

    public final MessageLiveData<Void> getShowDialogEvent() {
        return this.showDialogEvent;
    }

    public final MessageLiveData<Void> getOpenSettingsEvent() {
        return this.openSettingsEvent;
    }

    public final MessageLiveData<Void> getClearEvent() {
        return this.clearEvent;
    }

    public final MessageLiveData<String> getErrorText() {
        return this.errorText;
    }

    public final MessageLiveData<Boolean> getPermissionGranted() {
        return this.permissionGranted;
    }

    public final MessageLiveData<Boolean> getTrackingEnabled() {
        return this.trackingEnabled;
    }

    public final MessageLiveData<Boolean> getLoadingState() {
        return this.loadingState;
    }

    public final MessageLiveData<String> getMessageText() {
        return this.messageText;
    }

    public final MessageLiveData<FragmentRequest> getNavigationEvent() {
        return this.navigationEvent;
    }

    public final MessageLiveData<String> getSelectedPackage() {
        return this.selectedPackage;
    }

    public final MessageLiveData<String> getSelectedTitle() {
        return this.selectedTitle;
    }

    public final MessageLiveData<String> getStatusText() {
        return this.statusText;
    }
}
