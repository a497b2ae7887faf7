/*
 * Range drag-selection for a RecyclerView. It has to be registered as an item touch listener.
 * Calling startSelect only arms it, and it then claims the touch stream and maps each move to the
 * adapter position under the finger. It reports to the listener only the difference between the
 * old and new range, so the selection state itself stays with the listener. A runnable that
 * reposts itself each frame scrolls near the edges, and lifting or cancelling the gesture disarms
 * everything.
 */
package com.alranix.quqioffice.util;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表拖动多选：长按某项后调用 startSelect 开始，手指滑过的项按范围回调选中，
 * 滑回时退出范围的项回调取消选中；靠近列表上下边缘时自动滚动。
 */
public class DragSelectHelper implements RecyclerView.OnItemTouchListener {

    public interface DragSelectListener {
        void onDragSelect(int start, int end, boolean isSelected);
    }

    /**
     * Pixels scrolled per animation frame while the finger stays in an edge zone.
     */
    private static final int AUTO_SCROLL_STEP = 16;

    private DragSelectListener listener;
    private RecyclerView recyclerView;
    private boolean active;
    private int startPosition = RecyclerView.NO_POSITION;
    /**
     * lastStart..lastEnd is the inclusive range already reported as selected; while active it
     * always contains startPosition, because it is built from min and max with it.
     */
    private int lastStart = RecyclerView.NO_POSITION;
    private int lastEnd = RecyclerView.NO_POSITION;
    /**
     * 0 means no auto-scroll, -16 scrolls up and 16 scrolls down; the frame loop ends itself when
     * it reads 0.
     */
    private int scrollDistance;
    private float lastX;
    private float lastY;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!active || recyclerView == null || scrollDistance == 0) {
                return;
            }
            recyclerView.scrollBy(0, scrollDistance);
            // Scrolling brings a different item under the unchanged finger point, so the selection
            // is re-evaluated at the last touch coordinates.
            updateSelection(lastX, lastY);
            recyclerView.postOnAnimation(this);
        }
    };

    public void setListener(DragSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 从 position 开始一次拖动选择
     */
    public void startSelect(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        active = true;
        startPosition = position;
        // The start item begins inside the range and can never leave it, so this helper never
        // reports it, neither as selected nor as deselected.
        lastStart = position;
        lastEnd = position;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Cached even while inactive, so reset and the scroll loop have a view to act on.
        recyclerView = rv;
        if (!active) {
            return false;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            reset();
            return false;
        }
        // Returning true routes the rest of the gesture to onTouchEvent instead of the list's own
        // scrolling and item handling.
        return true;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!active) {
            return;
        }
        recyclerView = rv;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastX = e.getX();
                lastY = e.getY();
                updateSelection(lastX, lastY);
                updateAutoScroll(rv, lastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void updateAutoScroll(RecyclerView rv, float y) {
        // Edge zones are the top and bottom eighths; for example, an 800 px list scrolls up above
        // y=100 and down below y=700.
        int edge = rv.getHeight() / 8;
        int distance = 0;
        if (y < edge) {
            distance = -AUTO_SCROLL_STEP;
        } else if (y > rv.getHeight() - edge) {
            distance = AUTO_SCROLL_STEP;
        }
        boolean wasScrolling = scrollDistance != 0;
        scrollDistance = distance;
        // The runnable is posted only when scrolling starts; a loop that is already running picks
        // up the new direction on its next frame, so two loops never run at once.
        if (distance != 0 && !wasScrolling) {
            rv.postOnAnimation(scrollRunnable);
        }
    }

    private void updateSelection(float x, float y) {
        if (recyclerView == null) {
            return;
        }
        View child = recyclerView.findChildViewUnder(x, y);
        if (child == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int newStart = Math.min(startPosition, position);
        int newEnd = Math.max(startPosition, position);
        // Example: start 5 with range 5..8, then the finger reaches item 3; newStart is 3 and
        // newEnd is 5, so 3..4 are reported selected and 6..8 deselected.
        if (newStart == lastStart && newEnd == lastEnd) {
            return;
        }
        if (listener != null) {
            // 新进入范围的项选中
            if (newStart < lastStart) {
                listener.onDragSelect(newStart, lastStart - 1, true);
            }
            if (newEnd > lastEnd) {
                listener.onDragSelect(lastEnd + 1, newEnd, true);
            }
            // 退出范围的项取消选中
            if (newStart > lastStart) {
                listener.onDragSelect(lastStart, newStart - 1, false);
            }
            if (newEnd < lastEnd) {
                listener.onDragSelect(newEnd + 1, lastEnd, false);
            }
        }
        // The range is recorded even without a listener, so a listener set later only hears about
        // later changes.
        lastStart = newStart;
        lastEnd = newEnd;
    }

    private void reset() {
        active = false;
        scrollDistance = 0;
        startPosition = RecyclerView.NO_POSITION;
        lastStart = RecyclerView.NO_POSITION;
        lastEnd = RecyclerView.NO_POSITION;
        if (recyclerView != null) {
            // Drops a pending frame, so no scroll happens after the finger lifts.
            recyclerView.removeCallbacks(scrollRunnable);
        }
    }
}
