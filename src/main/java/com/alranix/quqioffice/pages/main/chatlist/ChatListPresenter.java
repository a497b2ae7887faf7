/*
 * Contract for clearing unread state by position, switching group and fetching data.
 */
package com.alranix.quqioffice.pages.main.chatlist;

/**
 * 会话列表业务逻辑接口
 */

public interface ChatListPresenter {

    void clearUnread(int position);

    void onGroupChanged(String groupId);

    void getData();
}
