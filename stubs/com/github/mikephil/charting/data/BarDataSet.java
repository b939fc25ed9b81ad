// Stand-in for MPAndroidChart 3.0.x (not served): BarDataSet, as the app calls it; it is the
// unnamed.IDataSet that unnamed.BarChartRenderer draws.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;

import unnamed.TempMarkerPosition;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private int highLightColor = Color.BLACK;
    private boolean highlightEnabled = true;
    private int valueTextColor = Color.BLACK;
    private final TempMarkerPosition iconsOffset = new TempMarkerPosition(0f, 0f);
    private final Format valueFormatter = new DecimalFormat("0.#");

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public int getHighLightColor() {
        return highLightColor;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    @Override
    public int getHighlightColor() {
        return highLightColor;
    }

    /** The highlight is drawn opaque in the highlight colour. */
    @Override
    public int getHighlightAlpha() {
        return Color.alpha(highLightColor);
    }

    @Override
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    /** Every value label is drawn in the value text colour. */
    @Override
    public int getStackedIndex(int index) {
        return valueTextColor;
    }

    @Override
    public BarEntry getEntryForXValue(float x, float y) {
        BarEntry closest = null;
        for (BarEntry e : getValues()) {
            if (closest == null || Math.abs(e.getX() - x) < Math.abs(closest.getX() - x)) closest = e;
        }
        return closest;
    }

    // Entries made from (x, y) are never stacked; the app sets no borders, shadows or icons.
    @Override
    public boolean isStacked() {
        return false;
    }

    @Override
    public int getStackSize() {
        return 1;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    /** The left axis. */
    @Override
    public int getAxisDependency() {
        return 0;
    }

    @Override
    public int getBorderColor() {
        return Color.BLACK;
    }

    @Override
    public float getBorderWidth() {
        return 0f;
    }

    @Override
    public int getBarShadowColor() {
        return Color.rgb(215, 215, 215);
    }

    @Override
    public TempMarkerPosition getIconsOffset() {
        return iconsOffset;
    }

    @Override
    public boolean isDrawIcons() {
        return false;
    }

    @Override
    public Format getValueFormatter() {
        return valueFormatter;
    }
}
