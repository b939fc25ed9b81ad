/*
 * Runs AppMonitor against Robolectric's UsageStatsManager shadow: resumed-activity events are fed
 * in, and the main looper's clock is advanced to fire polls. The listener appends each reported
 * package to a list. The test checks that a repeated start adds no second poller, that a newer
 * resume changes the reported package, and that stop ends polling.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppMonitorTest {

    @Test
    public void reportsForegroundOnEveryTickWithOnePollerAfterSecondStart() {
        Application app = RuntimeEnvironment.getApplication();
        UsageStatsManager usm = app.getSystemService(UsageStatsManager.class);
        shadowOf(usm).addEvent("com.example.a", System.currentTimeMillis() - 60_000L,
                UsageEvents.Event.ACTIVITY_RESUMED);
        List<String> calls = new ArrayList<>();
        AppMonitor monitor = new AppMonitor();
        monitor.setListener(calls::add);
        // With a 1000 ms interval, 3000 ms of looper time gives three ticks; a second poller from
        // the repeated start would give six.
        monitor.setInterval(1000L);
        monitor.start(app);
        monitor.start(app);

        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("com.example.a", "com.example.a", "com.example.a"), calls);

        // This event is dated 1 ms ago, making it the newest resume, so the next tick's fourth
        // call reports b.
        shadowOf(usm).addEvent("com.example.b", System.currentTimeMillis() - 1, UsageEvents.Event.ACTIVITY_RESUMED);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("com.example.b", calls.get(3));

        monitor.stop();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // The count is still four after 3000 more ms, because stop left no pending poll.
        assertEquals(4, calls.size());
    }
}
