/*
 * Receives position 1 or 0 from CreatePopup's first two menu items.
 */
package com.alranix.quqioffice.widget.popup3;

public interface OnItemClickListener{
    void onItemSelected(int position);
}
