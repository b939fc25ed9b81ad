// Stand-in for MPAndroidChart 3.0.x (not served): PieChart, as the app calls it. It draws the
// slices (starting at the top, clockwise), the entry labels, the hole and the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Taps do nothing on this stub, whereas MPAndroidChart highlights the tapped slice and shows the
 * marker.
 */
public class PieChart extends Chart<PieData> {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private boolean usePercentValues, rotationEnabled = true, drawEntryLabels = true;
    private float holeRadius = 50f;
    private CharSequence centerText = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    {
        holePaint.setColor(Color.WHITE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(dp(13f));
        centerPaint.setTextSize(dp(12f));
    }

    /** Values are drawn as percentages of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    // Touch rotation is kept as a setting; this chart does not rotate.
    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** The hole's radius in percent of the pie's radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    /** Drawn centred in the hole; may hold spans and line breaks. */
    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        labelPaint.setColor(color);
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        labelPaint.setTextSize(dp(size));
    }

    /**
     * This stub draws neither the legend nor the description, though MPAndroidChart draws both by
     * default.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        float total = 0f;
        for (PieEntry e : set.getValues()) total += e.getValue();
        float left = dp(extraLeftOffset), right = getWidth() - dp(extraRightOffset);
        float cx = (left + right) / 2f, cy = getHeight() / 2f;
        float radius = Math.min(right - left, getHeight()) * 0.4f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        boolean outside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float angle = 270f;
        for (int i = 0; i < set.getEntryCount() && total > 0f; i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = 360f * e.getValue() / total;
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, Math.max(0f, sweep - set.getSliceSpace()), true, slicePaint);
            double mid = Math.toRadians(angle + sweep / 2f);
            float ring = radius * (1f + holeRadius / 100f) / 2f;
            float r = outside ? radius * 1.08f : ring;
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
            if (drawEntryLabels && e.getLabel() != null) {
                labelPaint.setTextAlign(!outside ? Paint.Align.CENTER : cos < 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(e.getLabel(), cx + cos * r, cy + sin * r, labelPaint);
            }
            if (set.isDrawValues()) {
                float value = usePercentValues ? 100f * e.getValue() / total : e.getValue();
                labelPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(data.getValueFormatter() != null
                                ? data.getValueFormatter().getFormattedValue(value, null) : String.valueOf(value),
                        cx + cos * ring, cy + sin * ring + labelPaint.getTextSize(), labelPaint);
            }
            angle += sweep;
        }
        float hole = radius * holeRadius / 100f;
        canvas.drawCircle(cx, cy, hole, holePaint);
        int width = (int) Math.max(1f, hole * 1.6f);
        StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), centerPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        int saved = canvas.save();
        canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
