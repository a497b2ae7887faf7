package com.alranix.quqioffice.listeners;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when a child item is clicked.
 * <p>
 * RecyclerView 的 OnitemClickListener
 */
public interface OnItemClickListener {
    /**
     * Callback method to be invoked when an childView in this recyclerView has been clicked.
     *
     * @param view     The childView that was clicked.
     * @param position item position for this childView.
     */
    void onItemClick(View view, int position, int action);

}
