package com.alranix.quqioffice.listeners;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface OnSelectListener {
    /**
     * Callback method to be invoked when an childView in this recyclerView has been clicked.
     */
    void onSelect(int position);

}
