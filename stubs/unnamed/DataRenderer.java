// Stand-in for outside library code: the chart library's renderer base class that
// BarChartRenderer extends, written from BarChartRenderer's calls.
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.text.Format;

public abstract class DataRenderer {

    /**
     * Maps chart values onto the view port's content rect. Nested here so that it is the
     * Transformer that subclasses see, not the package's own unnamed.Transformer.
     */
    public static class Transformer {
        private final ViewPortHandler viewPort;
        private float xMin, xRange = 1f, yMin, yRange = 1f;

        public Transformer(ViewPortHandler viewPort) {
            this.viewPort = viewPort;
        }

        /** x from xMin to xMin + xRange spans the content width, y likewise its height. */
        public void setValueRange(float xMin, float xRange, float yMin, float yRange) {
            this.xMin = xMin;
            this.xRange = xRange;
            this.yMin = yMin;
            this.yRange = yRange;
        }

        public float toPixelX(float x) {
            return viewPort.contentLeft() + (x - xMin) * viewPort.contentWidth() / xRange;
        }

        public float toPixelY(float y) {
            return viewPort.contentBottom() - (y - yMin) * viewPort.contentHeight() / yRange;
        }

        /** Converts (x, y) pairs in place. */
        public void pointValuesToPixel(float[] pts) {
            for (int i = 0; i + 1 < pts.length; i += 2) {
                pts[i] = toPixelX(pts[i]);
                pts[i + 1] = toPixelY(pts[i + 1]);
            }
        }

        public void rectValueToPixel(RectF r) {
            r.set(toPixelX(r.left), toPixelY(r.top), toPixelX(r.right), toPixelY(r.bottom));
            r.sort();
        }

        /** Like rectValueToPixel, with top and bottom scaled by the Y animation phase first. */
        public void rectToPixel(RectF r, float phaseY) {
            r.top *= phaseY;
            r.bottom *= phaseY;
            rectValueToPixel(r);
        }
    }

    public ChartAnimator animator;
    public ViewPortHandler viewPortHandler;
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.animator = animator;
        this.viewPortHandler = viewPortHandler;
        barPaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public abstract void initBuffers();

    public abstract void drawData(Canvas c);

    public abstract void drawValues(Canvas c);

    public abstract void drawExtras(Canvas c);

    public abstract void drawHighlighted(Canvas c, Highlight[] indices);

    /** Value labels need bars to label: data with at least one data set. */
    public boolean canDrawBars(BarDataProvider provider) {
        BarData data = provider.getBarData();
        return data != null && data.getDataSetCount() > 0;
    }

    public boolean shouldDrawValues(IDataSet set) {
        return set.isVisible() && (set.isDrawValues() || set.isDrawIcons());
    }

    public void applyValueTextStyle(IDataSet set) {
        valuePaint.setTextSize(Utils.convertDpToPixel(set.getValueTextSize()));
    }

    /** True when e is one of the entries the X animation phase has revealed so far. */
    public boolean isInBoundsX(BarEntry e, IDataSet set) {
        for (int i = 0; e != null && i < set.getEntryCount() * animator.getPhaseX(); i++) {
            if (set.getEntryForIndex(i) == e) return true;
        }
        return false;
    }

    public void drawValue(Canvas c, Format formatter, float value, BarEntry entry, int dataSetIndex,
                          float x, float y, int color) {
        valuePaint.setColor(color);
        c.drawText(formatter.format(value), x, y, valuePaint);
    }
}
