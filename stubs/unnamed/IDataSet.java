// Stand-in for outside library code: the chart library's bar data set interface, written
// from BarChartRenderer's calls.
package unnamed;

import java.text.Format;
import java.util.List;

public interface IDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** The entry whose x is closest to x, or null. */
    BarEntry getEntryForXValue(float x, float y);

    boolean isStacked();

    int getStackSize();

    boolean isVisible();

    int getAxisDependency();

    int getBorderColor();

    float getBorderWidth();

    int getBarShadowColor();

    List<Integer> getColors();

    int getColor();

    int getColor(int index);

    TempMarkerPosition getIconsOffset();

    boolean isDrawValues();

    boolean isDrawIcons();

    Format getValueFormatter();

    float getValueTextSize();

    /** The colour of entry index's value label: BarChartRenderer draws the label with it. */
    int getStackedIndex(int index);

    boolean isHighlightEnabled();

    int getHighlightColor();

    int getHighlightAlpha();
}
