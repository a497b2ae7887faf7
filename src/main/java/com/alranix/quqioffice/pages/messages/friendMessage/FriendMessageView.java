/*
 * Page-side display calls: show the message list, show a load error, or react to a coded server
 * failure.
 */
package com.alranix.quqioffice.pages.messages.friendMessage;

import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface FriendMessageView extends BaseLoadingView {
    void showMessages(List<ChatDetailData.ChatDetail> detailList);
    void showError(String error);
    void showApiError(int code, String error);
}
