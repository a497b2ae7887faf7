/*
 * Callback that receives the zero-based position of a tapped menu or list row.
 */
package com.alranix.quqioffice.widget.popMenu;

public interface OnMenuItemClickListener {
    void onItemClick(int position);
}
