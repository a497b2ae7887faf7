/*
 * View contract for the chat screen, offering the same group-created and list operations as
 * ChatDetailCallback under message-named methods, plus showMessage for text.
 */
package com.alranix.quqioffice.pages.messages.chatMessage;

import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

/**
 * showMessages and appendMessages carry a flag, but showRefreshedMessages does not.
 */
public interface ChatDetailView  extends BaseView {
    void showMessage(String message);
    void onChatGroupCreated(String groupId, String accessToken);
    void showMessages(List<ChatDetailData.ChatDetail> items, boolean newSession);
    void appendMessages(List<ChatDetailData.ChatDetail> items, boolean sentBySelf);
    void showRefreshedMessages(List<ChatDetailData.ChatDetail> items);
}
