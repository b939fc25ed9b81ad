/*
 * Tests ReflectiveMethodLoader, which does its loading on the shared single-thread executor and
 * counts down loadedLatch when it finishes. It also tests SettingsBooleanCheck, which invokes a
 * Method with a Context and records the resulting Boolean in a SignalMessage.Builder. Each loader
 * and check gets a fresh SignalContext built from the application, the class's executor and a
 * 16-byte array. The public static methods below are the targets that check() hands to
 * SettingsBooleanCheck.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// ReflectiveMethodLoader and SettingsBooleanCheck.
@RunWith(RobolectricTestRunner.class)
public class AdSignalsTest {

    /**
     * There is one thread for every context of this test object, so any task that blocks it also
     * holds back every loader task queued behind it.
     */
    final ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();

    SignalContext context() {
        return new SignalContext(RuntimeEnvironment.getApplication(), executor, new byte[16]);
    }

    @Test
    public void nameThatFailsToDecodeGivesNoMethodAndReleasesWaiters() {
        // The elapsed time must stay under one second, which shows a failed load returns promptly
        // instead of running out a wait.
        long start = System.nanoTime();
        ReflectiveMethodLoader loader = new ReflectiveMethodLoader(context(), "x9Fq2", "Lr4Tb");
        assertNull(loader.getMethod());
        // A count of 0 means the loader signalled completion although it found no method, so
        // nothing waiting on the latch stays blocked.
        assertEquals(0, loader.loadedLatch.getCount());
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
    }

    @Test
    public void waitThatTimesOutGivesNull() throws Exception {
        // This task occupies the only executor thread until hold is released, so the loader's task
        // cannot run. getMethod must then give up with null, and the latch must still read 1.
        CountDownLatch hold = new CountDownLatch(1);
        executor.submit(() -> {
            hold.await();
            return null;
        });
        ReflectiveMethodLoader loader = new ReflectiveMethodLoader(context(), "x9Fq2", "Lr4Tb");
        assertNull(loader.getMethod());
        assertEquals(1, loader.loadedLatch.getCount());
        // Releasing hold lets the queued loader task run, and shutdown lets the executor thread
        // end.
        hold.countDown();
        executor.shutdown();
    }

    /**
     * These targets are public static and take a Context, because check() finds them with
     * getMethod(name, Context.class), which only sees public methods.
     */
    public static Boolean on(Context context) {
        return context != null;
    }

    public static Boolean off(Context context) {
        return false;
    }

    public static Boolean missing(Context context) throws Settings.SettingNotFoundException {
        throw new Settings.SettingNotFoundException("adb_enabled");
    }

    public static Boolean broken(Context context) {
        throw new IllegalStateException();
    }

    SignalValue check(String method) throws Exception {
        SignalMessage.Builder builder = new SignalMessage.Builder();
        SettingsBooleanCheck check = new SettingsBooleanCheck(context(), "c", "m", builder, 0, 0);
        // The method field is replaced after construction, so record() works on the chosen target.
        check.method = AdSignalsTest.class.getMethod(method, Context.class);
        check.record();
        return builder.value;
    }

    @Test
    public void settingsCheckRecordsTrueFalseOrFailure() throws Exception {
        // true maps to ENUM_TRUE, false to ENUM_FALSE, and SettingNotFoundException to
        // ENUM_FAILURE. Any other exception escapes record() wrapped in InvocationTargetException,
        // the way Method.invoke reports it.
        assertEquals(SignalValue.ENUM_TRUE, check("on"));
        assertEquals(SignalValue.ENUM_FALSE, check("off"));
        assertEquals(SignalValue.ENUM_FAILURE, check("missing"));
        assertThrows(InvocationTargetException.class, () -> check("broken"));
    }
}
