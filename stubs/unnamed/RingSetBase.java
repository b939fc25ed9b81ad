// Stand-in for outside library code: the spinner library's set of rings drawn as dots around
// a circle, written from RingAnimationSet's calls.
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class RingSetBase {
    private Ring[] rings;
    private final List<ValueAnimator> running = new ArrayList<>();

    public abstract Ring[] createRings();

    public Ring[] getRings() {
        if (rings == null) rings = createRings();
        return rings;
    }

    /** Starts every ring's animation (once), redrawing host at each step. */
    public void start(View host) {
        if (!running.isEmpty()) return;
        for (Ring ring : getRings()) {
            ValueAnimator animator = ring.createAnimator();
            if (animator == null) continue;
            animator.addUpdateListener(a -> host.invalidate());
            animator.start();
            running.add(animator);
        }
    }

    public void stop() {
        for (ValueAnimator animator : running) animator.cancel();
        running.clear();
    }

    /** Ring i is a dot at 360 * i / n degrees on a circle inside bounds, sized by its scale. */
    public void draw(Canvas c, Rect bounds, Paint paint) {
        Ring[] all = getRings();
        float size = Math.min(bounds.width(), bounds.height());
        float dot = size / 12f;
        for (int i = 0; i < all.length; i++) {
            int saved = c.save();
            c.rotate(360f * i / all.length + all[i].getRotation(), bounds.exactCenterX(), bounds.exactCenterY());
            c.drawCircle(bounds.exactCenterX(), bounds.exactCenterY() - size / 2f + dot, dot * all[i].getScale(), paint);
            c.restoreToCount(saved);
        }
    }
}
