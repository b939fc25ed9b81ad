/*
 * Checks bar drawing and tap highlighting by capturing rectangles instead of pixels:
 * RecordingCanvas keeps each drawRect's bounds and paint colour. The first test builds
 * BarChartRenderer directly from a ViewPortHandler, a Transformer with a fixed value range and an
 * inline BarDataProvider, then calls drawData and drawHighlighted. The second uses a whole
 * BarChart with a MarkerView subclass that records its refreshContent arguments and draw position;
 * it lays the chart out, draws, taps a bar and draws again. data() builds one blue set with a red
 * highlight colour, with values at x = 0, 1, 2 and so on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BarChartRendererTest {

    /** Records every rectangle drawn, with its paint colour. */
    static class RecordingCanvas extends Canvas {
        final List<RectF> rects = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();

        RecordingCanvas() {
            // A real 600x400 bitmap backs the canvas, so drawing calls that are not overridden
            // still have a valid target. Those calls are not recorded.
            super(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRect(float l, float t, float r, float b, Paint paint) {
            rects.add(new RectF(l, t, r, b));
            colors.add(paint.getColor());
        }

        @Override
        public void drawRect(RectF r, Paint paint) {
            // The RectF overload forwards to the four-float one, so both land in the same lists.
            drawRect(r.left, r.top, r.right, r.bottom, paint);
        }
    }

    private static BarData data(float... values) {
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < values.length; i++) entries.add(new BarEntry(i, values[i]));
        BarDataSet set = new BarDataSet(entries, "");
        set.setColors(Color.BLUE);
        set.setHighLightColor(Color.RED);
        return new BarData(new ArrayList<IBarDataSet>(Arrays.asList(set)));
    }

    @Test
    public void barsLandWhereTheirValuesSayAndTheHighlightedBarIsDrawn() {
        ViewPortHandler port = new ViewPortHandler();
        // The content area is 400 px wide and 100 px tall, with y growing downward from the top at
        // 0.
        port.setContentRect(0, 0, 400, 100);
        DataRenderer.Transformer transformer = new DataRenderer.Transformer(port);
        transformer.setValueRange(0, 4, 0, 10); // 100 px per x unit, 10 px per y unit
        BarData data = data(0, 5, 10);
        // A width of 0.5 x units is 50 px, so each bar spans its centre ±25 px: x = 0 gives left
        // -25 and right 25.
        data.setBarWidth(0.5f);
        BarChartRenderer renderer = new BarChartRenderer(new BarDataProvider() {
            public BarData getBarData() { return data; }
            public DataRenderer.Transformer getTransformer(int axis) { return transformer; }
            public boolean isInverted(int axis) { return false; }
            public boolean isDrawBarShadowEnabled() { return false; }
            public boolean isDrawValueAboveBarEnabled() { return true; }
            public boolean isHighlightFullBarEnabled() { return false; }
        }, new ChartAnimator(), port);
        // Buffers are set up before the first drawData.
        renderer.initBuffers();
        RecordingCanvas canvas = new RecordingCanvas();
        renderer.drawData(canvas);
        // For value 5 at x = 1: top = 100 − 5·10 = 50, and left/right = 100 ∓ 25 = 75/125. Value 0
        // gives a zero-height rectangle at 100, and value 10 reaches the top at 0.
        assertEquals(Arrays.asList(new RectF(-25, 100, 25, 100), new RectF(75, 50, 125, 100),
                new RectF(175, 0, 225, 100)), canvas.rects);
        assertEquals(Color.BLUE, (int) canvas.colors.get(1));

        canvas.rects.clear();
        canvas.colors.clear();
        // Highlight x 1, y 5, set 0 picks the middle bar. drawHighlighted must redraw exactly its
        // rectangle in red and store the draw point (centre x 100, top 50).
        Highlight highlight = new Highlight(1, 5, 0);
        renderer.drawHighlighted(canvas, new unnamed.Highlight[]{highlight});
        assertEquals(Arrays.asList(new RectF(75, 50, 125, 100)), canvas.rects);
        assertEquals(Color.RED, (int) canvas.colors.get(0));
        assertEquals(100f, highlight.getDrawX(), 0.01f);
        assertEquals(50f, highlight.getDrawY(), 0.01f);
    }

    @Test
    public void tapOnABarHighlightsItAndShowsTheMarkerOverIt() {
        BarChart chart = new BarChart(RuntimeEnvironment.getApplication());
        List<Object> refreshed = new ArrayList<>();
        float[] drawnAt = new float[2];
        // simple_list_item_1 gives the marker a content view. draw is overridden to record where
        // the marker would go instead of drawing it.
        MarkerView marker = new MarkerView(chart.getContext(), android.R.layout.simple_list_item_1) {
            @Override
            public void refreshContent(Entry e, Highlight highlight) {
                refreshed.add(e);
                refreshed.add(highlight);
                super.refreshContent(e, highlight);
            }

            @Override
            public void draw(Canvas canvas, float x, float y) {
                drawnAt[0] = x;
                drawnAt[1] = y;
            }
        };
        chart.setMarker(marker);
        chart.setData(data(3, 6, 4));
        // The chart needs a size before it can draw; three bars must then be recorded.
        chart.layout(0, 0, 600, 400);
        RecordingCanvas canvas = new RecordingCanvas();
        chart.draw(canvas);
        assertEquals(3, canvas.rects.size());
        RectF bar = canvas.rects.get(1);

        // A DOWN and an UP 9 ms apart at the bar's centre x make a tap on that bar.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.centerX(), 200, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, bar.centerX(), 200, 0));
        // The tap refreshes the marker exactly once, with the tapped entry (y 6) and a highlight
        // at x 1.
        assertEquals(2, refreshed.size());
        assertEquals(6f, ((Entry) refreshed.get(0)).getY(), 0f);
        assertEquals(1f, ((Highlight) refreshed.get(1)).getX(), 0f);

        canvas = new RecordingCanvas();
        chart.draw(canvas);
        // On the redraw the three bars come first, and the fourth rectangle is the tapped bar in
        // red. The marker is placed at the bar's centre x and top edge.
        assertEquals(bar, canvas.rects.get(3));
        assertEquals(Color.RED, (int) canvas.colors.get(3));
        assertEquals(bar.centerX(), drawnAt[0], 0.01f);
        assertEquals(bar.top, drawnAt[1], 0.01f);
    }
}
