/*
 * Drives two small tasks with hand-made collaborators and records what reaches them. A send-once
 * action passes the settings' entries to a consumer whose accept is overridden. A precache event
 * task's dispatched name and parameters are gathered into one map.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// SendOnceAction and PrecacheEventTask.
@RunWith(RobolectricTestRunner.class)
public class SmallTasksTest {

    @Test
    public void sendOnceSendsOnlyOnceAndRetriesAfterAThrow() {
        Settings2 settings = new Settings2();
        settings.entries = new ArrayList<>(List.of("a"));
        List<List<String>> sent = new ArrayList<>();
        // Counts down failures, so the first accept call throws and every later one records a copy
        // of the entries.
        int[] failures = {1};
        // All nine constructor arguments are null; the test exercises only the overridden accept.
        Consumer consumer = new Consumer(null, null, null, null, null, null, null, null, null) {
            @Override
            void accept(List<String> entries) {
                if (failures[0]-- > 0) {
                    throw new IllegalStateException("offline");
                }
                sent.add(new ArrayList<>(entries));
            }
        };
        SendOnceAction action = new SendOnceAction(settings, consumer);
        // The failed first run must leave sent false so the next run tries again, now with b
        // added; the third run must send nothing more.
        assertThrows(IllegalStateException.class, action::run);
        assertFalse(action.sent);
        settings.entries.add("b");
        action.run();
        action.run();
        assertEquals(List.of(List.of("a", "b")), sent);
    }

    @Test
    public void precacheEventSendsItsFieldsAsText() {
        Map<String, String> got = new HashMap<>();
        EventDispatcher view = new EventDispatcher() {
            @Override
            void dispatchEvent(String name, Map<String, String> params) {
                got.put("name", name);
                got.putAll(params);
            }
        };
        // The long duration 1500 is expected back as the string "1500" among the parameters.
        new PrecacheEventTask(view, "v.mp4", "cache/v.mp4", 1500L).run();
        assertEquals(Map.of("name", "onPrecacheEvent", "event", "precacheComplete", "src", "v.mp4",
                "cachedSrc", "cache/v.mp4", "totalDuration", "1500"), got);
    }
}
