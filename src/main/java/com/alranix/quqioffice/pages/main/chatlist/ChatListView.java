/*
 * Contract, extending BaseView, that receives chat items with a total count and unread positions,
 * and shows or dismisses loading.
 */
package com.alranix.quqioffice.pages.main.chatlist;

import com.alranix.quqioffice.model.ChatListData;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

/**
 * 会话列表展示接口
 */

public interface ChatListView extends BaseView {

    void showChatList(List<ChatListData.ChatInfo> msgInfo, int total, List<Integer> unreadPositions);

    void showLoading();

    void dismissLoading();

}
