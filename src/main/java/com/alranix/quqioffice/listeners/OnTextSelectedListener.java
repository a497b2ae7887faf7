/*
 * Callback that hands the selected link string to its implementer.
 */
package com.alranix.quqioffice.listeners;

public interface OnTextSelectedListener {
    void onTextSelected(String link);
}
