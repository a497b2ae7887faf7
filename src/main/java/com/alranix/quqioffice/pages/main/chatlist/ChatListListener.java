/*
 * Callbacks for an item click by position, a group change by id, and a data request.
 */
package com.alranix.quqioffice.pages.main.chatlist;

public interface ChatListListener {
    void onItemClick(int position);

    void onGroupChanged(String groupId);

    void getData();
}
