/*
 * Keeps one chat's message list in memory and keeps it in step with the server through
 * RequestController. loadChat settles groupId and accessToken, fetching a token when needed.
 * loadChatPage then requests a page, loadGroupMembersThenProcess fetches the member list once for
 * avatars, and processDetails parses each message's JSON content, picks its item type and hands
 * the whole list to the view. Single messages, from a push via onNewMessage or from
 * sendChatMessage, go through handleNewDetail, which inserts or replaces by id and assumes the
 * list is ordered by ascending id. Read marks and message levels are edited in place on the same
 * list before the view is told to refresh.
 */
package com.alranix.quqioffice.pages.messages.chatMessage;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.AccessTokenRes;
import com.alranix.quqioffice.model.ChatDetailContent;
import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.model.GetGroupInfoRes;
import com.alranix.quqioffice.session.SessionManager;

import app.util2.DateUtils;
import app.util2.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements FileActionListener so the bridge can drive it; every result reaches the UI only
 * through view.
 */
public class ChatMessagePresenter implements FileActionListener {
    ChatDetailView view;
    String groupId = "", accessToken = "";
    /**
     * Stays null until a getGroupInfo call returns a non-empty member list, so each later page
     * retries the fetch until one does; after that it is reused.
     */
    private List<GetGroupInfoRes.GroupMember> groupMembers;
    /**
     * Created lazily, cleared on a new session, and always handed to the view whole rather than
     * just the changed part.
     */
    List<ChatDetailData.ChatDetail> details;
    String lastDetailId = "";   // 分页加载的情况下，记录顶部的最后一条消息
    /**
     * Page key of the last load whose response was non-null; -1 means none, so the first
     * loadChatPage starts a new session unless it is called with -1.
     */
    int loadedPage = -1;

    public ChatMessagePresenter(ChatDetailView view) {
        this.view = view;
    }

    /**
     * Asks for only the single latest message (size 1, no cursor) under page and passes it to
     * handleNewDetail as not sent by this user; failures are ignored.
     */
    public void loadDetailPage(int page) {
        RequestController.INSTANCE.getChatDetailList(groupId, accessToken, "",
                page, 1, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse esResponse, boolean isCache) {
                ChatDetailData data = (ChatDetailData) esResponse.data;
                if (data != null) {
                    // Recorded even when the response holds no messages.
                    loadedPage = page;
                    if (data.chatDetails != null && data.chatDetails.size() > 0) {
                        handleNewDetail(data.chatDetails.get(0), false);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
            }

            @Override
            public void onException(Throwable throwable, String errMsg) {
            }
        });

    }

    /**
     * Parses a server page into display items and prepends them one by one, so the page lands
     * above what is shown and its own order is reversed; e.g. with [5,6] held, a page [4,3] gives
     * [4,5,6] and then [3,4,5,6].
     */
    public void processDetails(List<ChatDetailData.ChatDetail> chatDetails, boolean newSession) {
        if (details == null) {
            details = new ArrayList<>();
        }
        if (newSession) {
            details.clear();
        }

        for (ChatDetailData.ChatDetail chaDetail : chatDetails) {
            // Messages with empty content, or content that Gson parses to null, are neither shown
            // nor counted for lastDetailId.
            if (TextUtils.isEmpty(chaDetail.content)) {
                continue;
            }
            ChatDetailContent chatDetailContent = MyAppAgent.getInstance().getGson().fromJson(chaDetail.content, new TypeToken<ChatDetailContent>() {
            }.getType());
            chaDetail.contentObj = chatDetailContent;
            if (chatDetailContent == null) {
                continue;
            }

            // Item type is 1 for a team update, 5 for this user's file update, 4 for this user's
            // other messages, 3 for another sender's file update and 2 for anything else; the
            // team-update check comes before the sender check.
            if ("team_update".equals(chatDetailContent.type)) {
                chaDetail.itemType = 1;
            } else if (SessionManager.getInstance().getUserId() == chaDetail.senderId) {
                if ("doc_file_update".equals(chaDetail.contentObj.type)) {
                    chaDetail.itemType = 5;
                } else {
                    chaDetail.itemType = 4;
                }
            } else if ("doc_file_update".equals(chaDetail.contentObj.type)) {
                chaDetail.itemType = 3;
            } else {
                if ("group_announcement".equals(chaDetail.contentObj.type)) {
                    // Announcements show a fixed sender name and icon in place of the sender's.
                    chaDetail.senderName = "群公告";
                    chaDetail.iconRes = R.drawable.team_announcement_msg_icon;
                }
                chaDetail.itemType = 2;
            }

            if (!TextUtils.isEmpty(chaDetail.readPassportIds)) {
                // Wrapped in an ArrayList because Arrays.asList is fixed-size and markMessagesRead
                // later adds readers to it.
                chaDetail.readPassportIdAry = new ArrayList<>(Arrays.asList(chaDetail.readPassportIds.split(",")));
            }
            // Integer division: an id of 12345 passes 123 to friendlyTime.
            chaDetail.time = DateUtils.friendlyTime(chaDetail.id / 100);

            // Mentions are recoloured by rewriting the span's class attribute into an inline blue
            // style.
            if (!TextUtils.isEmpty(chaDetail.contentObj.content) && chaDetail.contentObj.content.contains("<span class=\"atwho-inserted\"")) {
                // 高亮提及人的配置
                chaDetail.contentObj.content = chaDetail.contentObj.content.replaceAll("<span class=\"atwho-inserted\"", "<span style=\"color: #4285f4\"");
            }

            // 给它添加头像
            if (groupMembers != null && chaDetail.senderId > 0 && TextUtils.isEmpty(chaDetail.senderIcon)) {
                // The first member with a matching passportId wins; a sender not in the list keeps
                // an empty icon.
                for (GetGroupInfoRes.GroupMember member : groupMembers) {
                    if (chaDetail.senderId == member.passportId) {
                        chaDetail.senderIcon = member.avatarUrl;
                        break;
                    }
                }
            }
            details.add(0, chaDetail);
        }

        // 记录顶部最新的消息id 分页加载时使用
        if (!details.isEmpty()) {
            lastDetailId = "" + details.get(0).id;
        }
        // Passes the accumulated list, not just this page.
        view.showMessages(details, newSession);
    }

