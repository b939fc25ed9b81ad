// Stand-in for TimelineView (com.github.vipulasri, not served): a plain view that draws a
// vertical timeline line with its marker drawable centred on it.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {
    private final Paint linePaint = new Paint();
    private Drawable marker;

    public TimelineView(Context context) {
        this(context, null);
    }

    /**
     * The timeline's own attributes in attrs are not read here, while the library's view takes its
     * marker, marker size and line style from them.
     */
    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        canvas.drawLine(cx, 0, cx, getHeight(), linePaint);
        if (marker != null) {
            int size = (int) Math.min(Math.min(getWidth(), getHeight()), 24 * getResources().getDisplayMetrics().density);
            int left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
            marker.setBounds(left, top, left + size, top + size);
            marker.draw(canvas);
        }
    }
}
