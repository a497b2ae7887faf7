package com.alranix.quqioffice.listeners;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface OnSelectionListener {
    void onOptionChanged(boolean changed, boolean check, long memberId,String userHeader,String userName);
}
