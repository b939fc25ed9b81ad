/*
 * Checks that MessageLiveData delivers a value to observers that are active when it is set, but
 * does not replay it to an observer that subscribes later, whereas plain LiveData hands its latest
 * value to new active observers. resumedOwner gives a LifecycleOwner already in RESUMED, so each
 * observer is active as soon as it subscribes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageLiveDataTest {

    private static LifecycleOwner resumedOwner() {
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        return owner;
    }

    @Test
    public void valueIsDeliveredOnceAndNotReplayedToNewObserver() {
        MessageLiveData<String> channel = new MessageLiveData<>();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        channel.observe(resumedOwner(), first::add);

        channel.setValue("HOME_TAG_ROOT");
        // second subscribes after the value is set, so any replay would put "HOME_TAG_ROOT" into
        // it.
        channel.observe(resumedOwner(), second::add);

        assertEquals(List.of("HOME_TAG_ROOT"), first);
        assertEquals(List.of(), second);
    }
}
