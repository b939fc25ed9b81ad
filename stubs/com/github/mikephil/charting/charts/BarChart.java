// Stand-in for MPAndroidChart 3.0.x (not served): BarChart, as the app calls it. A small
// working chart: it draws its bars through unnamed.BarChartRenderer, labels both axes, scrolls
// when more x units than setVisibleXRangeMaximum allows, and highlights the tapped bar, calling
// the marker's refreshContent and drawing the marker over the bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import unnamed.BarChartRenderer;
import unnamed.BarDataProvider;
import unnamed.ChartAnimator;
import unnamed.DataRenderer;
import unnamed.ViewPortHandler;

public class BarChart extends Chart<BarData> implements BarDataProvider {
    private final ViewPortHandler viewPort = new ViewPortHandler();
    private final ChartAnimator animator = new ChartAnimator();
    private final DataRenderer.Transformer transformer = new DataRenderer.Transformer(viewPort);
    private final BarChartRenderer renderer = new BarChartRenderer(this, animator, viewPort);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * Only handed out: this stub never draws or scales by this axis, whereas MPAndroidChart draws
     * the right axis by default.
     */
    private final YAxis axisRight = new YAxis();
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private boolean drawBarShadow, drawValueAboveBar = true, pinchZoom, drawGridBackground;
    private boolean doubleTapToZoom = true, dragEnabled = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    /** The visible x window: viewLeft to viewLeft + visibleRange; y from yMin over yRange. */
    private float viewLeft = Float.NEGATIVE_INFINITY, visibleRange = 1f, yMin, yRange = 1f;
    private Highlight highlighted;
    private float downX, lastX;
    private boolean dragging;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    {
        gridPaint.setColor(Color.LTGRAY);
        axisPaint.setColor(Color.DKGRAY);
    }

    @Override
    public void setData(BarData data) {
        highlighted = null;
        super.setData(data);
    }

    @Override
    public void notifyDataSetChanged() {
        if (data != null) renderer.initBuffers();
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    // This chart does not zoom and draws no grid background; the settings are kept.
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    /** Whether a horizontal drag scrolls the chart. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** At most this many x units are shown at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    /** Scrolls so that the window starts at x (or as near as the data allows). */
    public void moveViewToX(float x) {
        viewLeft = x;
        invalidate();
    }

    /** The right edge of the last bar, in x units. */
    public float getXChartMax() {
        // Always adds half the bar width, which MPAndroidChart does only after setFitBars(true);
        // otherwise the library reports the last x value.
        return data == null ? 0f : data.getXMax() + data.getBarWidth() / 2f;
    }

    public void animateX(int millis) {
        animator.animate(true, millis, this);
    }

    public void animateY(int millis) {
        animator.animate(false, millis, this);
    }

    @Override
    public BarData getBarData() {
        return data;
    }

    /**
     * The dependency is ignored and one transformer is shared, whereas MPAndroidChart keeps
     * separate transformers for the left and the right axis.
     */
    @Override
    public DataRenderer.Transformer getTransformer(int axisDependency) {
        return transformer;
    }

    /**
     * Always false in this stub; MPAndroidChart answers from the inverted setting of the given
     * axis.
     */
    @Override
    public boolean isInverted(int axisDependency) {
        return false;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return drawValueAboveBar;
    }

    /**
     * Fixed at false with no setter here, whereas MPAndroidChart lets setHighlightFullBarEnabled
     * turn full-bar highlighting on.
     */
    @Override
    public boolean isHighlightFullBarEnabled() {
        return false;
    }

    private float yLabelValue(int k, int count) {
        return yMin + yRange * k / (count - 1);
    }

    /** Fits the visible window and the axis labels into the view and sets up the transformer. */
    private void prepare() {
        float xMin = data.getXMin() - data.getBarWidth() / 2f;
        visibleRange = Math.min(getXChartMax() - xMin, visibleXRangeMaximum);
        viewLeft = Math.max(xMin, Math.min(viewLeft, getXChartMax() - visibleRange));
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, data.getYMin());
        yRange = data.getYMax() > yMin ? (data.getYMax() - yMin) * 1.1f : 1f;
        float left = dp(extraLeftOffset + 8f);
        if (axisLeft.isEnabled() && axisLeft.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            axisPaint.setTextSize(dp(axisLeft.getTextSize()));
            int n = Math.max(2, axisLeft.getLabelCount());
            for (int k = 0; k < n; k++) {
                left = Math.max(left, dp(extraLeftOffset + 8f)
                        + axisPaint.measureText(axisLeft.getFormattedLabel(yLabelValue(k, n))));
            }
        }
        float xLabels = xAxis.isEnabled() ? dp(xAxis.getTextSize() + 6f) : 0f;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        viewPort.setContentRect(left, dp(12f) + (bottom ? 0f : xLabels),
                getWidth() - dp(extraRightOffset + 12f), getHeight() - dp(4f) - (bottom ? xLabels : 0f));
        transformer.setValueRange(viewLeft, visibleRange, yMin, yRange);
    }

