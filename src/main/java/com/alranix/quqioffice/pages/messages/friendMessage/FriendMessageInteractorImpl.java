/*
 * Loads friend messages page by page from the chat detail API and keeps them in one shared list,
 * chatList, which goes to the callback after every change. The first load fetches an access token
 * and group id, then pages through history using lastChatId as the cursor. Each entry's JSON
 * content is parsed. Any friend applications trigger one batched status lookup before the list is
 * delivered. A refresh for the current group puts the newest message at the head. processApply
 * sends an agree or reject request and updates the local state on success.
 */
package com.alranix.quqioffice.pages.messages.friendMessage;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.AccessTokenRes;
import com.alranix.quqioffice.model.ChatDetailContent;
import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.model.GetApplyStatusRes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util2.DateUtils;

public class FriendMessageInteractorImpl implements FriendMessageInteractor {
    // 用于获取消息所需的认证信息
    String accessToken, groupId;

    // 已加载的消息列表
    List<ChatDetailData.ChatDetail> chatList;

    // 消息列表末尾的消息ID
    String lastChatId = "";

    // 回调接口
    FriendMessageCallback callback;

    public FriendMessageInteractorImpl(FriendMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadMessages(long userId, int groupType) {
        // Every list request needs both values. While either is missing, the token fetch runs
        // first and itself chains into loadMoreChats; after that, each call requests the next
        // page.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(accessToken)) {
            // 获取Token
            fetchAccessToken(userId, groupType);
        } else {
            loadMoreChats();
        }
    }

