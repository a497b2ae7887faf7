/*
 * Turns gesture-detector callbacks into item callbacks. A long press reports the child under the
 * finger at once, and a single tap reports it later through TapPostRunnable, after the touch is
 * handled.
 */
package com.alranix.quqioffice.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// 触发onItemClick 的条件:
// * 1. 单击事件, 2. 单击抬起的位置在RecyclerView的子View上
class GestureTapListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Both fields are read by TapPostRunnable, which calls back through touchListener and looks up
     * the position in recyclerView.
     */
    final RecyclerItemTouchListener touchListener;
    final RecyclerView recyclerView;

    GestureTapListener(RecyclerItemTouchListener touchListener, RecyclerView recyclerView) {
        this.touchListener = touchListener;
        this.recyclerView = recyclerView;
    }

    /**
     * Reached only when the detector was built with long press enabled. The position is read at
     * the moment of the press.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null) {
            touchListener.onItemLongClick(child, recyclerView.getChildLayoutPosition(child));
        }

        super.onLongPress(e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        super.onShowPress(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // A tap over no child, such as the empty space below the last item, reports nothing.
        if (child != null) {
            // 推迟到当前触摸事件处理完之后再回调点击
            recyclerView.postDelayed(new TapPostRunnable(this, child), 0);
        }
        // Returning false leaves the up event unconsumed, so the item views still receive the
        // touch.
        return false;
    }
}
