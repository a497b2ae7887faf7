/*
 * Screen-side contract the presenter forwards to: a message list to display, or an error text.
 */
package com.alranix.quqioffice.pages.messages.teamMessage;

import com.alranix.quqioffice.model.ChatDetailData.ChatDetail;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface TeamMessageView extends BaseLoadingView {
    void showMessages(List<ChatDetail> items);
    void showError(String msg);
}
