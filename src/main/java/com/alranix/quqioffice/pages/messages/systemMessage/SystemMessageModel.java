/*
 * Loads system messages over RequestController and pushes the accumulated list to the view. The
 * first load requests a group id and access token, then fetches a page. Later loads page on, using
 * the id of the last stored message as the cursor. Each received item has its JSON content parsed
 * into ChatDetailContent and is given a time string and an itemType before it is kept in
 * chatDetails. onGroupMessage fetches the newest message for the matching group and puts it at the
 * top. Every success passes the whole chatDetails list, not just the new rows, to
 * view.showMessages.
 */
package com.alranix.quqioffice.pages.messages.systemMessage;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.AccessTokenRes;
import com.alranix.quqioffice.model.ChatDetailContent;
import com.alranix.quqioffice.model.ChatDetailData;

import app.util2.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SystemMessageModel implements SystemMessageRepository {
    /**
     * SystemMessagePresenter passes itself here, so these calls reach the page through the
     * presenter.
     */
    SystemMessageView view;

    String groupId;
    String accessToken;

    /**
     * Starts empty and is replaced by appendMessages with the id of the last stored message.
     */
    String lastMessageId = "";
    /**
     * Null until the first response; the same list instance is passed to the view each time and
     * keeps growing.
     */
    List<ChatDetailData.ChatDetail> chatDetails;

    public SystemMessageModel(SystemMessageView view) {
        this.view = view;
    }

    @Override
    public void loadMessages(long tenantId, int groupType) {
        // Either value missing, as on the first call, means the token request runs first and
        // chains into loadMoreMessages. Otherwise the next page is fetched directly.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(accessToken)) {
            requestAccessToken(tenantId, groupType);
        } else {
            loadMoreMessages();
        }
    }

    public void requestAccessToken(long ownerId, int groupType) {
        RequestController.INSTANCE.updateAccessToken(ownerId, groupType, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isFromCache) {
                AccessTokenRes tokenRes = (AccessTokenRes) response.data;
                // Both fields must be non-empty before they are stored and a page is loaded;
                // otherwise the call ends without any view update.
                if (tokenRes != null && !TextUtils.isEmpty(tokenRes.accessToken) && !TextUtils.isEmpty(tokenRes.groupId)) {
                    groupId = tokenRes.groupId;
                    accessToken = tokenRes.accessToken;

                    loadMoreMessages();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showError(msg);
            }

            @Override
            public void onException(Throwable throwable, String exMsg) {
                // A null exception message is passed on as an empty string.
                view.showError(exMsg == null ? "" : exMsg);
            }
        });
    }

    public void loadLatestMessage() {
        // Uses an empty cursor instead of lastMessageId and takes only the first returned item, so
        // the paging position is left unchanged.
        RequestController.INSTANCE.getChatDetailList(groupId, accessToken,
                "", 3, 1, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isFromCache) {
                ChatDetailData detailData = (ChatDetailData) response.data;
                if (detailData != null && detailData.chatDetails != null && detailData.chatDetails.size() > 0) {
                    if (chatDetails == null) {
                        chatDetails = new ArrayList<>();
                    }

                    ChatDetailData.ChatDetail item = detailData.chatDetails.get(0);
                    // An item with no content, or whose content does not parse, is dropped without
                    // notifying the view.
                    if (item == null || TextUtils.isEmpty(item.content)) {
                        return;
                    }

                    item.contentObj = MyAppAgent.getInstance().getGson().fromJson(item.content, new TypeToken<ChatDetailContent>() {
                    }.getType());
                    if (item.contentObj == null) {
                        return;
                    }
                    item.applyState = -1;
                    // Integer division drops the last two digits of the id; for example, 123456
                    // becomes 1234 before it is formatted.
                    item.time = DateUtils.friendlyTime(item.id / 100);
                    item.itemType = 1;
                    // The new item goes to index 0, the top of the list. itemType is still changed
                    // on the same object afterwards, so the stored entry sees it.
                    chatDetails.add(0, item);

                    if (item.contentObj.subType == 0) {
                        item.itemType = 2;
                    }

                    view.showMessages(chatDetails);
                }
            }

            // Failures of this refresh are ignored, and the shown list stays as it was.
            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Throwable throwable, String exMsg) {

            }
        });
    }

    @Override
    public void onGroupMessage(String groupId) {
        // Events that arrive before a token has been obtained (groupId still null), or that are
        // for another group, are ignored.
        if (this.groupId != null && this.groupId.equals(groupId)) {
            loadLatestMessage();
        }
    }

    public void loadMoreMessages() {
        RequestController.INSTANCE.getChatDetailList(groupId, accessToken,
                lastMessageId, 3, 15, new HttpCallback() {
                    @Override
                    public void onSuccess(ESResponse response, boolean isFromCache) {
                        ChatDetailData detailData = (ChatDetailData) response.data;
                        // A null data object calls neither showMessages nor showError.
                        if (detailData != null) {
                            if (detailData.chatDetails != null && detailData.chatDetails.size() > 0) {
                                appendMessages(detailData.chatDetails);
                            } else {
                                // An empty page still calls showMessages with the existing list,
                                // so the page hides its loading state and re-enables paging.
                                if (chatDetails == null) {
                                    chatDetails = new ArrayList<>();
                                }
                                view.showMessages(chatDetails);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onException(Throwable throwable, String exMsg) {
                        view.showError(exMsg == null ? "" : exMsg);
                    }
                });
    }

    /**
     * Entries with empty or unparseable content are removed from the passed list itself; the rest
     * are prepared and appended to chatDetails.
     */
    public void appendMessages(List<ChatDetailData.ChatDetail> details) {
        if (chatDetails == null) {
            chatDetails = new ArrayList<>();
        }

        Iterator<ChatDetailData.ChatDetail> iterator = details.iterator();
        while (iterator.hasNext()) {
            ChatDetailData.ChatDetail item = iterator.next();
            if (TextUtils.isEmpty(item.content)) {
                iterator.remove();
                continue;
            }

            item.contentObj = MyAppAgent.getInstance().getGson().fromJson(item.content, new TypeToken<ChatDetailContent>() {
            }.getType());
            if (item.contentObj == null) {
                iterator.remove();
                continue;
            }
            // Items loaded by paging get applyState -1001, while the single latest item from
            // loadLatestMessage gets -1.
            item.applyState = -1001;
            item.time = DateUtils.friendlyTime(item.id / 100);
            item.itemType = 1;

            // subType 0 marks the item as type 2; everything else stays type 1.
            if (item.contentObj.subType == 0) {
                item.itemType = 2;
            }

            chatDetails.add(item);
        }

        // the id of the last loaded message is the cursor for the next page
        if (!chatDetails.isEmpty()) {
            // Items prepended by loadLatestMessage sit at index 0, so they never become the
            // cursor. An empty list leaves the previous cursor in place.
            lastMessageId = chatDetails.get(chatDetails.size() - 1).id + "";
        }
        view.showMessages(chatDetails);
    }
}