    /**
     * nodeId 0 takes the group-chat branch, anything else the file-discussion branch. Either
     * proceeds when a group id and a token are available from the arguments or from earlier calls;
     * non-empty arguments replace the stored values and empty ones keep them. Without them a group
     * chat fetches a token first, while a file discussion shows an empty list as a new session.
     */
    @Override
    public void loadChat(long quqiId, long nodeId, String groupId, String accessToken, int listType) {
        if (nodeId == 0) {// 群聊
            if (!TextUtils.isEmpty(this.groupId + groupId) &&
                    !TextUtils.isEmpty(this.accessToken + accessToken)) {
                if (!TextUtils.isEmpty(groupId)) {
                    this.groupId = groupId;
                }
                if (!TextUtils.isEmpty(accessToken)) {
                    this.accessToken = accessToken;
                }
                loadChatPage(listType);
            } else {
                fetchAccessToken(quqiId, listType);
            }
        } else {// 文件评论讨论
            if (!TextUtils.isEmpty(this.groupId + groupId) &&
                    !TextUtils.isEmpty(this.accessToken + accessToken)) {
                if (!TextUtils.isEmpty(groupId)) {
                    this.groupId = groupId;
                }
                if (!TextUtils.isEmpty(accessToken)) {
                    this.accessToken = accessToken;
                }
                loadChatPage(listType);
            } else {
                view.showMessages(null, true);
            }
        }
    }

