// Stand-in for outside library code: the chart library's view port (the content rect the
// data is drawn in), written from BarChartRenderer's calls.
package unnamed;

import android.graphics.RectF;

public class ViewPortHandler {
    private static final float TOLERANCE = 0.01f;
    private final RectF content = new RectF();

    public void setContentRect(float left, float top, float right, float bottom) {
        content.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return content;
    }

    public float contentLeft() {
        return content.left;
    }

    public float contentTop() {
        return content.top;
    }

    public float contentBottom() {
        return content.bottom;
    }

    public float contentWidth() {
        return content.width();
    }

    public float contentHeight() {
        return content.height();
    }

    public boolean isInBoundsLeft(float x) {
        return x >= content.left - TOLERANCE;
    }

    public boolean isInBoundsRight(float x) {
        return x <= content.right + TOLERANCE;
    }

    public boolean isInBoundsY(float y) {
        return y >= content.top - TOLERANCE && y <= content.bottom + TOLERANCE;
    }
}
