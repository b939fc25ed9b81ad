// Stand-in for MPAndroidChart 3.0.x (not served): YAxis, as the app calls it.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean drawZeroLine;

    public YAxisLabelPosition getPosition() {
        return position;
    }

    /** Labels left of the content area, or inside it over the bars. */
    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }
}
