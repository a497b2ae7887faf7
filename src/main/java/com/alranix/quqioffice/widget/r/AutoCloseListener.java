/*
 * Callback fired with the chosen auto-close delay in minutes, 0 for the off option.
 */
package com.alranix.quqioffice.widget.r;

public interface AutoCloseListener {
    void onAutoCloseSelected(int minutes);
}
