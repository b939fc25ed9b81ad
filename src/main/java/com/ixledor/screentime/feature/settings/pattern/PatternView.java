/*
 * Tracks a finger over a 3 x 3 grid of dots and builds an ordered pattern from the cells it
 * passes. onTouchEvent feeds each touch point, batched history included, to addPoint, which
 * hit-tests with cellAt and adds new cells through select. The pattern list and the selected grid
 * change together and are emptied together in reset. onDraw reads that shared state to draw the
 * joining lines, a trailing line to the finger while drawing, and the dots coloured by the display
 * mode. Listeners always get copies of the pattern, never the live list.
 */
package com.ixledor.screentime.feature.settings.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3 x 3 pattern lock. The finger joins cells into a pattern, which the listener receives when
 * the finger lifts. The cells share the view's width and height equally.
 */
public class PatternView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    public static final class Cell {
        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public interface OnPatternListener {
        /** The first cell of a new pattern was touched. */
        void onPatternStart();

        /** The pattern was cleared through clearPattern() or a cancelled touch. */
        void onPatternCleared();

        /** A cell joined the pattern; the list holds the whole pattern so far. */
        void onPatternCellAdded(List<Cell> pattern);

        /** The finger lifted after drawing at least one cell. */
        void onPatternDetected(List<Cell> pattern);
    }

    private static final int COLOR_DOT = 0xFF9E9E9E;
    private static final int COLOR_CORRECT = 0xFF2196F3;
    private static final int COLOR_WRONG = 0xFFF44336;

    /**
     * One Cell per position, made in the constructor and never replaced, so the same instance
     * always stands for a position.
     */
    private final Cell[][] cells = new Cell[3][3];
    /**
     * selected[row][column] is true exactly when that cell is in pattern, which stops a cell from
     * being added twice.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final List<Cell> pattern = new ArrayList<>(9);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * True from the first cell until the finger lifts; onDraw draws the line to the finger only
     * while it holds.
     */
    private boolean inProgress;
    private float fingerX;
    private float fingerY;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                cells[row][column] = new Cell(row, column);
            }
        }
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        reset();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    /**
     * Clears state without notifying the listener; clearPattern adds the onPatternCleared call,
     * while ACTION_DOWN uses reset alone.
     */
    private void reset() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        inProgress = false;
        // Any shown Wrong colour goes back to Correct on the next touch or clear.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    private float cellWidth() {
        // Each cell gets a third of the padded width; a width of 300 with 30 padding each side
        // gives 80.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** The cell whose touch circle holds the point, or null. */
    private Cell cellAt(float x, float y) {
        // Math.floor keeps a point just outside the padding at -1 so it is rejected; a plain cast
        // of -0.5 would give 0 and accept it.
        int column = (int) Math.floor((x - getPaddingLeft()) / cellWidth());
        int row = (int) Math.floor((y - getPaddingTop()) / cellHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        // The touch radius is 35% of the smaller cell side, so a point near a cell's corner hits
        // nothing; 80 x 80 cells give 28 px around each centre.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        return dx * dx + dy * dy <= radius * radius ? cells[row][column] : null;
    }

    private void addPoint(float x, float y) {
        Cell cell = cellAt(x, y);
        if (cell == null || selected[cell.row][cell.column]) {
            return;
        }
        if (pattern.isEmpty()) {
            inProgress = true;
            if (listener != null) {
                listener.onPatternStart();
            }
        } else {
            // A jump along a row, a column or a diagonal over one cell takes that cell too.
            Cell last = pattern.get(pattern.size() - 1);
            int rowStep = cell.row - last.row;
            int columnStep = cell.column - last.column;
            // Both steps even means a jump of two or zero along each axis: (0,0) to (2,2) takes
            // (1,1), (0,0) to (0,2) takes (0,1), while (0,0) to (1,2) fails the test.
            if (rowStep % 2 == 0 && columnStep % 2 == 0) {
                Cell middle = cells[last.row + rowStep / 2][last.column + columnStep / 2];
                if (!selected[middle.row][middle.column]) {
                    select(middle);
                }
            }
        }
        select(cell);
    }

    private void select(Cell cell) {
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            // A copy, so the listener may keep it while the pattern keeps changing.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false on ACTION_DOWN means a disabled view gets none of the rest of the
            // gesture.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the gesture over mid-pattern.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The finger may already be on a cell: handled like a move.
            case MotionEvent.ACTION_MOVE:
                // Historical points are checked first, in order, so a fast swipe between frames
                // still collects every cell it crossed.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addPoint(event.getX(), event.getY());
                fingerX = event.getX();
                fingerY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A lift with no cell touched reports nothing; inProgress is already false from
                // reset.
                if (!pattern.isEmpty()) {
                    inProgress = false;
                    invalidate();
                    if (listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        float unit = Math.min(cellWidth(), cellHeight());
        pathPaint.setColor(color);
        // setColor also sets alpha from the colour, so the half transparency must come after it.
        pathPaint.setAlpha(128);
        pathPaint.setStrokeWidth(unit * 0.08f);
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), pathPaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), fingerX, fingerY, pathPaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean on = selected[row][column];
                dotPaint.setColor(on ? color : COLOR_DOT);
                // Selected dots grow from 8% to 20% of the smaller cell side.
                canvas.drawCircle(centerX(column), centerY(row), unit * (on ? 0.2f : 0.08f), dotPaint);
            }
        }
    }
}
