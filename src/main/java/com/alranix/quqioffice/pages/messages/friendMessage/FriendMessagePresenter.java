/*
 * Lets the page load messages, handle an application and refresh one group.
 */
package com.alranix.quqioffice.pages.messages.friendMessage;

public interface FriendMessagePresenter {
    void loadMessages(long userId, int groupType);
    void processApply(int position, boolean reject);
    void refreshIfSameGroup(String groupId);
}
