package com.alranix.quqioffice.pages.messages.chatMessage;

import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

/**
 * showMessages and appendMessages carry a hasMore flag, but showRefreshedMessages does not.
 */
public interface ChatDetailView  extends BaseView {
    void showMessage(String message);
    void showNotice(String title, String message);
    void showMessages(List<ChatDetailData.ChatDetail> items, boolean hasMore);
    void appendMessages(List<ChatDetailData.ChatDetail> items, boolean hasMore);
    void showRefreshedMessages(List<ChatDetailData.ChatDetail> items);
}
