// Server stand-in (see StandInServer): chats and notices. Each team has a chat group, each file a
// discussion group, and each account three notice groups (team notices, system notices, friend
// notices, group types 4, 5 and 6). Messages are ServerState.ChatMessage records whose content is
// the JSON the app parses (type, sub_type, content, ...); a member's read mark per group decides
// unread counts and read receipts. New messages are pushed as 10004, reads as 10005/10001.
package com.alranix.quqioffice.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public class MessagesApi extends Api {
    public static final int GROUP_TEAM = 1;
    public static final int GROUP_FILE = 3;
    public static final int GROUP_TEAM_NOTIFY = 4;
    public static final int GROUP_SYSTEM = 5;
    public static final int GROUP_FRIEND = 6;
    public static final int ERR_CHAT_OFF = 1501;

    private static final String TOKENS = "chat.tokens";
    private static final String READ = "chat.read";
    private static final String LAST_ID = "chat.lastId";

    @Override
    public void register(Router r) {
        r.get("/api/comment/group/new/lastMessageInfos", this::chatList);
        r.get("/api/comment/group/getAcessToken", req -> teamOrFileToken(req, false));
        r.post("/api/comment/group/addGroup", req -> teamOrFileToken(req, true));
        r.get("/api/system/group/getAcessToken", this::noticeToken);
        r.get("/chat/message/list", this::messages);
        r.get("/chat/group/info/get", this::groupInfo);
        r.post("/chat/message/send", this::send);
    }

    // ------------------------------------------------------------------ groups

    public static String teamGroup(long quqiId) {
        return "t" + quqiId;
    }

    public static String fileGroup(long quqiId, long nodeId) {
        return "f" + quqiId + "_" + nodeId;
    }

    public static String noticeGroup(int groupType, long passportId) {
        return "n" + groupType + "_" + passportId;
    }

    static int groupType(String groupId) {
        if (groupId.startsWith("t")) {
            return GROUP_TEAM;
        }
        if (groupId.startsWith("f")) {
            return GROUP_FILE;
        }
        return Integer.parseInt(groupId.substring(1, groupId.indexOf('_')));
    }

    /** The team of a team or file group, or null. */
    static ServerState.Team teamOf(ServerState state, String groupId) {
        if (!groupId.startsWith("t") && !groupId.startsWith("f")) {
            return null;
        }
        String id = groupId.substring(1);
        int cut = id.indexOf('_');
        try {
            return state.teams.get(Long.parseLong(cut < 0 ? id : id.substring(0, cut)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Who is in the group: the active members of its team, or the owner of a notice group. */
    static List<Long> membersOf(ServerState state, String groupId) {
        List<Long> list = new ArrayList<>();
        if (groupId.startsWith("n")) {
            list.add(Long.parseLong(groupId.substring(groupId.indexOf('_') + 1)));
            return list;
        }
        ServerState.Team team = teamOf(state, groupId);
        if (team != null) {
            for (ServerState.Member member : TeamsApi.activeMembers(team)) {
                list.add(member.passportId);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <T> Map<String, T> map(ServerState state, String key) {
        Object map = state.extra.get(key);
        if (map == null) {
            map = new HashMap<String, T>();
            state.extra.put(key, map);
        }
        return (Map<String, T>) map;
    }

    /** The chat token of the account for the group, made once. */
    static String tokenFor(ServerState state, String groupId, long passportId) {
        Map<String, String> tokens = map(state, TOKENS);
        String owner = groupId + "|" + passportId;
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            if (entry.getValue().equals(owner)) {
                return entry.getKey();
            }
        }
        String token = state.newToken();
        tokens.put(token, owner);
        return token;
    }

    static long readMark(ServerState state, String groupId, long passportId) {
        Long mark = MessagesApi.<Long>map(state, READ).get(groupId + "|" + passportId);
        return mark == null ? 0 : mark;
    }

    static List<ServerState.ChatMessage> messagesOf(ServerState state, String groupId) {
        List<ServerState.ChatMessage> list = new ArrayList<>();
        for (ServerState.ChatMessage message : state.messages) {
            if (message.groupId.equals(groupId)) {
                list.add(message);
            }
        }
        return list;
    }

    /** How many messages of the group the account has not read (others' messages only). */
    public static int unreadOf(ServerState state, String groupId, long passportId) {
        synchronized (state) {
            return unread(state, groupId, passportId);
        }
    }

    static int unread(ServerState state, String groupId, long passportId) {
        long mark = readMark(state, groupId, passportId);
        int count = 0;
        for (ServerState.ChatMessage message : messagesOf(state, groupId)) {
            if (message.id > mark && message.senderId != passportId) {
                count++;
            }
        }
        return count;
    }

    // ------------------------------------------------------------------ posting

    /**
     * Adds a message to a group and pushes 10004 to its members. The id holds the time: the app
     * shows id / 100 as the time in milliseconds.
     */
    public static ServerState.ChatMessage post(StandInServer server, String groupId, long senderId, Map<String, Object> content, int level) {
        ServerState state = server.state();
        ServerState.ChatMessage message = new ServerState.ChatMessage();
        List<Long> members;
        synchronized (state) {
            Object last = state.extra.get(LAST_ID);
            long id = System.currentTimeMillis() * 100;
            if (last instanceof Long && (Long) last >= id) {
                id = (Long) last + 1;
            }
            state.extra.put(LAST_ID, id);
            message.id = id;
            message.groupId = groupId;
            message.senderId = senderId;
            message.content = GSON.toJson(content);
            message.level = String.valueOf(level);
            message.time = id / 100 / 1000;
            state.messages.add(message);
            if (senderId > 0) {
                MessagesApi.<Long>map(state, READ).put(groupId + "|" + senderId, id);
            }
            members = membersOf(state, groupId);
        }
        for (long member : members) {
            TeamsApi.push(server, member, 10004, obj("group_id", groupId, "last_message_time", message.time));
        }
        return message;
    }

    /** A line in the team chat about a change of the team (joined, left, renamed, ...). */
    static void teamUpdate(StandInServer server, ServerState.Team team, long actorId, String text) {
        post(server, teamGroup(team.quqiId), actorId, obj("type", "team_update", "sender", String.valueOf(actorId),
                "content", text, "group_name", team.name, "group_quqi_id", team.quqiId), 1);
    }

    /** A notice to one account in its team (4), system (5) or friend (6) notice group. */
    public static ServerState.ChatMessage notifyUser(StandInServer server, long passportId, int groupType, Map<String, Object> content) {
        return post(server, noticeGroup(groupType, passportId), 0, content, 1);
    }

    // ------------------------------------------------------------------ answers

    private Map<String, Object> detailJson(ServerState.ChatMessage message, List<Long> members) {
        StringBuilder readers = new StringBuilder();
        int count = 0;
        if (message.senderId > 0) {
            readers.append(message.senderId);
            for (long member : members) {
                if (member != message.senderId && readMark(state, message.groupId, member) >= message.id) {
                    readers.append(',').append(member);
                    count++;
                }
            }
        }
        ServerState.Team team = teamOf(state, message.groupId);
        ServerState.Account sender = state.accounts.get(message.senderId);
        int level;
        try {
            level = Integer.parseInt(message.level);
        } catch (RuntimeException e) {
            level = 1;
        }
        return obj("group_id", message.groupId, "message_level", level, "read_cnt", count, "id", message.id,
                "sender", message.senderId, "name", sender == null ? "" : TeamsApi.displayName(state, team, message.senderId),
                "is_recall", Boolean.TRUE.equals(message.attrs.get("recalled")), "read_passport_ids", readers.toString(),
                "content", message.content, "sendAvatar", sender == null ? "" : sender.avatarUrl);
    }

    /** The group behind a token, if the token is the signed-in account's; else null. */
    private String groupOfToken(ApiRequest req) {
        String owner = MessagesApi.<String>map(state, TOKENS).get(req.param("access_token", ""));
        String groupId = req.param("group_id", "");
        if (owner == null || !owner.equals(groupId + "|" + req.account.passportId)) {
            return null;
        }
        return membersOf(state, groupId).contains(req.account.passportId) ? groupId : null;
    }

    private static String plain(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }

    private Map<String, Object> chatInfo(String groupId, int groupType, long quqiId, long passportId) {
        List<ServerState.ChatMessage> list = messagesOf(state, groupId);
        ServerState.ChatMessage last = list.isEmpty() ? null : list.get(list.size() - 1);
        String lastMessage = "";
        String senderName = "";
        if (last != null) {
            Map<String, Object> content = GSON.fromJson(last.content, Map.class);
            Map<String, Object> summary = new LinkedHashMap<>(content);
            summary.put("content", plain((String) content.get("content")));
            ServerState.Team team = teamOf(state, groupId);
            senderName = last.senderId > 0 ? TeamsApi.displayName(state, team, last.senderId) : "";
            summary.put("operator", last.senderId > 0 ? java.util.Collections.singletonList(obj("name", senderName)) : new ArrayList<>());
            lastMessage = GSON.toJson(summary);
        }
        boolean atMe = false;
        long mark = readMark(state, groupId, passportId);
        for (ServerState.ChatMessage message : list) {
            Object text = GSON.fromJson(message.content, Map.class).get("content");
            if (message.id > mark && text instanceof String && ((String) text).contains("data-atwho-passport-id=\"" + passportId + "\"")) {
                atMe = true;
            }
        }
        return obj("group_id", groupId, "last_message", lastMessage, "last_message_id", last == null ? "" : String.valueOf(last.id),
                "last_message_sender_name", senderName, "last_time", last == null ? 0 : last.time,
                "last_read_message_id", String.valueOf(mark), "group_type", groupType, "is_at_me", atMe ? "1" : "0",
                "untreate_cnt", unread(state, groupId, passportId), "quqi_id", quqiId);
    }

    /**
     * One row per team asked for (groups), the pinned ones (sticks) first, then the newest chat
     * first, and one row per notice group that holds messages.
     */
    private MockResponse chatList(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        long me = req.account.passportId;
        List<String> sticks = new ArrayList<>();
        for (String id : req.param("sticks", "").split(",")) {
            sticks.add(id.trim());
        }
        List<Map<String, Object>> pinned = new ArrayList<>();
        List<Map<String, Object>> others = new ArrayList<>();
        synchronized (state) {
            for (String id : req.param("groups", "").split(",")) {
                ServerState.Team team;
                try {
                    team = state.teams.get(Long.parseLong(id.trim()));
                } catch (NumberFormatException e) {
                    continue;
                }
                if (TeamsApi.active(team, me) == null) {
                    continue;
                }
                Map<String, Object> row = chatInfo(teamGroup(team.quqiId), GROUP_TEAM, team.quqiId, me);
                (sticks.contains(id.trim()) ? pinned : others).add(row);
            }
            java.util.Comparator<Map<String, Object>> newest = (a, b) ->
                    Long.compare(((Number) b.get("last_time")).longValue(), ((Number) a.get("last_time")).longValue());
            pinned.sort(newest);
            others.sort(newest);
            pinned.addAll(others);
            for (int type : new int[]{GROUP_TEAM_NOTIFY, GROUP_SYSTEM, GROUP_FRIEND}) {
                if (!messagesOf(state, noticeGroup(type, me)).isEmpty()) {
                    pinned.add(chatInfo(noticeGroup(type, me), type, 0, me));
                }
            }
        }
        return ok(obj("message_info", pinned));
    }

    /**
     * The token of a team chat (node_id 0) or a file discussion; passport_id carries the team's
     * id, as the app sends it. A file discussion is made on the first addGroup.
     */
    private MockResponse teamOrFileToken(ApiRequest req, boolean create) {
        if (req.account == null) {
            return loginError();
        }
        long quqiId = req.longParam("passport_id", 0);
        long nodeId = req.longParam("node_id", 0);
        synchronized (state) {
            ServerState.Team team = state.teams.get(quqiId);
            if (TeamsApi.active(team, req.account.passportId) == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "群组不存在或您已不在该群组");
            }
            if (nodeId != 0) {
                ServerState.Node node = state.nodes.get(nodeId);
                if (node == null || node.quqiId != quqiId || node.deleted) {
                    return fail(1, "文件不存在");
                }
                if (!create && !Boolean.TRUE.equals(node.attrs.get("discussion"))) {
                    return ok(obj("access_chat_token", "", "comment_group_id", ""));
                }
                node.attrs.put("discussion", true);
            }
            String groupId = nodeId == 0 ? teamGroup(quqiId) : fileGroup(quqiId, nodeId);
            return ok(obj("access_chat_token", tokenFor(state, groupId, req.account.passportId), "comment_group_id", groupId));
        }
    }

    private MockResponse noticeToken(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        int type = req.intParam("group_type", 0);
        if (type != GROUP_TEAM_NOTIFY && type != GROUP_SYSTEM && type != GROUP_FRIEND) {
            return fail(1, "参数错误");
        }
        synchronized (state) {
            String groupId = noticeGroup(type, req.account.passportId);
            return ok(obj("access_chat_token", tokenFor(state, groupId, req.account.passportId), "comment_group_id", groupId));
        }
    }

    /**
     * A page of the group's messages, newest first, older than last_message_id when given; type 2
     * keeps the important ones (level 2 or 3). The first page marks the group read and tells the
     * other members (10005 with proc 10001).
     */
    private MockResponse messages(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        long me = req.account.passportId;
        long before = req.longParam("last_message_id", Long.MAX_VALUE);
        int type = req.intParam("type", 3);
        int size = Math.max(1, req.intParam("page_size", 15));
        Map<String, Object> readChange = null;
        List<Long> members;
        String groupId;
        Map<String, Object> answer;
        synchronized (state) {
            groupId = groupOfToken(req);
            if (groupId == null) {
                return fail(1, "无权查看该会话");
            }
            members = membersOf(state, groupId);
            List<ServerState.ChatMessage> all = messagesOf(state, groupId);
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0 && page.size() < size; i--) {
                ServerState.ChatMessage message = all.get(i);
                if (message.id >= before) {
                    continue;
                }
                if (type == 2 && !"2".equals(message.level) && !"3".equals(message.level)) {
                    continue;
                }
                page.add(detailJson(message, members));
            }
            long mark = readMark(state, groupId, me);
            int unread = unread(state, groupId, me);
            answer = obj("messages", page, "last_read_message_id", String.valueOf(mark), "unread_cnt", unread);
            if (before == Long.MAX_VALUE && !all.isEmpty() && all.get(all.size() - 1).id > mark) {
                long newest = all.get(all.size() - 1).id;
                MessagesApi.<Long>map(state, READ).put(groupId + "|" + me, newest);
                readChange = obj("proc", 10001, "data", obj("group_id", groupId, "last_read_message_id", mark,
                        "now_read_message_id", newest, "passport_id", me));
            }
        }
        if (readChange != null) {
            for (long member : members) {
                if (member != me) {
                    TeamsApi.push(server, member, 10005, readChange);
                }
            }
        }
        return ok(answer);
    }

    private MockResponse groupInfo(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            String groupId = groupOfToken(req);
            if (groupId == null) {
                return fail(1, "无权查看该会话");
            }
            ServerState.Team team = teamOf(state, groupId);
            List<Map<String, Object>> members = new ArrayList<>();
            for (long passportId : membersOf(state, groupId)) {
                ServerState.Account account = state.accounts.get(passportId);
                members.add(obj("passport_id", passportId, "avatar_url", account == null ? "" : account.avatarUrl,
                        "name", TeamsApi.displayName(state, team, passportId),
                        "last_read_message_id", readMark(state, groupId, passportId)));
            }
            return ok(obj("group_info", obj("group_id", groupId, "creator_passport_id", team == null ? 0 : team.ownerId,
                    "created_time", team == null ? 0 : team.createTime, "members", members)));
        }
    }

    /**
     * Sends a text to a team chat or file discussion. In a super team whose chat the admins
     * closed, only admins may send.
     */
    private MockResponse send(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        String content = req.param("content", "");
        if (content.trim().isEmpty()) {
            return fail(1, "不能发送空消息");
        }
        String groupId;
        synchronized (state) {
            groupId = groupOfToken(req);
            if (groupId == null || groupId.startsWith("n")) {
                return fail(1, "无权在该会话发言");
            }
            ServerState.Team team = teamOf(state, groupId);
            ServerState.Member me = TeamsApi.active(team, req.account.passportId);
            if (team.type == TeamsApi.TYPE_SUPER && !me.admin && !TeamsApi.on(team, "chat_on_off")) {
                return fail(ERR_CHAT_OFF, "管理员已关闭群聊");
            }
        }
        int level;
        try {
            level = Integer.parseInt(req.param("message_level", "1"));
        } catch (NumberFormatException e) {
            level = 1;
        }
        ServerState.ChatMessage message = post(server, groupId, req.account.passportId, obj("type", "text",
                "sender", String.valueOf(req.account.passportId), "content", content), level < 1 || level > 3 ? 1 : level);
        synchronized (state) {
            return ok(detailJson(message, membersOf(state, groupId)));
        }
    }
}
