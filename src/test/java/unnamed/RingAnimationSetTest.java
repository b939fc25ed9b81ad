/*
 * Checks the ring animation set: twelve rings, each animator delayed by 100 ms per index and
 * lasting 1200 ms, with the ring's scale rising from 0 to 1 by mid-animation and falling back
 * after.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.animation.ValueAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RingAnimationSetTest {

    @Test
    public void twelveRingsStart100msApartAndEachGrowsFrom0To1AndBack() {
        Ring[] rings = new RingAnimationSet().createRings();
        assertEquals(12, rings.length);
        for (int i = 0; i < rings.length; i++) {
            ValueAnimator animator = rings[i].createAnimator();
            assertEquals(i * 100L, animator.getStartDelay());
            assertEquals(1200L, animator.getDuration());
            assertEquals(0f, rings[i].getScale(), 1e-3f);
            // Setting the fraction is expected to update the ring's scale at once: 1 at the
            // midpoint, and 0.5 at three quarters on the way back down.
            animator.setCurrentFraction(0.5f);
            assertEquals(1f, rings[i].getScale(), 1e-3f);
            animator.setCurrentFraction(0.75f);
            assertEquals(0.5f, rings[i].getScale(), 1e-3f);
        }
    }
}