    /**
     * Requests a token and group id for quqiId; only when both come back non-empty are they stored
     * and the page loaded, so a success lacking either shows nothing.
     */
    public void fetchAccessToken(long quqiId, int listType) {
        RequestController.INSTANCE.getAccessToken(quqiId, 0L, new HttpCallback() {

            @Override
            public void onException(Throwable throwable, String errMsg) {
                view.showMessage(errMsg == null ? "获取失败" : errMsg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onSuccess(ESResponse esResponse, boolean isCache) {
                AccessTokenRes data = (AccessTokenRes) esResponse.data;

                if (data != null && !TextUtils.isEmpty(data.accessToken) && !TextUtils.isEmpty(data.groupId)) {
                    groupId = data.groupId;
                    accessToken = data.accessToken;
                    loadChatPage(listType);
                }
            }
        });
    }

    /**
     * listType acts as the page key. A key that differs from loadedPage clears the list and sends
     * no cursor. The same key continues above lastDetailId, 15 at a time.
     */
    public void loadChatPage(int listType) {
        boolean newSession = false;
        if (loadedPage != listType) {
            newSession = true;
        }
        // Final copy so the anonymous callback can capture it.
        final boolean freshSession = newSession;
        RequestController.INSTANCE.getChatDetailList(groupId, accessToken,
                newSession ? "" : lastDetailId, listType, 15, new HttpCallback() {
                    @Override
                    public void onSuccess(ESResponse esResponse, boolean isCache) {
                        ChatDetailData data = (ChatDetailData) esResponse.data;
                        if (data != null) {
                            // Set only on a non-null response, so after a failed load the next
                            // call with the same key still counts as a new session.
                            loadedPage = listType;
                            if (data.chatDetails != null && data.chatDetails.size() > 0) {
                                loadGroupMembersThenProcess(data.chatDetails, freshSession);
                            } else {
                                // An empty page skips processDetails, so details and lastDetailId
                                // stay as they were.
                                view.showMessages(data.chatDetails, freshSession);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        view.showMessage(msg);
                    }

                    @Override
                    public void onException(Throwable throwable, String errMsg) {
                        view.showMessage(errMsg == null ? "获取失败" : errMsg);
                    }
                });
    }

    /**
     * Every outcome, failures included, still processes the messages; without a member list they
     * are simply shown without filled-in avatars.
     */
    public void loadGroupMembersThenProcess(List<ChatDetailData.ChatDetail> chatDetails, boolean newSession) {
        if (groupMembers != null) {
            processDetails(chatDetails, newSession);
            return;
        }
        RequestController.INSTANCE.getGroupInfo(groupId, accessToken, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse esResponse, boolean isCache) {
                GetGroupInfoRes data = (GetGroupInfoRes) esResponse.data;
                if (data != null && data.groupInfo != null
                        && data.groupInfo.members != null
                        && data.groupInfo.members.size() > 0) {
                    if (groupMembers == null) {
                        groupMembers = new ArrayList<>();
                    } else {
                        groupMembers.clear();
                    }
                    groupMembers = data.groupInfo.members;
                }
                processDetails(chatDetails, newSession);
            }

            @Override
            public void onFailed(int code, String msg) {
                processDetails(chatDetails, newSession);
            }

            @Override
            public void onException(Throwable throwable, String errMsg) {
                processDetails(chatDetails, newSession);
            }
        });
    }

    /**
     * Adds or replaces one message, parsed and typed as in processDetails, then passes the full
     * list to appendMessages; a null message or one with empty or null-parsing content is dropped
     * without telling the view.
     */
    public void handleNewDetail(ChatDetailData.ChatDetail chaDetail, boolean sentBySelf) {
        if (chaDetail == null) return;
        if (details == null) {
            details = new ArrayList<>();
        }
        if (TextUtils.isEmpty(chaDetail.content)) return;

        LogUtils.logError("quqi", "processNewsMsg: chaDetail.content = " + chaDetail.content);
        ChatDetailContent chatDetailContent = MyAppAgent.getInstance().getGson()
                .fromJson(chaDetail.content, new TypeToken<ChatDetailContent>() {
                }.getType());
        chaDetail.contentObj = chatDetailContent;
        if (chatDetailContent == null) return;

        if ("team_update".equals(chatDetailContent.type)) {
            chaDetail.itemType = 1;
        } else if (SessionManager.getInstance().getUserId() == chaDetail.senderId) {
            if ("doc_file_update".equals(chaDetail.contentObj.type)) {
                chaDetail.itemType = 5;
            } else {
                chaDetail.itemType = 4;
            }
        } else if ("doc_file_update".equals(chaDetail.contentObj.type)) {
            chaDetail.itemType = 3;
        } else {
            chaDetail.itemType = 2;
        }
        if (!TextUtils.isEmpty(chaDetail.readPassportIds)) {
            chaDetail.readPassportIdAry = new ArrayList<>(Arrays.asList(chaDetail.readPassportIds.split(",")));
        }
        chaDetail.time = DateUtils.friendlyTime(chaDetail.id / 100);

        if (!TextUtils.isEmpty(chaDetail.contentObj.content) && chaDetail.contentObj.content.contains("<span class=\"atwho-inserted\"")) {
            // 高亮提及人的配置
            chaDetail.contentObj.content = chaDetail.contentObj.content.replaceAll("<span class=\"atwho-inserted\"", "<span style=\"color: #4285f4\"");
        }

        // 判断是否有重复消息
        int insertIndex = 0;
        int replacedDetailIndex = -1;
        // Scans from the highest-id end: an equal id is replaced in place, otherwise the message
        // goes right after the first smaller id; e.g. with ids [10,20,30], id 25 gets insertIndex
        // 2, id 20 replaces index 1 and id 5 falls through to index 0.
        for (int i = details.size() - 1; i >= 0; i--) {
            ChatDetailData.ChatDetail lastDetail = details.get(i);

            if (chaDetail.id == lastDetail.id) {
                // 续用原来用户头像
                chaDetail.senderIcon = lastDetail.senderIcon;
                //替换已存在的 新消息
                replacedDetailIndex = i;
                break;
            }

            if (chaDetail.id > lastDetail.id) {
                insertIndex = i + 1;
                break;
            }
        }

        // 给它添加头像
        if (groupMembers != null && chaDetail.senderId > 0 && TextUtils.isEmpty(chaDetail.senderIcon)) {
            for (GetGroupInfoRes.GroupMember member : groupMembers) {
                if (chaDetail.senderId == member.passportId) {
                    chaDetail.senderIcon = member.avatarUrl;
                    break;
                }
            }
        }
        // A replacement keeps the old position, and the copied icon means the member lookup above
        // is skipped when the old item already had one.
        if (replacedDetailIndex >= 0) {
            details.remove(replacedDetailIndex);
            details.add(replacedDetailIndex, chaDetail);
        } else {
            details.add(insertIndex, chaDetail);
        }

        // sentBySelf is true only on the sendChatMessage path.
        view.appendMessages(details, sentBySelf);
    }

    /**
     * Stores the new group and token before sending, so sendChatMessage uses them.
     */
    public void createGroupAndSend(String content, long quqiId, long nodeId, String messageLevel) {
        RequestController.INSTANCE.addChatGroup(quqiId, nodeId, new HttpCallback() {

            @Override
            public void onException(Throwable throwable, String errMsg) {
                view.showMessage(errMsg == null ? "获取失败" : errMsg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onSuccess(ESResponse esResponse, boolean isCache) {
                AccessTokenRes data = (AccessTokenRes) esResponse.data;

                if (data != null && !TextUtils.isEmpty(data.accessToken) && !TextUtils.isEmpty(data.groupId)) {
                    groupId = data.groupId;
                    accessToken = data.accessToken;

                    // Issued before the view is told, so onChatGroupCreated runs while the send
                    // request is still in flight.
                    sendChatMessage(content, messageLevel);

                    // 显示转达tip
                    view.onChatGroupCreated(groupId, accessToken);
                }
            }
        });
    }

    /**
     * Pushes for other groups are ignored; for this group, unless the page key is 2, only the
     * latest message is fetched and merged.
     */
    @Override
    public void onNewMessage(String groupId) {
        if (this.groupId != null && this.groupId.equals(groupId)) {
            if (loadedPage == 2) return;
            loadDetailPage(loadedPage);
        }
    }

    /**
     * Without a stored group id or token the group is created first and the message is sent from
     * that callback.
     */
    @Override
    public void sendMessage(String content, long quqiId, long nodeId, String messageLevel) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(accessToken)) {
            createGroupAndSend(content, quqiId, nodeId, messageLevel);
        } else {
            sendChatMessage(content, messageLevel);
        }
    }

    /**
     * Empty content sends nothing. A successful reply is merged as a self-sent item unless the
     * page key is 2; handleNewDetail drops a null reply.
     */
    public void sendChatMessage(String chatContent, String messageLevel) {
        if (TextUtils.isEmpty(chatContent)) return;

        RequestController.INSTANCE.sendChatMessage(chatContent, messageLevel, groupId, accessToken, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse esResponse, boolean isCache) {
                ChatDetailData.ChatDetail data = (ChatDetailData.ChatDetail) esResponse.data;
                if (loadedPage == 2) return;
                handleNewDetail(data, true);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onException(Throwable throwable, String errMsg) {
                view.showMessage(errMsg == null ? "消息送失败" : errMsg);
            }
        });
    }

    /**
     * Sets the level on the first item with messageId and refreshes once; another group, no list
     * or no match leaves the view untouched.
     */
    @Override
    public void updateMessageLevel(String groupId, long messageId, int messageLevel) {
        if (this.groupId != null && this.groupId.equals(groupId)) {
            if (details == null) return;
            for (ChatDetailData.ChatDetail detail : details) {
                if (messageId == detail.id) {
                    detail.messageLevel = messageLevel;
                    view.showRefreshedMessages(details);
                    return;
                }
            }
        }
    }

    /**
     * Ignored for other groups and before any list has been processed.
     */
    @Override
    public void markMessagesRead(String groupId, long lastReadId, long nowReadId, long readerId) {
        // Adds readerId as a reader to every message with lastReadId < id <= nowReadId, at most
        // once each.
        // readCount excludes one entry, e.g. 3 ids give 2. Every item gets a list, even outside
        // the range.
        if (this.groupId != null && this.groupId.equals(groupId)) {
            if (details == null) return;
            for (ChatDetailData.ChatDetail detail : details) {
                if (detail.readPassportIdAry == null) {
                    detail.readPassportIdAry = new ArrayList<>();
                }
                // Readers are held as strings, so readerId is matched in string form; e.g.
                // lastReadId 100 and nowReadId 102 touch ids 101 and 102 only.
                if (lastReadId < detail.id && nowReadId >= detail.id && detail.readPassportIdAry.indexOf(readerId + "") < 0) {
                    detail.readPassportIdAry.add(readerId + "");
                    detail.readCount = (detail.readPassportIdAry.size() - 1);
                }
            }
            // Refreshes even when no item changed.
            view.showRefreshedMessages(details);
        }
    }
}
