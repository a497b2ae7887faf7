// Stand-in for the patternlockview library (com.andrognito.patternlockview, not served by any
// registry): a working 3x3 pattern-lock view. It draws the dots and the path, follows the finger,
// and reports start, progress, completion and clearing to its listeners. Only the members that
// the app calls are here.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid is fixed at 3x3, so getDotCount always gives 3; the library takes its dot count from a
 * layout attribute. Dots and the path are redrawn straight from the pattern and selected state,
 * without the library's dot and path-end animations.
 */
public class PatternLockView extends View {

    public static class PatternViewMode {
        public static final int CORRECT = 0;
        public static final int AUTO_DRAW = 1;
        public static final int WRONG = 2;
    }

    public static class Dot {
        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Each call makes a new Dot and checks no range, so an out-of-range row or column fails
         * only later, when it indexes selected. The library hands out cached dots and throws
         * IllegalArgumentException at once.
         */
        public static Dot of(int row, int column) {
            return new Dot(row, column);
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getId() {
            return row * DOT_COUNT + column;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Dot && ((Dot) obj).row == row && ((Dot) obj).column == column;
        }

        @Override
        public int hashCode() {
            return getId();
        }
    }

    private static final int DOT_COUNT = 3;

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[DOT_COUNT][DOT_COUNT];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inputEnabled = true;
    private boolean showLine = true;
    private boolean tactileFeedbackEnabled = true;
    private boolean drawing = false;
    private int viewMode = PatternViewMode.CORRECT;
    private float touchX = -1;
    private float touchY = -1;

    public PatternLockView(Context context) {
        this(context, null);
    }

    /**
     * attrs goes only to View, so no dot count, colour, size or animation attribute is read here;
     * the library reads these from its styleable attributes.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    /**
     * Shows the given dots as the current pattern, e.g. a preview of a pattern drawn elsewhere.
     */
    public void setPattern(int viewMode, List<Dot> dots) {
        resetPattern();
        for (Dot dot : dots) {
            pattern.add(dot);
            selected[dot.getRow()][dot.getColumn()] = true;
        }
        setViewMode(viewMode);
    }

    public void clearPattern() {
        resetPattern();
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (int i = 0; i < DOT_COUNT; i++) {
            for (int j = 0; j < DOT_COUNT; j++) {
                selected[i][j] = false;
            }
        }
        drawing = false;
        viewMode = PatternViewMode.CORRECT;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2;
    }

    private Dot hitDot(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Dot.of(row, column);
                }
            }
        }
        return null;
    }

    private void addDot(Dot dot) {
        if (selected[dot.getRow()][dot.getColumn()]) {
            return;
        }
        // A dot that lies halfway between the last dot and the new one is taken on the way.
        if (!pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            int rowSum = last.getRow() + dot.getRow();
            int columnSum = last.getColumn() + dot.getColumn();
            if (rowSum % 2 == 0 && columnSum % 2 == 0) {
                Dot middle = Dot.of(rowSum / 2, columnSum / 2);
                if (!selected[middle.getRow()][middle.getColumn()]) {
                    selected[middle.getRow()][middle.getColumn()] = true;
                    pattern.add(middle);
                }
            }
        }
        selected[dot.getRow()][dot.getColumn()] = true;
        pattern.add(dot);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
            listener.onProgress(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                drawing = true;
                for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                    listener.onStarted();
                }
                Dot first = hitDot(x, y);
                if (first != null) {
                    addDot(first);
                }
                touchX = x;
                touchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    Dot dot = hitDot(event.getHistoricalX(i), event.getHistoricalY(i));
                    if (dot != null) {
                        addDot(dot);
                    }
                }
                Dot dot = hitDot(x, y);
                if (dot != null) {
                    addDot(dot);
                }
                touchX = x;
                touchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                drawing = false;
                invalidate();
                if (!pattern.isEmpty()) {
                    List<Dot> result = new ArrayList<>(pattern);
                    for (PatternLockViewListener listener : new ArrayList<>(listeners)) {
                        listener.onComplete(result);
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
        super.onDraw(canvas);
        float dotRadius = Math.min(cellWidth(), cellHeight()) / 10f;
        // The path and chosen dots take a fixed blue, or a fixed red in WRONG mode, and unchosen
        // dots a fixed grey. The library uses its normal, correct and wrong state colours, which
        // layout attributes can set.
        int activeColor = viewMode == PatternViewMode.WRONG ? Color.parseColor("#F44336") : Color.parseColor("#2836FF");
        pathPaint.setColor(activeColor);
        pathPaint.setStrokeWidth(dotRadius / 2);
        if (showLine && !pattern.isEmpty()) {
            for (int i = 1; i < pattern.size(); i++) {
                Dot from = pattern.get(i - 1);
                Dot to = pattern.get(i);
                canvas.drawLine(centerX(from.getColumn()), centerY(from.getRow()), centerX(to.getColumn()), centerY(to.getRow()), pathPaint);
            }
            if (drawing) {
                Dot last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, pathPaint);
            }
        }
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                dotPaint.setColor(selected[row][column] ? activeColor : Color.parseColor("#CCCCCC"));
                canvas.drawCircle(centerX(column), centerY(row), selected[row][column] ? dotRadius * 1.5f : dotRadius, dotPaint);
            }
        }
    }
}
