// Stand-in for outside library code: the spinner library's base of a ring that animates,
// written from RingAnimationSet's calls.
package unnamed;

import android.animation.ValueAnimator;

public abstract class BaseRingAnimator extends Ring {
    @Override
    public abstract ValueAnimator createAnimator();
}
