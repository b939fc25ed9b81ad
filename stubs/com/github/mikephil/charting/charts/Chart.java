// Stand-in for MPAndroidChart 3.0.x (not served): Chart, what BarChart and PieChart share,
// as the app calls it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;

import unnamed.Utils;

public abstract class Chart<T> extends View {
    protected T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    protected boolean touchEnabled = true;
    protected boolean drawMarkers = true;
    protected float extraLeftOffset;
    protected float extraRightOffset;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Call after the data's entries changed. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public MarkerView getMarker() {
        return marker;
    }

    /** The view drawn over a highlighted value. */
    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    /** Whether the chart handles touches itself (a bar chart highlights and scrolls). */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Extra room left of the chart, in dp. */
    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    protected static float dp(float dp) {
        return Utils.convertDpToPixel(dp);
    }
}
