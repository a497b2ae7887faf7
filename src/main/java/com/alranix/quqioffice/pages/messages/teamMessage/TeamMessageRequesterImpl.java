/*
 * Talks to the server for a team's message list and keeps the loaded messages in one list that it
 * hands back whole through the ChatListCallback. The first load fetches an access token and group
 * id; after that, pages are requested using the id of the last message held. Each page is filtered
 * and its JSON content parsed. For subType 0 items, apply statuses are fetched in one request
 * before the list is shown. A refresh for the current group prepends the newest message, and
 * operateApply accepts or rejects the item at a list position.
 */
package com.alranix.quqioffice.pages.messages.teamMessage;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.AccessTokenRes;
import com.alranix.quqioffice.model.ChatDetailContent;
import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.model.ChatDetailData.ChatDetail;
import com.alranix.quqioffice.model.GetApplyStatusRes;
import app.util2.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TeamMessageRequesterImpl implements TeamMessageRequester {
    /**
     * Id of the last message held, sent with each page request and updated in appendMessages.
     */
    String lastMessageId = "";
    String accessToken;
    String groupId;
    /**
     * Every message loaded so far, with pushed items at the front and pages in arrival order; null
     * until the first response creates it. Positions here match the adapter's positions.
     */
    List<ChatDetail> messages;
    ChatListCallback view;

    public TeamMessageRequesterImpl(ChatListCallback view) {
        this.view = view;
    }

    @Override
    public void loadData(long teamId, int chatGroupType) {
        // Until both a group id and a token are stored, each load goes through the token request
        // first; after that it pages directly.
        if (TextUtils.isEmpty(this.groupId) || TextUtils.isEmpty(this.accessToken)) {
            fetchAccessToken(teamId, chatGroupType);
        } else {
            loadMoreMessages();
        }
    }

    public void fetchAccessToken(long teamId, int chatGroupType) {
        RequestController.INSTANCE.updateAccessToken(teamId, chatGroupType, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String msg) {
                view.showError(msg == null ? "" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showError(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                AccessTokenRes result = (AccessTokenRes)response.data;
                // Paging starts only when the reply has both a token and a group id.
                if (result != null && !TextUtils.isEmpty(result.accessToken) && !TextUtils.isEmpty(result.groupId)) {
                    TeamMessageRequesterImpl.this.groupId = result.groupId;
                    accessToken = result.accessToken;
                    loadMoreMessages();
                }
            }
        });
    }

    public void loadLatestMessages() {
        // Failures are ignored here, so the list stays as it was.
        RequestController.INSTANCE.getChatDetailList(groupId, accessToken, "", 3, 1, new HttpCallback() {
            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Throwable throwable, String msg) {

            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                ChatDetailData res = (ChatDetailData)response.data;
                if (res != null && res.chatDetails != null && res.chatDetails.size() > 0) {
                    if (messages == null) {
                        messages = new ArrayList<>();
                    }
                    // Only the first entry of the reply is used.
                    ChatDetail item = res.chatDetails.get(0);
                    if (item == null || TextUtils.isEmpty(item.content)) {
                        return;
                    }
                    item.contentObj = MyAppAgent.getInstance().getGson().fromJson(item.content, new TypeToken<ChatDetailContent>(){}.getType());
                    if (item.contentObj == null) {
                        return;
                    }
                    // A pushed item starts at -1; the adapter shows it without buttons unless the
                    // status lookup below replaces the value.
                    item.applyState = -1;
                    item.time = DateUtils.friendlyTime(item.id / 100);
                    item.itemType = 1;
                    // Inserting at the front shifts every later position by one; the next
                    // showMessages rebuilds the adapter, so both lists still agree.
                    messages.add(0, item);

                    if (item.contentObj.subType == 0) {
                        item.itemType = 2;
                        loadApplyStatus(item.contentObj.applyId);
                    } else {
                        view.showMessages(messages);
                    }
                }
            }
        });
    }

    @Override
    public void onMessageRefresh(String groupId) {
        // Before the first token reply groupId is null, so every event is dropped.
        if (this.groupId != null && this.groupId.equals(groupId)) {
            loadLatestMessages();
        }
    }

    public void loadMoreMessages() {
        // An empty reply still calls showMessages, so the page can clear its loading state and
        // re-enable paging.
        RequestController.INSTANCE.getChatDetailList(groupId, accessToken, lastMessageId, 3, 15, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String msg) {
                view.showError(msg == null ? "" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showError(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                ChatDetailData res = (ChatDetailData)response.data;
                if (res != null) {
                    if (res.chatDetails != null && res.chatDetails.size() > 0) {
                        appendMessages(res.chatDetails);
                    } else {
                        if (messages == null) {
                            messages = new ArrayList<>();
                        }
                        view.showMessages(messages);
                    }
                }
            }
        });
    }

    public void appendMessages(List<ChatDetail> items) {
        if (messages == null) {
            messages = new ArrayList<>();
        }

        StringBuilder ids = new StringBuilder();
        // Filters the incoming list in place: items with no content, or whose JSON does not parse
        // into a ChatDetailContent, are removed. Every kept message therefore has a non-null
        // contentObj, which loadApplyStatus and operateApply depend on.
        Iterator<ChatDetail> it = items.iterator();
        while(it.hasNext()) {
            ChatDetail item = it.next();
            if (TextUtils.isEmpty(item.content)) {
                it.remove();
                continue;
            }
            item.contentObj = MyAppAgent.getInstance().getGson().fromJson(item.content, new TypeToken<ChatDetailContent>(){}.getType());
            if (item.contentObj == null) {
                it.remove();
                continue;
            }
            // Paged items start at -1001, which the adapter draws with a greyed button row until a
            // status replaces it.
            item.applyState = -1001;
            item.time = DateUtils.friendlyTime(item.id / 100);
            item.itemType = 1;
            if (item.contentObj.subType == 0) {
                item.itemType = 2;
                // Builds a comma-separated id list, e.g. ids a and b give a,b, followed by a
                // trailing comma.
                ids.append(item.contentObj.applyId).append(",");
            }
            messages.add(item);
        }

        if (!messages.isEmpty()) {
            // Taken from the last message in the whole list, not from the last item of this page.
            lastMessageId = messages.get(messages.size() - 1).id + "";
        }
        if (ids.length() > 0) {
            // Drops the trailing comma, so a,b, becomes a,b before one status request covers the
            // whole page.
            ids.deleteCharAt(ids.length() - 1);
            loadApplyStatus(ids.toString());
        } else {
            view.showMessages(messages);
        }
    }

    public void loadApplyStatus(String ids) {
        RequestController.INSTANCE.getApplyStatus(ids, new HttpCallback() {
            @Override
            public void onFailed(int code, String msg) {
                // On failure the list is still shown, with the states it already had.
                view.showMessages(messages);
            }

            @Override
            public void onException(Throwable throwable, String msg) {
                view.showMessages(messages);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                GetApplyStatusRes result = (GetApplyStatusRes)response.data;
                if (result != null && result.statusList != null && result.statusList.size() > 0) {
                    // For each returned status, the first message with the same applyId takes its
                    // applyStatus; messages with no match keep -1001 or -1.
                    for (GetApplyStatusRes.Status status : result.statusList) {
                        for (ChatDetail chatDetail : messages) {
                            if (status.applyId.equals(chatDetail.contentObj.applyId)) {
                                chatDetail.applyState = status.applyStatus;
                                break;
                            }
                        }
                    }
                    view.showMessages(messages);
                } else {
                    view.showMessages(messages);
                }
            }
        });
    }

    @Override
    public void operateApply(int position, boolean reject) {
        // Positions at or past the list size, such as the adapter's trailing item, are ignored.
        if (messages.size() <= position) {
            return;
        }
        ChatDetail item = messages.get(position);
        if (item.contentObj == null) {
            return;
        }

        // The second argument is true for accept. On success the item becomes 2 after a reject or
        // 1 after an accept, and the full list is sent again so the adapter redraws its buttons;
        // failures only produce a toast.
        RequestController.INSTANCE.operateApply(item.contentObj.applyId, !reject, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String msg) {
                view.showToast(msg == null ? "" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                item.applyState = reject ? 2 : 1;
                view.showMessages(messages);
            }
        });
    }
}
