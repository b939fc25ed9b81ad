// Stand-in for MPAndroidChart 3.0.x (not served): BarEntry, as the app calls it: one bar of
// value y at x, read by unnamed.BarChartRenderer.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import unnamed.Range;

public class BarEntry extends Entry implements unnamed.BarEntry {

    public BarEntry(float x, float y) {
        super(x, y);
    }

    @Override
    public float getValue() {
        return getY();
    }

    // An entry made from (x, y) has no icon and no stacked segments.
    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public float[] getValues() {
        return null;
    }

    @Override
    public Range[] getRanges() {
        return null;
    }

    @Override
    public boolean isStacked() {
        return false;
    }

    @Override
    public float getPositiveSum() {
        return Math.max(getY(), 0f);
    }

    @Override
    public float getNegativeSum() {
        return Math.max(-getY(), 0f);
    }
}
