// Stand-in for outside library code: the chart library's animator (the X and Y reveal
// phases the renderer scales with), written from BarChartRenderer's calls.
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public class ChartAnimator {
    private float phaseX = 1f;
    private float phaseY = 1f;

    public float getPhaseX() {
        return phaseX;
    }

    public float getPhaseY() {
        return phaseY;
    }

    /** Runs the phase from 0 to 1 over the given time, redrawing the chart at each step. */
    public void animate(boolean x, int millis, View chart) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(millis);
        animator.addUpdateListener(a -> {
            if (x) phaseX = (float) a.getAnimatedValue();
            else phaseY = (float) a.getAnimatedValue();
            chart.invalidate();
        });
        animator.start();
    }
}
