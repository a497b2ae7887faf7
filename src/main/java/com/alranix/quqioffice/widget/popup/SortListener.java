/*
 * Called once when the sort popup is confirmed and at least one of its settings differs from the
 * stored value.
 */
package com.alranix.quqioffice.widget.popup;

public interface SortListener {
    void onSortChanged(boolean sort, boolean refresh, boolean showChanged);
}
