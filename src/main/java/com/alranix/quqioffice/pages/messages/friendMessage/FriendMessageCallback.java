/*
 * Receives the interactor's results: the loaded message list, a plain error text, or a server
 * error code with message.
 */
package com.alranix.quqioffice.pages.messages.friendMessage;

import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

public interface FriendMessageCallback extends BaseView {
    // 获取到消息列表
    void onMessagesLoaded(List<ChatDetailData.ChatDetail> detailList);

    void onError(String toast);

    void onApiError(int code, String message);
}
