// Stand-in for MPAndroidChart 3.0.x (not served): BarData, as the app calls it; it is the
// unnamed.BarData that unnamed.BarChartRenderer draws.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Collections;
import java.util.List;

import unnamed.IDataSet;

public class BarData implements unnamed.BarData {
    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;
    private float xMin, xMax, yMin, yMax;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
        notifyDataChanged();
    }

    /** Recomputes the value bounds after the sets' entries changed. */
    public void notifyDataChanged() {
        xMin = yMin = Float.MAX_VALUE;
        xMax = yMax = -Float.MAX_VALUE;
        for (IBarDataSet set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) xMin = xMax = yMin = yMax = 0f;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    @Override
    public int getDataSetCount() {
        return dataSets.size();
    }

    @Override
    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    @Override
    public List<IDataSet> getDataSets() {
        // This returns a read-only view, while the library's ChartData hands back its own list,
        // which callers can add to.
        return Collections.unmodifiableList(dataSets);
    }

    /** In x units: 1 fills the whole space between two neighbouring bars. */
    @Override
    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setValueTextSize(float size) {
        for (IBarDataSet set : dataSets) ((BarDataSet) set).setValueTextSize(size);
    }

    public void setValueTextColor(int color) {
        for (IBarDataSet set : dataSets) ((BarDataSet) set).setValueTextColor(color);
    }

    public void setDrawValues(boolean enabled) {
        for (IBarDataSet set : dataSets) ((BarDataSet) set).setDrawValues(enabled);
    }

    public void setHighlightEnabled(boolean enabled) {
        for (IBarDataSet set : dataSets) ((BarDataSet) set).setHighlightEnabled(enabled);
    }

    public boolean isHighlightEnabled() {
        // This is true when any set allows highlighting, while the library's ChartData gives true
        // only when every set does.
        for (IBarDataSet set : dataSets) if (set.isHighlightEnabled()) return true;
        return false;
    }
}