    // 获取消息列表的认证信息
    public void fetchAccessToken(long userId, int groupType) {
        RequestController.INSTANCE.updateAccessToken(userId, groupType, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String toast) {
                callback.onError(toast == null ? "获取失败" : toast);
            }

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                // The token and group id are stored only when both are present. They are set
                // before loadMoreChats runs because its request reads these fields.
                AccessTokenRes accessTokenRes = (AccessTokenRes) response.data;
                if (accessTokenRes != null && !TextUtils.isEmpty(accessTokenRes.accessToken) && !TextUtils.isEmpty(accessTokenRes.groupId)) {
                    groupId = accessTokenRes.groupId;
                    accessToken = accessTokenRes.accessToken;
                    loadMoreChats();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(msg);
            }
        });
    }

    // 加载最新的一条消息，用于有新消息时动态刷新列表
    public void loadLatestChats() {
        // This request passes an empty cursor, and only the first returned item is used. It is
        // parsed and labelled as in appendChats, except that applyState starts at -1.
        RequestController.INSTANCE.getChatDetailList(groupId, accessToken, "", 3, 1, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                ChatDetailData chatDetailData = (ChatDetailData) response.data;
                if (chatDetailData != null && chatDetailData.chatDetails != null && chatDetailData.chatDetails.size() > 0) {
                    if (chatList == null) {
                        chatList = new ArrayList<>();
                    }
                    ChatDetailData.ChatDetail detail = chatDetailData.chatDetails.get(0);
                    if (detail != null && !TextUtils.isEmpty(detail.content)) {
                        detail.contentObj = MyAppAgent.getInstance().getGson().fromJson(detail.content, new TypeToken<ChatDetailContent>() {
                        }.getType());
                        if (detail.contentObj == null) {
                            return;
                        }

                        detail.applyState = -1;
                        detail.time = DateUtils.friendlyTime(detail.id / 100L);
                        detail.itemType = 1;
                        // Inserting at index 0 shifts every later position in chatList by one. The
                        // adapter keeps the old order until the list is delivered again.
                        chatList.add(0, detail);

                        // 对于好友申请消息，还需要更新好友的申请状态
                        if (detail.contentObj.subType == 5) {
                            // For an application, delivery to the callback happens in
                            // fetchApplyStatus after its single id has been queried.
                            detail.itemType = 2;
                            fetchApplyStatus(detail.contentObj.applyId);
                        } else {
                            callback.onMessagesLoaded(chatList);
                        }
                    }
                }
            }

            @Override
            public void onException(Throwable throwable, String toast) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    // 当有新消息时，加载最新一条消息
    @Override
    public void refreshIfSameGroup(String groupId) {
        // While the group id is still null, before the token fetch has succeeded, every refresh is
        // ignored.
        if (this.groupId != null && this.groupId.equals(groupId)) {
            loadLatestChats();
        }
    }

    // 加载更多的历史消息
    public void loadMoreChats() {
        // Each page uses lastChatId as its cursor. An empty page still delivers chatList, created
        // empty if needed, so the page always gets a result for a non-null response.
        RequestController.INSTANCE.getChatDetailList(groupId, accessToken, lastChatId, 3, 15, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String toast) {
                callback.onError(toast == null ? "获取失败" : toast);
            }

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                ChatDetailData chatDetailData = (ChatDetailData) response.data;
                if (chatDetailData != null) {
                    if (chatDetailData.chatDetails != null && chatDetailData.chatDetails.size() > 0) {
                        appendChats(chatDetailData.chatDetails);
                    } else {
                        if (chatList == null) {
                            chatList = new ArrayList<>();
                        }
                        callback.onMessagesLoaded(chatList);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onError(msg);
            }
        });
    }

    // 追加新消息
    public void appendChats(List<ChatDetailData.ChatDetail> chatDetails) {
        if (chatList == null) {
            chatList = new ArrayList<>();
        }

        // 待查询申请状态的ID列表
        StringBuilder applyIds = new StringBuilder();

        // An explicit Iterator lets entries with no content, or whose content parses to null, be
        // removed from the caller's list during the loop without a
        // ConcurrentModificationException. Those entries never reach chatList.
        Iterator<ChatDetailData.ChatDetail> iterator = chatDetails.iterator();
        while (iterator.hasNext()) {
            ChatDetailData.ChatDetail detail = iterator.next();
            if (TextUtils.isEmpty(detail.content)) {
                iterator.remove();
                continue;
            }
            detail.contentObj = MyAppAgent.getInstance().getGson().fromJson(detail.content, new TypeToken<ChatDetailContent>() {
            }.getType());
            if (detail.contentObj == null) {
                iterator.remove();
                continue;
            }

            // Every kept item starts with applyState -1001 and itemType 1. Only applications later
            // have applyState overwritten by fetchApplyStatus.
            detail.applyState = -1001;
            detail.time = DateUtils.friendlyTime(detail.id / 100L);
            detail.itemType = 1;

            if (detail.contentObj.subType == 5) {
                // 好友申请，需查询申请状态
                detail.itemType = 2;
                applyIds.append(detail.contentObj.applyId).append(",");
            }
            this.chatList.add(detail);
        }
        // The cursor comes from the last element of the whole chatList, not of this page. A page
        // whose entries were all dropped therefore leaves lastChatId unchanged.
        if (!this.chatList.isEmpty()) {
            this.lastChatId = "" + this.chatList.get(this.chatList.size() - 1).id;
        }

        if (applyIds.length() > 0) {
            // The trailing comma is removed before the query: ids a1 and a2 build "a1,a2," and are
            // sent as "a1,a2". With no applications, the list is delivered at once.
            applyIds.deleteCharAt(applyIds.length() - 1);
            fetchApplyStatus(applyIds.toString());
        } else {
            this.callback.onMessagesLoaded(this.chatList);
        }
    }

    // 获取好友申请状态
    public void fetchApplyStatus(String applyIds) {
        // Exceptions, failures and empty status lists all still deliver chatList, so the parsed
        // messages always reach the page. Only a successful lookup changes applyState and
        // isExpired.
        RequestController.INSTANCE.getFriendApplyStatus(applyIds, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String toast) {
                callback.onMessagesLoaded(chatList);
            }

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                GetApplyStatusRes res = (GetApplyStatusRes) response.data;
                if (res != null && res.statusList != null && res.statusList.size() > 0) {
                    for (GetApplyStatusRes.Status status : res.statusList) {
                        for (ChatDetailData.ChatDetail chatDetail : chatList) {
                            // Each returned status updates the first chatList item with the same
                            // applyId, then the inner loop stops. Items missing from the response
                            // keep their earlier state.
                            if (status.applyId.equals(chatDetail.contentObj.applyId)) {
                                chatDetail.applyState = status.applyStatus;
                                chatDetail.isExpired = status.isExpired;
                                break;
                            }
                        }
                    }
                    callback.onMessagesLoaded(chatList);
                } else {
                    callback.onMessagesLoaded(chatList);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onMessagesLoaded(chatList);
            }
        });
    }

    // 处理好友申请
    @Override
    public void processApply(int position, boolean reject) {
        // Positions at or past the end of chatList return without a request.
        if (this.chatList.size() <= position)
            return;

        final ChatDetailData.ChatDetail chatDetail = this.chatList.get(position);
        if (chatDetail.contentObj == null)
            return;

        callback.showLoading("处理中...");
        // The API takes an agree flag, so reject is inverted. chatDetail is captured, so the
        // success handler updates the same item even if loadLatestChats shifts the list meanwhile.
        RequestController.INSTANCE.processFriendApply(chatDetail.contentObj.applyId, !reject, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String toast) {
                callback.hideLoading();
                callback.showToast(toast == null ? "操作失败" : toast);
            }

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                callback.hideLoading();
                // 更新本地的申请状态：2为已拒绝，1为已同意
                chatDetail.applyState = reject ? 2 : 1;
                callback.onMessagesLoaded(chatList);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.hideLoading();
                // A failed rejection only shows the message. A failed agreement goes to onApiError
                // with its code, which the page checks for the friend-limit cases.
                if (reject) {
                    callback.showToast(msg);
                } else {
                    callback.onApiError(code, msg);
                }
            }
        });
    }
}
