// Stand-in for outside library code: the chart library's bar entry interface, written from
// BarChartRenderer's calls.
package unnamed;

import android.graphics.drawable.Drawable;

public interface BarEntry {
    float getX();

    float getValue();

    Drawable getIcon();

    /** The segment values of a stacked entry, or null. */
    float[] getValues();

    /** The segments of a stacked entry as value ranges. */
    Range[] getRanges();

    boolean isStacked();

    float getPositiveSum();

    float getNegativeSum();
}
