/*
 * Tests ResultHolder, whose awaitString waits up to a number of milliseconds (0 waits without
 * limit), and returns the string from the Bundle set on it or null on timeout. It also tests
 * DataBundleResult, whose deliver completes task with the response's "data" bundle, or with
 * Bundle.EMPTY when there is none. result() builds a one-key Bundle holding a String or an
 * Integer.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// ResultHolder and DataBundleResult.
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    /**
     * Any value that is not a String is cast to Integer, so other types would throw
     * ClassCastException here.
     */
    static Bundle result(String key, Object value) {
        Bundle bundle = new Bundle();
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else {
            bundle.putInt(key, (Integer) value);
        }
        return bundle;
    }

    @Test
    public void resultHolderGivesResultSetBeforeOrDuringTheWaitAndNullAfterTimeOut() throws Exception {
        ResultHolder early = new ResultHolder();
        early.setResult(result("r", "early"));
        // The result was set before the wait, so it is returned well within 10 ms.
        assertEquals("early", early.awaitString(10));

        ResultHolder late = new ResultHolder();
        // The sender sets the result after about 100 ms, well inside the 5000 ms wait.
        Thread sender = new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            late.setResult(result("r", "late"));
        });
        sender.start();
        assertEquals("late", late.awaitString(5000));
        sender.join();

        // Two callers waiting without a time limit both get the result.
        ResultHolder shared = new ResultHolder();
        String[] got = new String[2];
        Thread[] waiters = new Thread[2];
        for (int i = 0; i < 2; i++) {
            int slot = i;
            waiters[i] = new Thread(() -> got[slot] = shared.awaitString(0));
            waiters[i].setDaemon(true);
            waiters[i].start();
        }
        // Polls until both threads are parked in WAITING, so setResult comes after both have begun
        // waiting. The threads are daemons and join is capped at 2000 ms, so a waiter that never
        // wakes cannot hang the run.
        while (waiters[0].getState() != Thread.State.WAITING || waiters[1].getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        shared.setResult(result("r", "both"));
        for (Thread waiter : waiters) {
            waiter.join(2000);
        }
        assertArrayEquals(new String[] {"both", "both"}, got);

        // With nothing set, awaitString gives null after 50 ms. An Integer in the bundle makes it
        // throw ClassCastException instead of returning null.
        assertNull(new ResultHolder().awaitString(50));
        ResultHolder wrongType = new ResultHolder();
        wrongType.setResult(result("r", 1));
        assertThrows(ClassCastException.class, () -> wrongType.awaitString(10));
    }

    @Test
    public void dataBundleResultCompletesWithDataOrEmpty() {
        Bundle data = result("k", "v");
        Bundle response = new Bundle();
        response.putBundle("data", data);
        DataBundleResult withData = new DataBundleResult(3, 9, null);
        withData.deliver(response);
        // getNow(null) returns the completed value without waiting. assertSame therefore shows
        // that deliver completed task synchronously with the very same Bundle, and what is then 1.
        assertSame(data, withData.task.getNow(null));
        assertEquals(1, withData.what);

        DataBundleResult without = new DataBundleResult(3, 9, null);
        without.deliver(new Bundle());
        // With no "data" key, the task completes with Bundle.EMPTY, not null.
        assertSame(Bundle.EMPTY, without.task.getNow(null));
    }
}