    /**
     * This stub draws neither the legend nor the description, while MPAndroidChart draws both by
     * default.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        prepare();
        drawAxes(canvas);
        int saved = canvas.save();
        canvas.clipRect(viewPort.getContentRect());
        renderer.drawData(canvas);
        if (highlighted != null) renderer.drawHighlighted(canvas, new unnamed.Highlight[]{highlighted});
        canvas.restoreToCount(saved);
        renderer.drawValues(canvas);
        if (highlighted != null && getMarker() != null && drawMarkers) {
            getMarker().draw(canvas, highlighted.getDrawX(), highlighted.getDrawY());
        }
    }

    private void drawAxes(Canvas c) {
        RectF r = viewPort.getContentRect();
        if (axisLeft.isEnabled()) {
            boolean outside = axisLeft.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
            axisPaint.setTextSize(dp(axisLeft.getTextSize()));
            axisPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            int n = Math.max(2, axisLeft.getLabelCount());
            for (int k = 0; k < n; k++) {
                float y = transformer.toPixelY(yLabelValue(k, n));
                if (axisLeft.isDrawGridLinesEnabled()) c.drawLine(r.left, y, r.right, y, gridPaint);
                c.drawText(axisLeft.getFormattedLabel(yLabelValue(k, n)),
                        outside ? r.left - dp(4f) : r.left + dp(4f), y, axisPaint);
            }
            if (axisLeft.isDrawZeroLineEnabled()) {
                c.drawLine(r.left, transformer.toPixelY(0f), r.right, transformer.toPixelY(0f), axisPaint);
            }
        }
        if (xAxis.isEnabled()) {
            boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            axisPaint.setTextSize(dp(xAxis.getTextSize()));
            axisPaint.setTextAlign(Paint.Align.CENTER);
            float y = bottom ? r.bottom + dp(xAxis.getTextSize() + 3f) : r.top - dp(4f);
            float step = Math.max(xAxis.getGranularity(), (float) Math.ceil(visibleRange / xAxis.getLabelCount()));
            for (float x = (float) Math.ceil(viewLeft / step) * step; x <= viewLeft + visibleRange; x += step) {
                c.drawText(xAxis.getFormattedLabel(x), transformer.toPixelX(x), y, axisPaint);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                c.drawLine(r.left, bottom ? r.bottom : r.top, r.right, bottom ? r.bottom : r.top, gridPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && (dragging || Math.abs(event.getX() - downX)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    dragging = true;
                    viewLeft += (lastX - event.getX()) * visibleRange / viewPort.contentWidth();
                    invalidate();
                }
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) highlightAt(event.getX());
                break;
        }
        return true;
    }

    /**
     * Highlights the bar nearest to the tapped x and hands it to the marker; a second tap on the
     * highlighted bar clears the highlight. Sets whose highlighting is off are skipped.
     */
    private void highlightAt(float px) {
        prepare();
        float x = viewLeft + (px - viewPort.contentLeft()) * visibleRange / viewPort.contentWidth();
        Highlight found = null;
        BarEntry entry = null;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            BarEntry e = set.isHighlightEnabled() ? set.getEntryForXValue(x, 0f) : null;
            if (e != null && (entry == null || Math.abs(e.getX() - x) < Math.abs(entry.getX() - x))) {
                entry = e;
                found = new Highlight(e.getX(), e.getY(), i);
            }
        }
        if (found != null && highlighted != null && found.getX() == highlighted.getX()
                && found.getDataSetIndex() == highlighted.getDataSetIndex()) {
            found = null;
        }
        highlighted = found;
        if (found != null && getMarker() != null) getMarker().refreshContent(entry, found);
        invalidate();
    }
}
