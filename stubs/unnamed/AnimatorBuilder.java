// Stand-in for outside library code: the spinner library's animator builder, written from
// RingAnimationSet's calls: it builds a repeating ValueAnimator that drives a ring's scale
// through the given values at the given fractions of the cycle.
package unnamed;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public class AnimatorBuilder {
    private final Ring ring;
    private float[] fractions;
    private float[] values;
    private long duration;

    public AnimatorBuilder(Ring ring) {
        this.ring = ring;
    }

    /** The scale passes values[i] at fractions[i] of the cycle. */
    public AnimatorBuilder setValues(float[] fractions, float... values) {
        this.fractions = fractions;
        this.values = values;
        return this;
    }

    public AnimatorBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** The keyframe times, as fractions of the cycle. */
    public AnimatorBuilder setFractions(float[] fractions) {
        this.fractions = fractions;
        return this;
    }

    public ValueAnimator build() {
        Keyframe[] frames = new Keyframe[values.length];
        for (int i = 0; i < frames.length; i++) frames[i] = Keyframe.ofFloat(fractions[i], values[i]);
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofKeyframe("scale", frames));
        animator.setDuration(duration);
        animator.setStartDelay(ring.getDelay());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> ring.setScale((float) a.getAnimatedValue()));
        // Until its delay has passed the ring rests at the first value.
        ring.setScale(values[0]);
        return animator;
    }
}
