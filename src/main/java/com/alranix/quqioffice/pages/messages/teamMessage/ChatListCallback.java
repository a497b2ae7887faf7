/*
 * Callback through which the requester hands back a parsed message list or an error text.
 */
package com.alranix.quqioffice.pages.messages.teamMessage;

import com.alranix.quqioffice.model.ChatDetailData.ChatDetail;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

public interface ChatListCallback extends BaseView {
    void showMessages(List<ChatDetail> items);
    void showError(String msg);
}
