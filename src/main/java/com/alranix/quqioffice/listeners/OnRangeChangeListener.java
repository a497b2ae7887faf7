/*
 * Callback giving a position, a mode value, and whether a long click caused it.
 */
package com.alranix.quqioffice.listeners;

public interface OnRangeChangeListener {
    void onRangeChanged(int position, int mode, boolean isLongClick);
}
