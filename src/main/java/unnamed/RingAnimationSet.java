/*
 * Builds twelve rings whose animations each run from 0 to 1 and back to 0 over 1200 ms, staggered
 * by 100 ms per ring, so ring 3 starts at 300.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;

public class RingAnimationSet extends RingSetBase {

    @Override
    public Ring[] createRings() {
        Ring[] rings = new RingAnimator[12];
        for (int i = 0; i < rings.length; i++)
        {
            rings[i] = new RingAnimator();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                rings[i].setDelay(i * 100);
            }else {
                // Before Android N the same 100 ms steps are shifted back by one full 1200 ms
                // cycle, so ring 3 gets -900.
                rings[i].setDelay(i * 100 - 1200);
            }
        }
        return rings;
    }

    public class RingAnimator extends BaseRingAnimator {

        public RingAnimator() {
            super();
            setRotation(0);
        }

        @Override
        public ValueAnimator createAnimator() {
            float[] durationPercent = new float[]{0f, 0.5f, 1f};
            AnimatorBuilder builder = new AnimatorBuilder(this);
            builder.setValues(durationPercent, 0f, 1f, 0f);
            builder.setDuration(1200);
            builder.setFractions(durationPercent);
            return builder.build();
        }
    }
}
