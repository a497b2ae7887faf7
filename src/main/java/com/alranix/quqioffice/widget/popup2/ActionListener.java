/*
 * Single-method callback that receives the integer type of a selected popup action.
 */
package com.alranix.quqioffice.widget.popup2;

public interface ActionListener {
    void onSelected(int type);
}
