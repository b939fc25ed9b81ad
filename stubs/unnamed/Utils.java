// Stand-in for outside library code: the chart library's drawing helpers, written from
// BarChartRenderer's calls.
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class Utils {
    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int calcTextHeight(Paint paint, String text) {
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        return r.height();
    }

    /** Draws the drawable width x height, centred on (x, y). */
    public static void drawImage(Canvas c, Drawable d, int x, int y, int width, int height) {
        d.setBounds(x - width / 2, y - height / 2, x + width - width / 2, y + height - height / 2);
        d.draw(c);
    }
}
