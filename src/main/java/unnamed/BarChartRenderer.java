/*
 * Draws bar chart data sets onto a Canvas. initBuffers sizes one BarBuffer per data set, and
 * drawData fills each visible set's buffer with bar edges, converts them to pixels and paints
 * shadows, bars and borders. drawValues then reads those same pixel buffers to place labels and
 * icons; it never refills them, so it relies on initBuffers and drawData having run first for the
 * same BarData. drawHighlighted builds each highlighted bar separately in the shared barRect and
 * records its top centre on the Highlight.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.List;

public class BarChartRenderer extends DataRenderer {

    /**
     * Source of the bar data, the per-axis transformers and the shadow, inversion and highlight
     * settings read while drawing.
     */
    public BarDataProvider dataProvider;

    /**
     * the rect object that is used for drawing the highlighted bar
     */
    public RectF barRect = new RectF();

    /**
     * One buffer per data set, indexed like the data sets. Every bar takes four floats (left, top,
     * right, bottom), the order drawRect reads them in.
     */
    public BarBuffer[] barBuffers;

    /**
     * Stroke paint for bar outlines; its colour and width are reset from each data set before that
     * set is drawn.
     */
    public Paint barBorderPaint;

    /**
     * drawDataSet fills the bar shadows with this paint, while highlighted bars are drawn with
     * fillPaint.
     */
    public Paint highlightPaint;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator,
                            ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.dataProvider = chart;

        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLACK);
        // setAlpha comes after setColor because setColor also replaces the alpha, which leaves
        // black at alpha 120.
        fillPaint.setAlpha(120);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.FILL);

        barBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barBorderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void initBuffers() {

        BarData barData = dataProvider.getBarData();
        barBuffers = new BarBuffer[barData.getDataSetCount()];

        for (int i = 0; i < barBuffers.length; i++) {
            IDataSet set = barData.getDataSetByIndex(i);
            // Sizes come from the data at call time: 10 entries stacked 3 high give 10 * 4 * 3 =
            // 120 floats, and an unstacked set of 10 entries gives 40.
            barBuffers[i] = new BarBuffer(set.getEntryCount() * 4 * (set.isStacked() ? set.getStackSize() : 1),
                    barData.getDataSetCount(), set.isStacked());
        }
    }

    /**
     * Reused for every shadow rectangle drawn by drawDataSet.
     */
    public RectF mBarShadowRectBuffer = new RectF();

    /**
     * Prepares a bar for calculated drawing.
     *
     * @param x       the x-position where the bar will be drawn in pixels
     * @param top     the calculated top yPosition
     * @param bottom  the calculated bottom
     * @param width half width of bar
     */
    public void prepareBarRect(float x,
                                  float top, float bottom, float width, Transformer trans) {

        // width is a half width, so a bar at x = 5 with width 0.25 spans 4.75 to 5.25 in value
        // units before the transform.
        barRect.set(x - width,
                top,
                x + width,
                bottom);

        // Converts the value rectangle to pixels in barRect itself, passing along the animator's Y
        // phase.
        trans.rectToPixel(barRect, animator.getPhaseY());
    }

    @Override
    public void drawData(Canvas c) {

        BarData barData = dataProvider.getBarData();

        // Hidden sets are skipped but keep their index, so buffer i stays matched to data set i.
        for (int i = 0; i < barData.getDataSetCount(); i++) {

            IDataSet set = barData.getDataSetByIndex(i);

            if (set.isVisible() ) {
                drawDataSet(c, set, i);
            }
        }
    }

    public void drawDataSet(Canvas c, IDataSet dataSet, int index) {

        Transformer trans = dataProvider.getTransformer(dataSet.getAxisDependency());

        barBorderPaint.setColor(dataSet.getBorderColor());
        // The border width is given in dp and converted here, while drawBorder tests the raw
        // value, so a width of 0 draws no outline.
        barBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBorderWidth()));

        final boolean drawBorder = dataSet.getBorderWidth() > 0.f;

        float phaseX = animator.getPhaseX();
        float phaseY = animator.getPhaseY();

        if (dataProvider.isDrawBarShadowEnabled()) {

            highlightPaint.setColor(dataSet.getBarShadowColor());

            float barWidth = dataProvider.getBarData().getBarWidth();
            float barWidthHalf = barWidth / 2.0f;

            // The shadow count follows the X animation phase: with 10 entries and phaseX 0.35,
            // ceil(3.5) gives 4, and min caps the result at the entry count.
            int count = Math.min(
                    (int) Math.ceil(dataSet.getEntryCount() * phaseX),
                    dataSet.getEntryCount());

            for (int i = 0; i < count; i++) {

                BarEntry e = dataSet.getEntryForIndex(i);

                float x = e.getX();

                // Only left and right come from the entry. Top and bottom are overwritten after
                // the transform with the content area, so each shadow fills the full chart height.
                mBarShadowRectBuffer.left = x - barWidthHalf;
                mBarShadowRectBuffer.right = x + barWidthHalf;

                trans.rectValueToPixel(mBarShadowRectBuffer);

                // Shadows lying wholly left of the view are skipped. The first one starting past
                // the right edge ends the loop, so no later entry gets a shadow.
                if (!viewPortHandler.isInBoundsLeft(mBarShadowRectBuffer.right))
                    continue;

                if (!viewPortHandler.isInBoundsRight(mBarShadowRectBuffer.left))
                    break;

                mBarShadowRectBuffer.top = viewPortHandler.contentTop();
                mBarShadowRectBuffer.bottom = viewPortHandler.contentBottom();

                c.drawRect(mBarShadowRectBuffer, highlightPaint);
            }
        }

        // initialize the buffer
        BarBuffer buffer = barBuffers[index];
        // All settings are applied before setBarSet receives the data set. pointValuesToPixel then
        // converts buffer.buffer in place, and drawValues later reads it as pixel edges.
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(dataProvider.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(dataProvider.getBarData().getBarWidth());

        buffer.setBarSet(dataSet);

        trans.pointValuesToPixel(buffer.buffer);

        // With one colour the paint is set once. Otherwise each bar j / 4 picks its own colour;
        // for example, the floats at j = 8 belong to bar 2.
        final boolean isSingleColor = dataSet.getColors().size() == 1;

        if (isSingleColor) {
            barPaint.setColor(dataSet.getColor());
        }

        for (int j = 0; j < buffer.size(); j += 4) {

            // Uses the same visibility rule as the shadows, applied to the right edge (j + 2) and
            // the left edge (j).
            if (!viewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                continue;

            if (!viewPortHandler.isInBoundsRight(buffer.buffer[j]))
                break;

            if (!isSingleColor) {
                // Set the color for the currently drawn bar.
                barPaint.setColor(dataSet.getColor(j / 4));
            }

            c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                    buffer.buffer[j + 3], barPaint);

            // The outline is drawn after the fill, with the same edges, so it sits on top.
            if (drawBorder) {
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                        buffer.buffer[j + 3], barBorderPaint);
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        if (canDrawBars(dataProvider)) {

            List<IDataSet> dataSets = dataProvider.getBarData().getDataSets();

            // Gap of 4.5 dp between a bar edge and its label.
            final float valueOffsetPlus = Utils.convertDpToPixel(4.5f);
            float posOffset = 0f;
            float negOffset = 0f;
            boolean drawValueAboveBar = dataProvider.isDrawValueAboveBarEnabled();

            for (int i = 0; i < dataProvider.getBarData().getDataSetCount(); i++) {

                IDataSet dataSet = dataSets.get(i);

                if (!shouldDrawValues(dataSet))
                    continue;

                applyValueTextStyle(dataSet);

                boolean isInverted = dataProvider.isInverted(dataSet.getAxisDependency());

                // calculate the correct offset depending on the draw position of the value
                float valueTextHeight = Utils.calcTextHeight(valuePaint, "8");
                // Canvas y grows downward. Above-bar labels move up by the gap; otherwise labels
                // move down by text height plus gap, inside the bar. With 20 px text and a 10 px
                // gap in above mode, pos is -10 and neg is 30.
                posOffset = (drawValueAboveBar ? -valueOffsetPlus : valueTextHeight + valueOffsetPlus);
                negOffset = (drawValueAboveBar ? valueTextHeight + valueOffsetPlus : -valueOffsetPlus);

                // On an inverted axis the offsets are negated and shifted by the text height: pos
                // -10 becomes 10 - 20 = -10, and neg 30 becomes -30 - 20 = -50.
                if (isInverted) {
                    posOffset = -posOffset - valueTextHeight;
                    negOffset = -negOffset - valueTextHeight;
                }

                // Reads the pixel edges that drawDataSet left in this set's buffer; nothing is
                // recomputed here.
                BarBufferBase buffer = barBuffers[i];

                final float phaseY = animator.getPhaseY();

                // Pooled object holding the icon offset, converted to pixels; it is handed back by
                // recycle at the end of this set.
                TempMarkerPosition iconMarkPosition = TempMarkerPosition.obtain(dataSet.getIconsOffset());
                iconMarkPosition.x = Utils.convertDpToPixel(iconMarkPosition.x);
                iconMarkPosition.y = Utils.convertDpToPixel(iconMarkPosition.y);

                if (!dataSet.isStacked()) {//不是堆积柱状图
                    // The bound scales the float count by phaseX: 40 floats at phaseX 0.5 stop
                    // below 20, so j takes 0, 4, 8, 12 and 16, and five labels are drawn.
                    for (int j = 0; j < buffer.buffer.length * animator.getPhaseX(); j += 4) {

                        float x = (buffer.buffer[j] + buffer.buffer[j + 2]) / 2.0f;

                        if (!viewPortHandler.isInBoundsRight(x))
                            break;

                        // A bar whose top lies outside the vertical content, or whose centre is
                        // left of the view, gets no label but does not stop the loop.
                        if (!viewPortHandler.isInBoundsY(buffer.buffer[j + 1])
                                || !viewPortHandler.isInBoundsLeft(x))
                            continue;

                        BarEntry entry = dataSet.getEntryForIndex(j / 4);
                        float val = entry.getValue();

                        // Positive values are placed from the top edge (j + 1), negative ones from
                        // the bottom edge (j + 3).
                        if (dataSet.isDrawValues()) {
                            drawValue(c,
                                    dataSet.getValueFormatter(),
                                    val,
                                    entry,
                                    i,
                                    x,
                                    val >= 0 ?
                                            (buffer.buffer[j + 1] + posOffset) :
                                            (buffer.buffer[j + 3] + negOffset),
                                    dataSet.getStackedIndex(j / 4));
                        }

                        if (entry.getIcon() != null && dataSet.isDrawIcons()) {

                            Drawable icon = entry.getIcon();

                            float px = x;
                            float py = val >= 0 ? (buffer.buffer[j + 1] + posOffset) : (buffer.buffer[j + 3] + negOffset);

                            // The icon goes at the label position plus the data set's icon offset
                            // in pixels.
                            px += iconMarkPosition.x;
                            py += iconMarkPosition.y;

                            Utils.drawImage(
                                    c,
                                    icon,
                                    (int) px,
                                    (int) py,
                                    icon.getIntrinsicWidth(),
                                    icon.getIntrinsicHeight());
                        }
                    }

                } else {//堆积图

                    Transformer trans = dataProvider.getTransformer(dataSet.getAxisDependency());

                    // bufferIndex walks the float buffer while index walks the entries. A plain
                    // entry occupies 4 floats and a stacked one 4 per value, so the two advance at
                    // different rates.
                    int bufferIndex = 0;
                    int index = 0;

                    while (index < dataSet.getEntryCount() * animator.getPhaseX()) {

                        BarEntry entry = dataSet.getEntryForIndex(index);

                        float[] vals = entry.getValues();
                        // x comes from the entry's first four floats and is used for every label
                        // of that entry.
                        float x = (buffer.buffer[bufferIndex] + buffer.buffer[bufferIndex + 2]) / 2.0f;

                        int color = dataSet.getStackedIndex(index);

                        // we still draw stacked bars, but there is one
                        // non-stacked
                        // in between
                        if (vals == null) {

                            if (!viewPortHandler.isInBoundsRight(x))
                                break;

                            if (!viewPortHandler.isInBoundsY(buffer.buffer[bufferIndex + 1])
                                    || !viewPortHandler.isInBoundsLeft(x)) {
                                // Both counters must advance before continue; otherwise the loop
                                // would revisit the same entry forever.
                                bufferIndex += 4;
                                index++;
                                continue;
                            }

                            if (dataSet.isDrawValues()) {
                                drawValue(c, dataSet.getValueFormatter(), entry.getValue(), entry, i, x,
                                        buffer.buffer[bufferIndex + 1]
                                                + (entry.getValue() >= 0
                                                ? posOffset
                                                : negOffset),
                                        color);
                            }

                            if (entry.getIcon() != null && dataSet.isDrawIcons()) {

                                Drawable icon = entry.getIcon();

                                float px = x;
                                float py = buffer.buffer[bufferIndex + 1]
                                        + (entry.getValue() >= 0
                                        ? posOffset
                                        : negOffset);
                                px += iconMarkPosition.x;
                                py += iconMarkPosition.y;
                                Utils.drawImage(
                                        c,
                                        icon,
                                        (int) (px),
                                        (int) (py),
                                        icon.getIntrinsicWidth(),
                                        icon.getIntrinsicHeight());
                            }
                        } else {

                            // Holds (x, y) pairs, but only the y slots are filled and used, since
                            // the labels reuse the bar's centre x.
                            float[] transformed = new float[vals.length * 2];

                            float posY = 0f;
                            // Positive segments stack upward from 0, while negative ones start
                            // from minus the entry's negative sum.
                            float negY = -entry.getNegativeSum();

                            for (int k = 0, idx = 0; k < transformed.length; k += 2, idx++) {

                                float value = vals[idx];
                                float y;

                                // A zero stays at 0 when either running total is still 0, rather
                                // than being placed on an earlier segment.
                                if (value == 0.0f && (posY == 0.0f || negY == 0.0f)) {
                                    // a zero value stays where it is
                                    y = value;
                                } else {
                                    // For values {2, 3}, posY becomes 2 and then 5, so each
                                    // positive label sits at the top of its segment. Each negative
                                    // label uses the current negY, which then rises by that
                                    // value's magnitude.
                                    if (value >= 0.0f) {
                                        y = posY + value;
                                        posY = y;
                                    } else {
                                        y = negY;
                                        negY -= value;
                                    }
                                }

                                // Multiplying by phaseY makes the labels follow the Y animation.
                                transformed[k + 1] = y * phaseY;
                            }

                            // Converts only this entry's label points to pixels; the shared buffer
                            // is not touched.
                            trans.pointValuesToPixel(transformed);

                            for (int k = 0; k < transformed.length; k += 2) {

                                final float val = vals[k / 2];
                                // posY and negY now hold the stack's final totals. A zero in a
                                // stack that has only positives is treated like a negative and
                                // uses negOffset.
                                final boolean drawBelow = (val == 0.0f && negY == 0.0f && posY > 0.0f) ||
                                        val < 0.0f;

                                float x1 = x;
                                float y1 = transformed[k + 1] + (drawBelow ? negOffset : posOffset);

                                if (!viewPortHandler.isInBoundsRight(x1))
                                    break;

                                // Unlike the plain case, both checks use the label position
                                // itself.
                                if (!viewPortHandler.isInBoundsY(y1)
                                        || !viewPortHandler.isInBoundsLeft(x1))
                                    continue;

                                if (dataSet.isDrawValues()) {
                                    drawValue(c, dataSet.getValueFormatter(), vals[k / 2], entry, i, x1, y1, color);
                                }

                                if (entry.getIcon() != null && dataSet.isDrawIcons()) {
                                    Drawable icon = entry.getIcon();

                                    x1 += iconMarkPosition.x;
                                    y1 += iconMarkPosition.y;

                                    Utils.drawImage(
                                            c,
                                            icon,
                                            (int) (x1),
                                            (int) (y1),
                                            icon.getIntrinsicWidth(),
                                            icon.getIntrinsicHeight());
                                }
                            }
                        }

                        // A stacked entry with 3 values moves bufferIndex by 12, which keeps it on
                        // the next entry's first segment.
                        bufferIndex = vals == null ? bufferIndex + 4 : bufferIndex + 4 * vals.length;
                        index++;
                    }
                }

                // Hands the pooled offset back; iconMarkPosition must not be used after this.
                TempMarkerPosition.recycle(iconMarkPosition);
            }
        }
    }


    @Override
    public void drawExtras(Canvas c) {

    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        ChartData barData = dataProvider.getBarData();

        for (Highlight high : indices) {

            IDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());

            // A highlight is skipped when its set is missing or has highlighting off, or when
            // isInBoundsX rejects its entry.
            if (set == null || !set.isHighlightEnabled())
                continue;

            BarEntry e = set.getEntryForXValue(high.getX(), high.getY());

            if (!isInBoundsX(e, set))
                continue;

            Transformer trans = dataProvider.getTransformer(set.getAxisDependency());

            fillPaint.setColor(set.getHighlightColor());
            // The alpha is set after the colour because setColor overwrites it.
            fillPaint.setAlpha(set.getHighlightAlpha());

            // A stack index counts only when the found entry is itself stacked; otherwise the bar
            // from its value to 0 is highlighted.
            boolean isStack = high.getStackIndex() >= 0 && e.isStacked();

            final float y1;
            final float y2;

            if (isStack) {

                // Full-bar mode spans from the positive sum down to minus the negative sum;
                // otherwise only the selected segment's range is used.
                if(dataProvider.isHighlightFullBarEnabled()) {

                    y1 = e.getPositiveSum();
                    y2 = -e.getNegativeSum();

                } else {

                    Range range = e.getRanges()[high.getStackIndex()];

                    y1 = range.from;
                    y2 = range.to;
                }

            } else {
                y1 = e.getValue();
                y2 = 0.f;
            }

            // The bar width is halved because prepareBarRect takes a half width. barRect then
            // holds the highlight in pixels.
            prepareBarRect(e.getX(), y1, y2, barData.getBarWidth() / 2, trans);

            setHighlightPosition(high, barRect);

            c.drawRect(barRect, fillPaint);
        }
    }

    public void setHighlightPosition(Highlight high, RectF rect) {
        // Stores the rect's top-centre pixel point; for example, a rect from 100 to 140 with top
        // 50 gives (120, 50).
        high.setDraw(rect.centerX(), rect.top);
    }

}
