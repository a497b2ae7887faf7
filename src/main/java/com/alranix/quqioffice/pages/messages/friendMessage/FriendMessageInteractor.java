/*
 * Loads the friend message list, refreshes it for a matching group, and agrees to or rejects
 * applications.
 */
package com.alranix.quqioffice.pages.messages.friendMessage;

public interface FriendMessageInteractor {
    // 加载消息列表，必要时先获取accessToken和groupId
    void loadMessages(long userId, int groupType);

    void refreshIfSameGroup(String groupId);

    // 处理好友申请，reject为true表示拒绝，反之为同意
    void processApply(int position, boolean reject);
}
