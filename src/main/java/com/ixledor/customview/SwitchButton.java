/*
 * Draws a switch and keeps its checked state: setChecked stores a changed value, redraws and
 * notifies the listener, and toggle and performClick both go through it. onMeasure asks for 48 x
 * 28 dp, and onDraw reads the state to colour the track and place the thumb.
 */
package com.ixledor.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap toggles it only while it is
 * clickable (as setOnClickListener makes it); otherwise taps go to the parent, whose own click
 * handler sets the state with setChecked.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private static final int COLOR_TRACK_ON = 0xFF4CAF50;
    private static final int COLOR_TRACK_OFF = 0xFFBDBDBD;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /** Calls the listener when the state changes. */
    @Override
    public void setChecked(boolean checked) {
        // An equal value returns here, so calling setChecked(true) twice redraws and notifies
        // once.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick() lets an OnClickListener read the new state from
        // isChecked().
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the wanted size unless the spec limits it: at density 2 the wish is 96
        // x 56 px, and an AT_MOST width of 80 gives 80.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float radius = (bottom - top) / 2;
        paint.setColor(checked ? COLOR_TRACK_ON : COLOR_TRACK_OFF);
        canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint);
        paint.setColor(COLOR_THUMB);
        // The thumb's centre sits one radius in from the end for the state: with left 0, right 96
        // and radius 28 it is at 68 when checked and 28 when not.
        float centerX = checked ? right - radius : left + radius;
        canvas.drawCircle(centerX, top + radius, radius * 0.8f, paint);
    }
}
