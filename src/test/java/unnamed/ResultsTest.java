package unnamed;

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
        assertEquals("early", early.awaitString(10));

        ResultHolder late = new ResultHolder();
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
        assertSame(data, withData.task.getNow(null));
        assertEquals(1, withData.what);

        DataBundleResult without = new DataBundleResult(3, 9, null);
        without.deliver(new Bundle());
        assertSame(Bundle.EMPTY, without.task.getNow(null));
    }
}
