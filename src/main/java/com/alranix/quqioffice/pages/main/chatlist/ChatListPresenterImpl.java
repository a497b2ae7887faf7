package com.alranix.quqioffice.pages.main.chatlist;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.ChatListData;
import com.alranix.quqioffice.model.ChatListData.ChatInfo;
import com.alranix.quqioffice.model.ChatListMsg;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.session.SessionManager;
import app.util2.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatListPresenterImpl implements ChatListPresenter {
    ChatListView view;
    /**
     * Rebuilt in place, so the view receives the same list instance each time.
     */
    private List<ChatInfo> chatItems = new ArrayList<>();
    private int unreadTotal = 0;
    private List<Integer> unreadPositions;

    public ChatListPresenterImpl(ChatListView view) {
        this.view = view;
    }

    /**
     * With no teams in the session it returns early, leaving the previous list, totals and view
     * untouched.
     */
    public void buildChatList(List<ChatInfo> items) {
        List<Team> teams = SessionManager.getInstance().getTeams();
        if (teams == null || teams.size() < 1) {
            return;
        }

        unreadTotal = 0;
        chatItems.clear();

        // Reused and cleared, so the view keeps the same instance.
        if (unreadPositions == null) {
            unreadPositions = new ArrayList<>();
        } else {
            unreadPositions.clear();
        }

        ChatInfo groupNotifyItem = null;
        ChatInfo systemNotifyItem = null;
        ChatInfo friendNotifyItem = null;
        for (int i = 0; i < items.size(); i++) {
            ChatInfo item = items.get(i);
            // Notify entries (4, 5, 6) get fixed titles and are held aside; if two share a type
            // the later one wins.
            if (item.groupType == 4 || item.groupType == 5 || item.groupType == 6) {
                if (item.groupType == 4) {
                    item.teamName = "群组消息";
                    groupNotifyItem = item;
                } else if (item.groupType == 5) {
                    item.teamName = "系统消息";
                    systemNotifyItem = item;
                } else if (item.groupType == 6) {
                    item.teamName = "好友消息";
                    friendNotifyItem = item;
                }
                item.date = DateUtils.friendlyTime(item.lastTime);
                if (!TextUtils.isEmpty(item.lastMessage)) {
                    item.msg = MyAppAgent.getInstance().getGson()
                            .fromJson(item.lastMessage, new TypeToken<ChatListMsg>() {
                            }.getType());
                    if (item.msg != null) {
                        item.lastMessageSenderName = item.msg.groupName;
                    }
                }
                if (item.unreadCnt > 0) {
                    // Recorded positions are indices into the incoming items, not into chatItems.
                    unreadPositions.add(i);
                    unreadTotal += item.unreadCnt;
                }
                item.itemType = 0;
                continue;
            }

            // Ordinary chats are kept only if their quqiId matches a session team; unmatched chats
            // are dropped and their unread counts not summed.
            for (Team team : teams) {
                if (item.quqiId != team.quqiId) {
                    continue;
                }
                unreadTotal = unreadTotal + item.unreadCnt;
                item.teamName = team.name;
                item.teamIcon = team.avatarUrl;
                item.isStick = team.isStick;
                item.date = DateUtils.friendlyTime(item.lastTime);

                if (!TextUtils.isEmpty(item.lastMessage)) {
                    item.msg = MyAppAgent.getInstance().getGson()
                            .fromJson(item.lastMessage, new TypeToken<ChatListMsg>() {
                            }.getType());
                    if (item.msg != null && "group_announcement".equals(item.msg.type)) {
                        item.lastMessageSenderName = "群公告";
                    }
                }

                if (item.unreadCnt > 0) {
                    unreadPositions.add(i);
                }

                // Falls back to the first operator's name when no sender name is set.
                if (TextUtils.isEmpty(item.lastMessageSenderName)
                        && item.msg != null && item.msg.operators != null && item.msg.operators.size() > 0) {
                    item.lastMessageSenderName = item.msg.operators.get(0).name;
                }
                item.itemType = 0;
                chatItems.add(item);
                break;
            }
        }
        // Each add(0) pushes earlier entries down, giving the order system, friend, group.
        List<ChatInfo> notifyItems = new ArrayList<>();
        if (groupNotifyItem != null) {
            notifyItems.add(0, groupNotifyItem);
        }
        if (friendNotifyItem != null) {
            notifyItems.add(0, friendNotifyItem);
        }
        if (systemNotifyItem != null) {
            notifyItems.add(0, systemNotifyItem);
        }
        if (notifyItems.size() > 0) {
            // Type 101 is the adapter's empty row, placed after the notify entries and before the
            // chats.
            ChatInfo emptyItem = new ChatInfo(101);
            notifyItems.add(emptyItem);
            this.chatItems.addAll(0, notifyItems);
        }
        view.showChatList(chatItems, unreadTotal, unreadPositions);
    }

    @Override
    public void onGroupChanged(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        if (chatItems == null) {
            return;
        }

        boolean hasGroup = false;
        for (ChatInfo item : chatItems) {
            // Reload only when the changed group is on screen.
            if (groupId.equals(item.groupId)) {
                hasGroup = true;
                break;
            }
        }

        if (!hasGroup) {
            return;
        }

        getData();
    }

    @Override
    public void getData() {
        // Builds comma-separated ids, e.g. teams 11, 12, 13 with 12 stuck give "11,12,13" and
        // "12"; type 2 teams are left out of both.
        StringBuilder teamsStrBuilder = new StringBuilder();
        StringBuilder stickStrBuilder = new StringBuilder();

        long quqiId = 0;
        List<Team> teams = SessionManager.getInstance().getTeams();
        // Requires a non-null team list.
        for (Team team : teams) {
            // The first team in session order, including type 2, becomes the default current team
            // when none is set.
            if (quqiId == 0) {
                quqiId = team.quqiId;
            }
            if (team.type == 2) {
                continue;
            }
            teamsStrBuilder.append(team.quqiId);
            teamsStrBuilder.append(",");

            if (team.isStick == 1) {
                stickStrBuilder.append(team.quqiId);
                stickStrBuilder.append(",");
            }
        }
        // Drop the trailing comma.
        if (stickStrBuilder.length() > 0) {
            stickStrBuilder.deleteCharAt(stickStrBuilder.length() - 1);
        }
        if (teamsStrBuilder.length() > 0) {
            teamsStrBuilder.deleteCharAt(teamsStrBuilder.length() - 1);
        }

        if (SessionManager.getInstance().getCurrentTeamId() == 0 && quqiId != 0) {
            SessionManager.getInstance().setCurrentTeamId(quqiId);
        }

        view.showLoading();
        RequestController.INSTANCE.getChatList(teamsStrBuilder.toString(), stickStrBuilder.toString(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(ESResponse response, boolean fromCache) {
                        view.dismissLoading();
                        ChatListData data = (ChatListData) response.data;
                        // A missing or empty list shows an empty view with null list and
                        // positions.
                        if (data != null && data.chatList != null && data.chatList.size() > 0) {
                            buildChatList(((ChatListData) response.data).chatList);
                        } else {
                            view.showChatList(null, 0, null);
                        }
                    }

                    @Override
                    public void onFailed(int responseCode, String msg) {
                        view.dismissLoading();
                        view.showToast(msg);
                    }

                    @Override
                    public void onException(Throwable e, String msg) {
                        view.dismissLoading();
                        view.showToast(msg == null ? "获取失败" : msg);
                    }
                });

    }

    @Override
    public void clearUnread(int position) {
        // Out-of-range positions are ignored, and only rows with unread messages change.
        if (chatItems != null && position >= 0 && chatItems.size() > position) {
            if (chatItems.get(position).unreadCnt > 0) {
                unreadTotal -= chatItems.get(position).unreadCnt;
                chatItems.get(position).unreadCnt = 0;
                // Integer.valueOf makes this remove(Object), removing the value rather than the
                // element at that index.
                unreadPositions.remove(Integer.valueOf(position));
                view.showChatList(chatItems, unreadTotal, unreadPositions);
            }
        }
    }
}
