/*
 * Hands a result Bundle between threads. setResult stores it and wakes every waiter, and
 * awaitBundle blocks until a result is ready or the timeout ends. The AtomicReference doubles as
 * the lock, and resultReady is read and written only while holding it.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds a result bundle and lets callers wait for it.
 */
public final class ResultHolder extends ResultHolderBase {

    public final String awaitString(long timeout) {
        return extractResult(awaitBundle(timeout), String.class);
    }

    /**
     * A null bundle or a missing key "r" gives null. A value of the wrong type is logged with both
     * class names, and the ClassCastException is rethrown.
     */
    public static <T> T extractResult(Bundle bundle, Class<T> type) {
        if (bundle == null) {
            return null;
        }
        Object object = bundle.get("r");
        if (object != null) {
            try {
                return type.cast(object);
            } catch (ClassCastException classCast) {
                String expectedType = type.getCanonicalName();
                String receivedType = object.getClass().getCanonicalName();
                Log.w("AM", String.format("Unexpected object type. Expected, Received: %s, %s", expectedType, receivedType), classCast);
                throw classCast;
            }
        }
        return null;
    }

    @Override
    public final void setResult(Bundle bundle) {
        // The reference also serves as the monitor. notifyAll sits in finally and wakes every
        // waiter.
        synchronized (this.resultBundle) {
            try {
                this.resultBundle.set(bundle);
                this.resultReady = true;
            } finally {
                this.resultBundle.notifyAll();
            }

        }
    }

    /**
     * The thread waits only while no result is ready. An interruption returns null, and a timeout
     * without a result returns the reference's contents, which are null if setResult never ran. A
     * timeout of 0 waits with no limit, as Object.wait does.
     */
    public final Bundle awaitBundle(long timeout) {
        synchronized (this.resultBundle) {
            if (!this.resultReady) {
                try {
                    this.resultBundle.wait(timeout);
                } catch (InterruptedException e) {
                    return null;
                }
            }

            return this.resultBundle.get();
        }
    }

    public final AtomicReference<Bundle> resultBundle = new AtomicReference<>();

    public boolean resultReady;

}
