// Stand-in for outside library code: the spinner library's animated ring (one dot of the
// spinner), written from RingAnimationSet's calls.
package unnamed;

import android.animation.ValueAnimator;

public class Ring {
    private int delay;
    private float rotation;
    private float scale = 1f;

    /** How long after the set starts this ring's animation begins, in ms. */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

    /** Extra rotation in degrees on top of the ring's place in its set. */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    /** This ring's animation, or null for a ring that stays still. */
    public ValueAnimator createAnimator() {
        return null;
    }
}
