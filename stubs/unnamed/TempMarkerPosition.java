// Stand-in for outside library code: the chart library's pooled mutable point, written from
// BarChartRenderer's calls.
package unnamed;

import java.util.ArrayDeque;

public class TempMarkerPosition {
    private static final ArrayDeque<TempMarkerPosition> POOL = new ArrayDeque<>();
    public float x;
    public float y;

    public TempMarkerPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** A pooled copy of p. */
    public static TempMarkerPosition obtain(TempMarkerPosition p) {
        TempMarkerPosition copy = POOL.poll();
        if (copy == null) copy = new TempMarkerPosition(0f, 0f);
        copy.x = p.x;
        copy.y = p.y;
        return copy;
    }

    public static void recycle(TempMarkerPosition p) {
        POOL.push(p);
    }
}
