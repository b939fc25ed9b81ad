// Stand-in for MPAndroidChart 3.0.x (not served): Highlight, a selected bar, as the app and
// unnamed.BarChartRenderer use it.
package com.github.mikephil.charting.highlight;

public class Highlight implements unnamed.Highlight {
    private final float x;
    private final float y;
    private final int dataSetIndex;
    private float drawX;
    private float drawY;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public int getDataSetIndex() {
        return dataSetIndex;
    }

    /** Entries here are never stacked, so a highlight is always of a whole bar. */
    @Override
    public int getStackIndex() {
        return -1;
    }

    @Override
    public void setDraw(float x, float y) {
        drawX = x;
        drawY = y;
    }

    /** Where the renderer last drew the highlight: the top centre of the bar, in pixels. */
    public float getDrawX() {
        return drawX;
    }

    public float getDrawY() {
        return drawY;
    }
}
