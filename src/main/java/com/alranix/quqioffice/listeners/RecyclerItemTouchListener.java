/*
 * Base class for RecyclerView item listeners. Every touch event the list hands it goes to one
 * gesture detector, whose GestureTapListener calls onItemClick after a tap and onItemLongClick
 * after a long press. Subclasses must implement onItemClick and may override onItemLongClick.
 */
package com.alranix.quqioffice.listeners;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView的item的click和long click 监听器
 */
public abstract class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Keeps gesture state across the events of one touch. The detector is bound to the list given
     * to the constructor, and the list passed to the touch methods is not used for finding
     * children.
     */
    private GestureDetectorCompat gestureDetector;

    public RecyclerItemTouchListener(RecyclerView recyclerView) {
        this(recyclerView, false);
    }

    /**
     * Long press is reported only when longPressEnabled is true. The one-argument constructor
     * turns it off.
     */
    public RecyclerItemTouchListener(final RecyclerView recyclerView, boolean longPressEnabled) {
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
                new GestureTapListener(this, recyclerView));
        gestureDetector.setIsLongpressEnabled(longPressEnabled);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        return gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * setOnItemClickListener 的简化版
     */
    public abstract void onItemClick(View view, int position);

    /**
     * Does nothing by default, so long presses are dropped unless a subclass overrides this
     * method.
     */
    public void onItemLongClick(View view, int position) {

    }
}
