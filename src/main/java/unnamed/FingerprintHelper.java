package unnamed;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Listens for a fingerprint through FingerprintManager until cancel() and reports the outcome to
 * its Callback.
 */
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {

    public interface Callback {
        /** A fingerprint matched. */
        void onUnlocked();

        /** A recoverable problem (for example the finger moved too fast), with its message. */
        void onFingerprintRetry(String message);

        /** Listening ended with an error (also after cancel()), with its message. */
        void onFingerprintError(String error);

        /** A finger was read but not recognised. */
        void onNoMatch();
    }

    private final Callback callback;
    private CancellationSignal cancellationSignal;

    public FingerprintHelper(Context context, Callback callback) {
        this.callback = callback;
    }

    public void authenticate(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        cancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        callback.onUnlocked();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        callback.onFingerprintRetry(String.valueOf(helpString));
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        callback.onFingerprintError(String.valueOf(errString));
    }

    @Override
    public void onAuthenticationFailed() {
        callback.onNoMatch();
    }
}
