/*
 * Callback carrying a group type string and an isAddButton flag.
 */
package com.alranix.quqioffice.listeners;

public interface OnNameCheckedListener {
    void onNameChecked(String groupType, boolean isAddButton);
}
