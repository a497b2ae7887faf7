package com.alranix.quqioffice.pages.messages.chatMessage;

import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

/**
 * showItems and appendItems take a hasMore flag, but refreshItems takes only the list.
 */
public interface ChatDetailCallback extends BaseLoadingView {

    void showDialog(String title, String message);

    void showItems(List<ChatDetailData.ChatDetail> items, boolean hasMore);

    void appendItems(List<ChatDetailData.ChatDetail> items, boolean hasMore);

    void showError(String message);

    void refreshItems(List<ChatDetailData.ChatDetail> items);
}
