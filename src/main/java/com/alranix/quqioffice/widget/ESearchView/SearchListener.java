/*
 * Callbacks from the search bar: searches carry the text and whether they follow a loss of focus,
 * and focus changes are passed on as they happen.
 */
package com.alranix.quqioffice.widget.ESearchView;

public interface SearchListener {
    void onSearch(String searchKey, boolean immediate);
    void onFocusChange(boolean hasFocus);
}
