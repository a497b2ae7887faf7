/*
 * Loading-view contract that receives chat results: group creation with its id and access token,
 * full and appended message lists, refreshed lists, and error text.
 */
package com.alranix.quqioffice.pages.messages.chatMessage;

import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

/**
 * showItems and appendItems take a flag, but refreshItems takes only the list.
 */
public interface ChatDetailCallback extends BaseLoadingView {

    void onChatGroupCreated(String groupId, String accessToken);

    void showItems(List<ChatDetailData.ChatDetail> items, boolean newSession);

    void appendItems(List<ChatDetailData.ChatDetail> items, boolean sentBySelf);

    void showError(String message);

    void refreshItems(List<ChatDetailData.ChatDetail> items);
}
