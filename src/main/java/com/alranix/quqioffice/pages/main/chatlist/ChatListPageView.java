/*
 * Loading-aware contract that receives chat items with a total and unread positions, plus
 * page-level loading show and hide calls.
 */
package com.alranix.quqioffice.pages.main.chatlist;

import com.alranix.quqioffice.model.ChatListData;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface ChatListPageView extends BaseLoadingView {

    void showChatList(List<ChatListData.ChatInfo> msgInfo, int total, List<Integer> unreadPositions);

    void showPageLoading();

    void hidePageLoading();
}
