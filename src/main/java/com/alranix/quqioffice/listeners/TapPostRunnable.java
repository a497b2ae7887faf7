package com.alranix.quqioffice.listeners;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Runs after the touch event has been handled. It calls back only while the list is attached
 * to a window.
 */
class TapPostRunnable implements Runnable {
    final GestureTapListener listener;
    final View view;

    TapPostRunnable(GestureTapListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        if (ViewCompat.isAttachedToWindow(listener.recyclerView)) {
            // The position is looked up when this runs, not at tap time.
            listener.touchListener.onItemClick(view, listener.recyclerView.getChildLayoutPosition(view));
        }
    }
}
