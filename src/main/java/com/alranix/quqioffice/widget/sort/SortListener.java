/*
 * Callback for the sort popup: a cancel, or the title of the chosen sort.
 */
package com.alranix.quqioffice.widget.sort;

/**
 * description ：sort监听回调
 */
public interface SortListener {
    void onCancel();
    void onSortSelected(String title);
}
