// Server stand-in (see StandInServer): teams (groups) as their members see them: the team list and
// its unread states, names, banners, announcements, types and switches, members (nicknames, removal, leaving,
// handing over), dissolving, creating, invitations (credential links and their join page,
// friends), join applications and footprints. Pushes 10010 (a team changed) and 10011 (left a
// team) to the members concerned, and 10001 sub type 8 to admins when a join application arrives.
package com.alranix.quqioffice.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class TeamsApi extends Api {
    /** A personal disk, a super team, and the type given to groups made without a type. */
    public static final int TYPE_PERSONAL = 2;
    public static final int TYPE_SUPER = 21;
    public static final int TYPE_NORMAL = 1;
    /** Groups an account may own: normal ones without and with the top VIP (type 4), super ones. */
    public static final int MAX_NORMAL_TEAMS = 10;
    public static final int MAX_NORMAL_TEAMS_VIP = 30;
    public static final int MAX_SUPER_TEAMS = 3;
    public static final int NAME_MAX_LENGTH = 10;

    public static final int ERR_NO_TEAM = 1401;
    public static final int ERR_NOT_ADMIN = 1403;
    public static final int ERR_TEAM_LIMIT = 100002;
    public static final int ERR_MEMBER_LIMIT = 100003;
    public static final int ERR_BAD_NAME = 700003;

    private static final String APPLICATIONS = "teams.applications";
    
    /** A request to join a team, made on the join page of an invite link. */
    public static class Application {
        public long id;
        public long quqiId;
        public long applicantId;
        /** 0 waiting, 1 agreed, 2 refused. */
        public int status;
        public long time = System.currentTimeMillis() / 1000;
    }

    private interface TeamAction {
        MockResponse run(ServerState.Team team, ServerState.Member me) throws Exception;
    }

    @Override
    public void register(Router r) {
        r.get("/v1/group/list", this::teamList);
        r.get("/api/team/info", this::teamInfo);
        r.get("/v1/group/passport/batch/count", this::memberCounts);
        r.get("/api/node/getRootNotifyandOnOff", this::teamStates);
        r.post("/api/node/setNotify", req -> member(req, req.longParam("quqi_id", 0), false, (team, me) -> {
            me.attrs.put("read_mark", state.nextId());
            return ok();
        }));

        // The member's own switches, then the team's, which only admins set.
        r.put("/v1/passportStickOnOff/{quqiId}", req -> member(req, pathId(req), false, (team, me) -> {
            me.stick = req.intParam("on_off", 0) == 1;
            return ok();
        }));
        r.put("/v1/appPushOnOff/{quqiId}", req -> member(req, pathId(req), false, (team, me) -> {
            me.attrs.put("app_push_on_off", req.intParam("on_off", 1) == 1 ? 1 : 0);
            return ok();
        }));
        r.put("/api/node/setNotifyOnOff", req -> member(req, req.longParam("quqi_id", 0), false, (team, me) -> {
            me.attrs.put("node_notify_on_off", req.intParam("on_off", 1) == 1 ? 1 : 0);
            return ok();
        }));
        teamSwitch(r, "/api/team/setShareOnOff", "share_on_off");
        teamSwitch(r, "/v1/auditJoinOnOff/{quqiId}", "audit_join_on_off");
        teamSwitch(r, "/v1/shareInviteOnOff/{quqiId}", "share_invite_on_off");
        teamSwitch(r, "/v1/allowSearchedOnOff/{quqiId}", "allow_searched_on_off");
        teamSwitch(r, "/v1/groupChatOnOff/{quqiId}", "chat_on_off");
        teamSwitch(r, "/v1/showGroupMembersOnOff/{quqiId}", "member_list_on_off");
        teamSwitch(r, "/v1/groupMemberInviteOnOff/{quqiId}", "member_invite_on_off");
        r.get("/v1/groupChatOnOff/{quqiId}", req -> switchState(req, "chat_on_off"));
        r.get("/v1/showGroupMembersOnOff/{quqiId}", req -> switchState(req, "member_list_on_off"));
        r.get("/v1/groupMemberInviteOnOff/{quqiId}", req -> switchState(req, "member_invite_on_off"));
        r.get("/api/team/onOff", req -> member(req, req.longParam("quqi_id", 0), false, (team, me) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            for (String key : new String[]{"member_list_on_off", "member_invite_on_off", "share_invite_on_off",
                    "allow_searched_on_off", "audit_join_on_off", "share_on_off", "chat_on_off"}) {
                data.put(key, on(team, key) ? 1 : 0);
            }
            return ok(data);
        }));

        r.put("/v1/group/{quqiId}/name", this::rename);
        r.get("/v1/group/{quqiId}/baseInfo", req -> member(req, pathId(req), false, (team, me) -> ok(baseInfo(team))));
        // A member asks whether the team has an announcement; an admin writes it on the
        // announcement page, which sends it with content=text (blank takes it down).
        r.get("/v1/groupAnnouncement/{quqiId}/check", req -> member(req, pathId(req), false,
                (team, me) -> ok(obj("is_exist", !"".equals(team.attrs.getOrDefault("announcement", ""))))));
        r.get("/v1/groupAnnouncement/{quqiId}/publish", req -> member(req, pathId(req), true, (team, me) -> {
            team.attrs.put("announcement", req.param("content", "").trim());
            StandInServer.log("announcement of " + team.name + ": " + team.attrs.get("announcement"));
            return ok();
        }));
        r.put("/v1/group/{quqiId}/illustration", this::uploadBanner);
        r.put("/v1/group/{quqiId}/illustration/default", req -> member(req, pathId(req), true, (team, me) -> {
            team.bannerUrl = "";
            team.attrs.remove("banner");
            changed(team, 0);
            return ok(baseInfo(team));
        }));
        r.get("/v1/group/{quqiId}/illustration/image", this::bannerImage);
        r.put("/v1/group/{quqiId}/type", req -> member(req, pathId(req), true, (team, me) -> {
            int typeId = req.intParam("type_id", 0);
            if (team.type == TYPE_SUPER || groupType(typeId) == null) {
                return fail(1, "群组类型不可用");
            }
            team.type = typeId;
            team.typeId = typeId;
            changed(team, 0);
            return ok();
        }));
        r.get("/v1/groupType", req -> ok(obj("groupTypes", groupTypes())));
        r.get("/v1/groupType/info", req -> ok(obj("groupTypes", groupTypes())));
        r.get("/v1/groupType/selectAllowed", req -> ok(obj("groupTypes", groupTypes())));
        r.get("/v1/groupType/createConfig", req -> ok(obj(
                "normal", obj("maxMemberCount", "20", "maxStorageSize", "50G"),
                "super", obj("maxMemberCount", "500", "maxStorageSize", "1T", "encryptedSpaceTip", "超级群组可开启加密空间"))));

        r.get("/v1/group/{quqiId}/passport/list", req -> members(req, false));
        r.get("/v1/group/{quqiId}/passport/list/all", req -> members(req, true));
        r.put("/v1/group/{quqiId}/passport/{passportId}/nickname", this::nickname);
        r.delete("/v1/group/{quqiId}/passport", this::quit);
        r.delete("/v1/group/{quqiId}/passport/batch/{passportIds}", this::removeMembers);
        r.delete("/v2/group/{quqiId}", this::dissolve);
        r.post("/v1/group/normal", req -> create(req, false));
        r.post("/v1/group/super", req -> create(req, true));
        r.get("/auth/company/isPresetSuccess", req -> member(req, req.longParam("quqi_id", 0), false,
                (team, me) -> ok(obj("quqi_id", team.quqiId, "company_id", team.quqiId, "is_preset_success", 1))));

        r.get("/v1/invitationCredential/{quqiId}", this::credential);
        r.get("/join/company/team.html", this::joinPage);
        r.get("/join/company/join", this::join);
        r.post("/v1/group/{quqiId}/inviteFriendsJoin", this::inviteFriends);
        r.get("/v1/group/{quqiId}/friend/list", this::friendsToInvite);
        r.get("/v1/application/last", this::lastApplication);
        r.put("/v1/application/{applicationId}", this::processApplication);
        r.get("/v1/application/list/{applicationIds}", this::applicationStates);

        r.post("/footprint/v1/groupFootprint", req -> member(req, req.longParam("quqi_id", 0), false, (team, me) -> {
            me.attrs.put("access_time", System.currentTimeMillis() / 1000);
            return ok();
        }));
        r.get("/footprint/v1/groupFootprints", req -> member(req, req.longParam("quqi_id", 0), false,
                (team, me) -> ok(obj("footprint", footprints(team)))));

    }

    // ------------------------------------------------------------------ shared rules

    /** The active member record of the account in the team, or null. */
    public static ServerState.Member active(ServerState.Team team, long passportId) {
        ServerState.Member member = team == null ? null : team.members.get(passportId);
        return member == null || member.deleted ? null : member;
    }

    public static List<ServerState.Member> activeMembers(ServerState.Team team) {
        List<ServerState.Member> list = new ArrayList<>();
        for (ServerState.Member member : team.members.values()) {
            if (!member.deleted) {
                list.add(member);
            }
        }
        return list;
    }

    static boolean on(ServerState.Team team, String key) {
        Integer value = team.switches.get(key);
        return value == null || value == 1;
    }

    private static boolean memberOn(ServerState.Member member, String key) {
        Object value = member == null ? null : member.attrs.get(key);
        return !(value instanceof Number) || ((Number) value).intValue() == 1;
    }

    private static long pathId(ApiRequest req) {
        try {
            return Long.parseLong(req.pathParam("quqiId"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Runs the action for a signed-in member of the team (an admin when adminOnly), under the
     * state lock.
     */
    private MockResponse member(ApiRequest req, long quqiId, boolean adminOnly, TeamAction action) throws Exception {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = state.teams.get(quqiId);
            ServerState.Member me = active(team, req.account.passportId);
            if (me == null) {
                return fail(ERR_NO_TEAM, "群组不存在或您已不在该群组");
            }
            if (adminOnly && !me.admin) {
                return fail(ERR_NOT_ADMIN, "非管理员不可操作");
            }
            return action.run(team, me);
        }
    }

    private void teamSwitch(Router r, String path, final String key) {
        r.put(path, req -> member(req, path.contains("{") ? pathId(req) : req.longParam("quqi_id", 0), true, (team, me) -> {
            team.switches.put(key, req.intParam("on_off", 0) == 1 ? 1 : 0);
            changed(team, 0);
            return ok();
        }));
    }

    private MockResponse switchState(ApiRequest req, String key) throws Exception {
        return member(req, pathId(req), false, (team, me) -> ok(obj("onOff", on(team, key))));
    }

    /** Tells the team's members (but one) that the team changed. */
    void changed(ServerState.Team team, long except) {
        for (ServerState.Member m : activeMembers(team)) {
            if (m.passportId != except) {
                push(server, m.passportId, 10010, obj("quqi_id", team.quqiId));
            }
        }
    }

    static void push(StandInServer server, long passportId, int proc, Object data) {
        server.sockets().push(passportId, GSON.toJson(obj("proc", proc, "data", data)));
    }

    static String displayName(ServerState state, ServerState.Team team, long passportId) {
        ServerState.Member member = team == null ? null : team.members.get(passportId);
        if (member != null && member.nickname != null && !member.nickname.isEmpty()) {
            return member.nickname;
        }
        ServerState.Account account = state.accounts.get(passportId);
        return account == null ? "" : account.name;
    }

    /** Makes the account an active member again or anew; false when the team is full. */
    static boolean addMember(ServerState state, ServerState.Team team, ServerState.Account account) {
        if (active(team, account.passportId) != null) {
            return true;
        }
        if (activeMembers(team).size() >= team.maxMemberCount) {
            return false;
        }
        ServerState.Member member = new ServerState.Member();
        member.passportId = account.passportId;
        member.nickname = account.name;
        member.attrs.put("read_mark", state.nextId());
        team.members.put(account.passportId, member);
        return true;
    }

    // ------------------------------------------------------------------ team list and states

    /** Files and folders added by others since the member last marked the team read. */
    static int unread(ServerState state, ServerState.Team team, ServerState.Member member) {
        Object mark = member.attrs.get("read_mark");
        long since = mark instanceof Number ? ((Number) mark).longValue() : 0;
        int count = 0;
        for (ServerState.Node node : state.nodes.values()) {
            if (node.quqiId == team.quqiId && node.nodeId > since && node.parentId != 0 && !node.deleted
                    && node.ownerId != member.passportId && !node.secret) {
                count++;
            }
        }
        return count;
    }

    private Map<String, Object> teamJson(ServerState.Team team, ServerState.Member me) {
        Map<String, Object> type = groupType(team.type);
        List<Map<String, Object>> footprints = footprints(team);
        return obj("quqi_id", team.quqiId, "name", team.name, "type", team.type, "avatar_url", team.avatarUrl,
                "nickname", me.nickname, "is_stick", me.stick ? 1 : 0, "is_administrator", me.admin ? 1 : 0,
                "memberCount", activeMembers(team).size(), "maxMemberCount", team.maxMemberCount,
                "isDefaultBanner", team.bannerUrl == null || team.bannerUrl.isEmpty(),
                "isAppPushOpen", memberOn(me, "app_push_on_off"), "isNodeNotifyOpen", memberOn(me, "node_notify_on_off"),
                "unreadCount", unread(state, team, me),
                "typeName", type == null ? (team.type == TYPE_SUPER ? "超级群组" : "普通群组") : type.get("name"),
                "parentType", type == null ? 0 : type.get("parent_type"),
                "footprints", footprints.subList(0, Math.min(3, footprints.size())));
    }

    private MockResponse teamList(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            for (ServerState.Team team : state.teamsOf(req.account.passportId)) {
                list.add(teamJson(team, active(team, req.account.passportId)));
            }
        }
        return ok(list);
    }

    private MockResponse teamInfo(ApiRequest req) throws Exception {
        return member(req, req.longParam("quqi_id", 0), false, (team, me) -> {
            long size = 0;
            int files = 0;
            int recycled = 0;
            for (ServerState.Node node : state.nodes.values()) {
                if (node.quqiId != team.quqiId) {
                    continue;
                }
                if (node.deleted) {
                    recycled++;
                } else if (!node.dir) {
                    size += node.size();
                    files++;
                }
            }
            return ok(obj("company_name", team.name, "user_count", activeMembers(team).size(),
                    "max_user_count", team.maxMemberCount, "storage_size", size, "max_storage_size", team.maxStorage,
                    "storage_num", files, "recycle_num", recycled));
        });
    }

    private List<ServerState.Team> myTeams(ApiRequest req) {
        List<ServerState.Team> list = new ArrayList<>();
        for (String id : req.param("quqi_ids", "").split(",")) {
            try {
                ServerState.Team team = state.teams.get(Long.parseLong(id.trim()));
                if (active(team, req.account.passportId) != null) {
                    list.add(team);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return list;
    }

    private MockResponse memberCounts(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            for (ServerState.Team team : myTeams(req)) {
                list.add(obj("quqi_id", team.quqiId, "count", activeMembers(team).size(), "max_count", team.maxMemberCount));
            }
        }
        return ok(list);
    }

    private MockResponse teamStates(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            for (ServerState.Team team : myTeams(req)) {
                ServerState.Member me = active(team, req.account.passportId);
                list.add(obj("quqi_id", team.quqiId, "app_push_on_off", memberOn(me, "app_push_on_off") ? 1 : 0,
                        "node_notify_on_off", memberOn(me, "node_notify_on_off") ? 1 : 0, "cnt", unread(state, team, me)));
            }
        }
        return ok(list);
    }

    // ------------------------------------------------------------------ name, banner, type

    private MockResponse rename(ApiRequest req) throws Exception {
        return member(req, pathId(req), true, (team, me) -> {
            String name = req.param("name", "").trim();
            if (name.isEmpty()) {
                return fail(ERR_BAD_NAME, "群组名不能为空!");
            }
            if (name.length() > NAME_MAX_LENGTH) {
                return fail(ERR_BAD_NAME, "群组名不能超过" + NAME_MAX_LENGTH + "个字");
            }
            team.name = name;
            ServerState.Node root = state.nodes.get(team.rootNodeId);
            if (root != null) {
                root.name = name;
            }
            MessagesApi.teamUpdate(server, team, me.passportId, displayName(state, team, me.passportId) + "修改群名称为“" + name + "”");
            changed(team, 0);
            return ok();
        });
    }

    private Map<String, Object> baseInfo(ServerState.Team team) {
        boolean custom = team.bannerUrl != null && !team.bannerUrl.isEmpty();
        return obj("avatar_type", team.avatarUrl == null || team.avatarUrl.isEmpty() ? 0 : 1, "avatar_url", team.avatarUrl,
                "illustration_type", custom ? 2 : 1, "illustration_url", team.bannerUrl, "name", team.name, "type", team.type);
    }

    private MockResponse uploadBanner(ApiRequest req) throws Exception {
        return member(req, pathId(req), true, (team, me) -> {
            ApiRequest.Part part = req.files.get("files");
            if (part == null || part.bytes.length == 0) {
                return fail(1, "请选择图片");
            }
            team.attrs.put("banner", part.bytes);
            team.bannerUrl = url("group", "/v1/group/" + team.quqiId + "/illustration/image?v=" + state.nextId());
            changed(team, 0);
            return ok(baseInfo(team));
        });
    }

    private MockResponse bannerImage(ApiRequest req) {
        synchronized (state) {
            ServerState.Team team = state.teams.get(pathId(req));
            Object bytes = team == null ? null : team.attrs.get("banner");
            if (!(bytes instanceof byte[])) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write((byte[]) bytes));
        }
    }

    /** The group types offered when a group is made or its type is changed, by parent type. */
    static List<Map<String, Object>> groupTypes() {
        List<Map<String, Object>> list = new ArrayList<>();
        Object[][] types = {
                {101, "家人", 1}, {102, "同学", 1}, {103, "朋友", 1},
                {201, "工作", 2}, {202, "项目", 2}, {203, "学习", 2},
                {301, "兴趣", 3}, {302, "旅行", 3}};
        for (Object[] t : types) {
            list.add(obj("id", t[0], "name", t[1], "color", "#4285F4", "colorUnSelect", "#999999",
                    "parent_type", t[2], "client_visible", 1, "configuration", ""));
        }
        return list;
    }

    static Map<String, Object> groupType(int id) {
        for (Map<String, Object> type : groupTypes()) {
            if (((Integer) type.get("id")) == id) {
                return type;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ members

    private MockResponse members(ApiRequest req, boolean withDeleted) throws Exception {
        return member(req, pathId(req), false, (team, me) -> {
            if (!me.admin && !on(team, "member_list_on_off")) {
                return fail(1, "管理员已关闭成员列表");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (ServerState.Member m : team.members.values()) {
                if (m.deleted && !withDeleted) {
                    continue;
                }
                ServerState.Account account = state.accounts.get(m.passportId);
                list.add(obj("passport_id", m.passportId, "nickname", displayName(state, team, m.passportId),
                        "avatar_url", account == null ? "" : account.avatarUrl,
                        "is_friend", FriendsApi.areFriends(state, me.passportId, m.passportId),
                        "is_administrator", m.admin ? 1 : 0, "phone", account == null ? "" : account.phone,
                        "is_banned", account == null || Boolean.TRUE.equals(account.attrs.get("banned"))));
            }
            return ok(obj("members", list));
        });
    }

    private MockResponse nickname(ApiRequest req) throws Exception {
        return member(req, pathId(req), false, (team, me) -> {
            long target = req.longParam("passportId", 0);
            try {
                target = Long.parseLong(req.pathParam("passportId"));
            } catch (RuntimeException ignored) {
            }
            ServerState.Member member = active(team, target);
            if (member == null) {
                return fail(1, "该成员不在群组中");
            }
            if (!me.admin && target != me.passportId) {
                return fail(ERR_NOT_ADMIN, "非管理员不可修改他人昵称");
            }
            String name = req.param("nickname", "").trim();
            if (name.isEmpty() || name.length() > 20) {
                return fail(1, "昵称不能为空且不能超过20个字");
            }
            member.nickname = name;
            return ok();
        });
    }

    private void left(ServerState.Team team, long passportId) {
        ServerState.Member member = team.members.get(passportId);
        member.deleted = true;
        member.admin = false;
        member.stick = false;
        push(server, passportId, 10011, obj("quqi_id", team.quqiId));
    }

    /**
     * Leaves the team (passport_id 0), or, as its admin, hands it to passport_id and leaves. An admin
     * with other members must hand the team over first; the last member cannot leave (dissolve it).
     */
    private MockResponse quit(ApiRequest req) throws Exception {
        return member(req, pathId(req), false, (team, me) -> {
            long heir = req.longParam("passport_id", 0);
            if (team.type == TYPE_PERSONAL) {
                return fail(1, "不能退出个人空间");
            }
            if (heir == 0 || heir == me.passportId) {
                if (me.admin) {
                    return fail(1, activeMembers(team).size() <= 1 ? "群组只剩您一人，请解散群组" : "请先指派新的管理员");
                }
            } else {
                if (!me.admin) {
                    return fail(ERR_NOT_ADMIN, "非管理员不可指派管理员");
                }
                ServerState.Member next = active(team, heir);
                if (next == null) {
                    return fail(1, "该成员不在群组中");
                }
                next.admin = true;
                if (team.ownerId == me.passportId) {
                    team.ownerId = heir;
                }
            }
            String name = displayName(state, team, me.passportId);
            left(team, me.passportId);
            MessagesApi.teamUpdate(server, team, me.passportId, name + "退出了群组");
            changed(team, 0);
            return ok();
        });
    }

    private MockResponse removeMembers(ApiRequest req) throws Exception {
        return member(req, pathId(req), true, (team, me) -> {
            List<ServerState.Member> removed = new ArrayList<>();
            for (String id : req.pathParam("passportIds").split(",")) {
                ServerState.Member member;
                try {
                    member = active(team, Long.parseLong(id.trim()));
                } catch (NumberFormatException e) {
                    return fail(1, "参数错误");
                }
                if (member == null) {
                    return fail(1, "该成员不在群组中");
                }
                if (member.passportId == me.passportId || member.admin) {
                    return fail(1, "不能移出管理员");
                }
                removed.add(member);
            }
            StringBuilder names = new StringBuilder();
            for (ServerState.Member member : removed) {
                names.append(names.length() == 0 ? "" : "、").append(displayName(state, team, member.passportId));
                left(team, member.passportId);
                MessagesApi.notifyUser(server, member.passportId, MessagesApi.GROUP_SYSTEM, obj("type", "team_remove", "sub_type", 1,
                        "group_name", team.name, "group_quqi_id", team.quqiId, "content", "您已被移出群组“" + team.name + "”"));
            }
            if (removed.size() > 0) {
                MessagesApi.teamUpdate(server, team, me.passportId, names + "被移出了群组");
                changed(team, 0);
            }
            return ok();
        });
    }

    private MockResponse dissolve(ApiRequest req) throws Exception {
        return member(req, pathId(req), true, (team, me) -> {
            if (team.type == TYPE_PERSONAL) {
                return fail(1, "不能解散个人空间");
            }
            state.teams.remove(team.quqiId);
            for (ServerState.Node node : state.nodes.values()) {
                if (node.quqiId == team.quqiId) {
                    node.deleted = true;
                }
            }
            for (ServerState.Member member : activeMembers(team)) {
                push(server, member.passportId, 10011, obj("quqi_id", team.quqiId));
                if (member.passportId != me.passportId) {
                    MessagesApi.notifyUser(server, member.passportId, MessagesApi.GROUP_SYSTEM, obj("type", "team_dissolve", "sub_type", 1,
                            "group_name", team.name, "group_quqi_id", team.quqiId, "content", "群组“" + team.name + "”已被解散"));
                }
            }
            StandInServer.log("team dissolved: " + team.name + " (" + team.quqiId + ")");
            return ok();
        });
    }

    private MockResponse create(ApiRequest req, boolean superTeam) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        String name = req.param("name", "").trim();
        if (name.isEmpty() || name.length() > NAME_MAX_LENGTH) {
            return fail(ERR_BAD_NAME, name.isEmpty() ? "群组名不能为空!" : "群组名不能超过" + NAME_MAX_LENGTH + "个字");
        }
        int typeId = req.intParam("type_id", 0);
        synchronized (state) {
            boolean topVip = a.vipType == 4 && a.vipExpire > System.currentTimeMillis() / 1000;
            if (superTeam && !topVip) {
                return fail(ERR_TEAM_LIMIT, "开通星耀会员才能创建超级群组");
            }
            int owned = 0;
            for (ServerState.Team team : state.teams.values()) {
                if (team.ownerId == a.passportId && team.type != TYPE_PERSONAL && (team.type == TYPE_SUPER) == superTeam) {
                    owned++;
                }
            }
            int limit = superTeam ? MAX_SUPER_TEAMS : topVip ? MAX_NORMAL_TEAMS_VIP : MAX_NORMAL_TEAMS;
            if (owned >= limit) {
                return fail(ERR_TEAM_LIMIT, "您拥有的群组数量已达到上限");
            }
            int type = superTeam ? TYPE_SUPER : groupType(typeId) != null ? typeId : TYPE_NORMAL;
            ServerState.Team team = state.createTeam(a, name, type);
            team.typeId = type;
            team.maxMemberCount = superTeam ? 500 : 20;
            team.maxStorage = (superTeam ? 1024L : 50L) * 1024 * 1024 * 1024;
            team.members.get(a.passportId).attrs.put("read_mark", state.nextId());
            StandInServer.log("team created: " + name + " (" + team.quqiId + ") by " + a.phone);
            push(server, a.passportId, 10010, obj("quqi_id", team.quqiId));
            return ok(obj("quqi_id", team.quqiId, "company_id", team.quqiId));
        }
    }

    // ------------------------------------------------------------------ invitations and applications

    /** The secret of the team's invite link (its join page reads jointarget=credential). */
    public static String credentialOf(ServerState state, ServerState.Team team) {
        synchronized (state) {
            Object credential = team.attrs.get("credential");
            if (credential == null) {
                credential = state.newToken();
                team.attrs.put("credential", credential);
            }
            return (String) credential;
        }
    }

    private MockResponse credential(ApiRequest req) throws Exception {
        return member(req, pathId(req), false, (team, me) -> {
            if (!me.admin && !on(team, "share_invite_on_off")) {
                return fail(1, "管理员已关闭分享邀请");
            }
            return ok(obj("credential", credentialOf(state, team), "domain", url("", "")));
        });
    }

    /**
     * The join page of an invite link (jointarget=credential): the team and a "加入群组" button,
     * which sends the signed-in user to /join/company/join with the page's query.
     */
    private MockResponse joinPage(ApiRequest req) {
        ServerState.Team team = invitedTo(req.param("jointarget", ""));
        if (team == null) {
            return page(404, "邀请链接已失效");
        }
        return page(200, "<p>邀请你加入群组“" + team.name + "”</p>"
                + "<button onclick=\"location.href='/join/company/join'+location.search\">加入群组</button>");
    }

    /**
     * The join page's button: joins the signed-in user (or files an application when the admins
     * review joins) and, once joined, sends the page on to the app's didAppJoinTeam link.
     */
    private MockResponse join(ApiRequest req) {
        ServerState.Team team = invitedTo(req.param("jointarget", ""));
        if (team == null) {
            return page(404, "邀请链接已失效");
        }
        if (req.account == null) {
            return page(401, "请先登录");
        }
        if (applyToJoin(server, req.account, team) != null) {
            StandInServer.log("join application: " + req.account.phone + " to " + team.name + " (" + team.quqiId + ")");
            return page(200, "已申请加入，等待管理员审核");
        }
        StandInServer.log("joined: " + req.account.phone + " to " + team.name + " (" + team.quqiId + ")");
        return new MockResponse().setResponseCode(302)
                .setHeader("Location", url("", "/" + team.quqiId + "/0/didAppJoinTeam"));
    }

    private ServerState.Team invitedTo(String credential) {
        synchronized (state) {
            for (ServerState.Team team : state.teams.values()) {
                if (!credential.isEmpty() && credential.equals(team.attrs.get("credential"))) {
                    return team;
                }
            }
            return null;
        }
    }

    private static MockResponse page(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset='utf-8'></head><body>" + body + "</body></html>");
    }

    private MockResponse inviteFriends(ApiRequest req) throws Exception {
        return member(req, pathId(req), false, (team, me) -> {
            if (!me.admin && !on(team, "member_invite_on_off")) {
                return fail(1, "管理员已关闭成员邀请");
            }
            List<ServerState.Account> invited = new ArrayList<>();
            for (String id : req.param("passport_ids", "").split(",")) {
                ServerState.Account friend;
                try {
                    friend = state.accounts.get(Long.parseLong(id.trim()));
                } catch (NumberFormatException e) {
                    continue;
                }
                if (friend == null || !FriendsApi.areFriends(state, me.passportId, friend.passportId)) {
                    return fail(1, "只能邀请好友加入");
                }
                if (active(team, friend.passportId) == null) {
                    invited.add(friend);
                }
            }
            if (invited.isEmpty()) {
                return fail(1, "请选择要邀请的好友");
            }
            if (activeMembers(team).size() + invited.size() > team.maxMemberCount) {
                return fail(ERR_MEMBER_LIMIT, "群组成员已达上限");
            }
            StringBuilder names = new StringBuilder();
            for (ServerState.Account friend : invited) {
                addMember(state, team, friend);
                names.append(names.length() == 0 ? "" : "、").append(friend.name);
            }
            MessagesApi.teamUpdate(server, team, me.passportId, displayName(state, team, me.passportId) + "邀请" + names + "加入了群组");
            changed(team, 0);
            return ok();
        });
    }

    private MockResponse friendsToInvite(ApiRequest req) throws Exception {
        return member(req, pathId(req), false, (team, me) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (ServerState.Friend friend : state.friends) {
                if (friend.passportId == me.passportId && active(team, friend.friendId) == null) {
                    list.add(FriendsApi.friendJson(state, friend));
                }
            }
            return ok(obj("list", list));
        });
    }

    @SuppressWarnings("unchecked")
    static List<Application> applications(ServerState state) {
        synchronized (state) {
            Object list = state.extra.get(APPLICATIONS);
            if (list == null) {
                list = new ArrayList<Application>();
                state.extra.put(APPLICATIONS, list);
            }
            return (List<Application>) list;
        }
    }

    /**
     * What the join page of an invite link does for the applicant: joins the team at once when
     * its admins don't review joins, else files an application that each admin is told of (a
     * team message and a socket push). Returns the application, or null when joined at once.
     */
    public static Application applyToJoin(StandInServer server, ServerState.Account applicant, ServerState.Team team) {
        ServerState state = server.state();
        synchronized (state) {
            if (active(team, applicant.passportId) != null) {
                return null;
            }
            if (!on(team, "audit_join_on_off")) {
                addMember(state, team, applicant);
                MessagesApi.teamUpdate(server, team, applicant.passportId, applicant.name + "加入了群组");
                for (ServerState.Member m : activeMembers(team)) {
                    push(server, m.passportId, 10010, obj("quqi_id", team.quqiId));
                }
                return null;
            }
            Application application = new Application();
            application.id = state.nextId();
            application.quqiId = team.quqiId;
            application.applicantId = applicant.passportId;
            applications(state).add(application);
            for (ServerState.Member admin : activeMembers(team)) {
                if (!admin.admin) {
                    continue;
                }
                MessagesApi.notifyUser(server, admin.passportId, MessagesApi.GROUP_TEAM_NOTIFY, obj(
                        "type", "team_apply", "sub_type", 0, "apply_id", String.valueOf(application.id),
                        "apply_company_id", String.valueOf(team.quqiId), "apply_passport_name", applicant.name,
                        "apply_passport_avatar", applicant.avatarUrl, "group_name", team.name,
                        "group_quqi_id", team.quqiId, "group_icon_url", team.avatarUrl,
                        "content", applicant.name + "申请加入群组“" + team.name + "”"));
                push(server, admin.passportId, 10001, obj("notification", obj("type", 1, "sub_type", 8,
                        "title", "入群申请", "content", GSON.toJson(obj("quqi_id", team.quqiId, "application_id", application.id)))));
            }
            return application;
        }
    }

    private Application application(long id) {
        for (Application application : applications(state)) {
            if (application.id == id) {
                return application;
            }
        }
        return null;
    }

    private boolean isAdminOf(long passportId, long quqiId) {
        ServerState.Member member = active(state.teams.get(quqiId), passportId);
        return member != null && member.admin;
    }

    private MockResponse lastApplication(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            List<Application> list = applications(state);
            for (int i = list.size() - 1; i >= 0; i--) {
                Application application = list.get(i);
                ServerState.Team team = state.teams.get(application.quqiId);
                if (application.status == 0 && team != null && isAdminOf(req.account.passportId, application.quqiId)) {
                    ServerState.Account applicant = state.accounts.get(application.applicantId);
                    return ok(obj("application", obj("application_id", application.id, "application_id_status", application.status,
                            "applicant_passport_name", applicant == null ? "" : applicant.name,
                            "quqi_id", team.quqiId, "group_name", team.name)));
                }
            }
        }
        return ok(obj("application", null));
    }

    /** status 1 agrees, 2 refuses; only an admin of the team, only once. */
    private MockResponse processApplication(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        int status = req.intParam("status", 0);
        if (status != 1 && status != 2) {
            return fail(1, "参数错误");
        }
        synchronized (state) {
            Application application;
            try {
                application = application(Long.parseLong(req.pathParam("applicationId")));
            } catch (NumberFormatException e) {
                application = null;
            }
            ServerState.Team team = application == null ? null : state.teams.get(application.quqiId);
            if (team == null) {
                return fail(1, "申请不存在");
            }
            if (!isAdminOf(req.account.passportId, team.quqiId)) {
                return fail(ERR_NOT_ADMIN, "非管理员不可审批");
            }
            if (application.status != 0) {
                return fail(1, "该申请已处理");
            }
            ServerState.Account applicant = state.accounts.get(application.applicantId);
            if (status == 1) {
                if (!addMember(state, team, applicant)) {
                    return fail(ERR_MEMBER_LIMIT, "群组成员已达上限");
                }
                MessagesApi.teamUpdate(server, team, applicant.passportId, applicant.name + "加入了群组");
                changed(team, 0);
            }
            application.status = status;
            MessagesApi.notifyUser(server, applicant.passportId, MessagesApi.GROUP_TEAM_NOTIFY, obj(
                    "type", "team_apply_result", "sub_type", status == 1 ? 1 : 2, "group_name", team.name,
                    "group_quqi_id", team.quqiId, "group_icon_url", team.avatarUrl,
                    "content", status == 1 ? "您已加入群组“" + team.name + "”" : "管理员拒绝了您加入群组“" + team.name + "”的申请"));
            return ok();
        }
    }

    private MockResponse applicationStates(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            for (String id : req.pathParam("applicationIds").split(",")) {
                Application application;
                try {
                    application = application(Long.parseLong(id.trim()));
                } catch (NumberFormatException e) {
                    continue;
                }
                if (application != null && isAdminOf(req.account.passportId, application.quqiId)) {
                    list.add(obj("application_id", String.valueOf(application.id), "application_id_status", application.status,
                            "is_expired", false));
                }
            }
        }
        return ok(obj("status_list", list));
    }

    // ------------------------------------------------------------------ footprints

    /** Who looked at the team settings lately, newest first. */
    private List<Map<String, Object>> footprints(ServerState.Team team) {
        List<ServerState.Member> visitors = new ArrayList<>();
        for (ServerState.Member member : activeMembers(team)) {
            if (member.attrs.get("access_time") instanceof Number) {
                visitors.add(member);
            }
        }
        Collections.sort(visitors, new Comparator<ServerState.Member>() {
            @Override
            public int compare(ServerState.Member a, ServerState.Member b) {
                return Long.compare(((Number) b.attrs.get("access_time")).longValue(), ((Number) a.attrs.get("access_time")).longValue());
            }
        });
        List<Map<String, Object>> list = new ArrayList<>();
        for (ServerState.Member member : visitors) {
            ServerState.Account account = state.accounts.get(member.passportId);
            list.add(obj("passport_id", member.passportId, "avatar_url", account == null ? "" : account.avatarUrl,
                    "nickname", displayName(state, team, member.passportId), "access_time", member.attrs.get("access_time")));
        }
        return list;
    }
}
