// Server stand-in (see StandInServer): friends and friend requests. A friendship is two
// ServerState.Friend records (one per side, each with its own remark); a request is a
// ServerState.FriendApply. The other side hears of a request through a friend notice (group type
// 6, sub type 5) and a 10019 push (type 1); answering pushes 10019 to both sides.
package com.alranix.quqioffice.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public class FriendsApi extends Api {
    /** Friends an account may have: without and with the top VIP (type 4). */
    public static final int MAX_FRIENDS = 100;
    public static final int MAX_FRIENDS_VIP = 500;
    /** Requests older than this are expired. */
    public static final long APPLY_DAYS = 7;

    public static final int ERR_MY_LIMIT = 100201;
    public static final int ERR_THEIR_LIMIT = 100202;

    @Override
    public void register(Router r) {
        r.get("/passport/v1/friend", this::friends);
        r.put("/passport/v1/friendNickname/{passportId}", this::remark);
        r.delete("/passport/v1/friend/{passportId}", this::delete);
        r.get("/passport/v1/friendApply", this::applies);
        r.get("/passport/v1/friendApply/notifyCount", this::applyCount);
        r.get("/passport/v1/friendApply/status/multi", this::applyStates);
        r.put("/passport/v1/friendApply/{applyId}/agree", req -> answer(req, true));
        r.put("/passport/v1/friendApply/{applyId}/reject", req -> answer(req, false));
        r.post("/v1/group/passport/friendApply", this::applyToMember);
    }

    public static boolean areFriends(ServerState state, long a, long b) {
        synchronized (state) {
            for (ServerState.Friend friend : state.friends) {
                if (friend.passportId == a && friend.friendId == b) {
                    return true;
                }
            }
            return false;
        }
    }

    static int friendCount(ServerState state, long passportId) {
        int count = 0;
        for (ServerState.Friend friend : state.friends) {
            if (friend.passportId == passportId) {
                count++;
            }
        }
        return count;
    }

    static int maxFriends(ServerState.Account account) {
        return account.vipType == 4 && account.vipExpire > System.currentTimeMillis() / 1000 ? MAX_FRIENDS_VIP : MAX_FRIENDS;
    }

    static Map<String, Object> friendJson(ServerState state, ServerState.Friend friend) {
        ServerState.Account account = state.accounts.get(friend.friendId);
        String name = friend.remark != null && !friend.remark.isEmpty() ? friend.remark : account == null ? "" : account.name;
        return obj("nickname", name, "passport_id", String.valueOf(friend.friendId), "phone", account == null ? "" : account.phone,
                "avatar_url", account == null ? "" : account.avatarUrl, "is_banned", account == null);
    }

    private static boolean expired(ServerState.FriendApply apply) {
        return apply.status == 0 && System.currentTimeMillis() / 1000 - apply.time > APPLY_DAYS * 86400;
    }

    /** Makes both sides friends, unless they already are. */
    public static void befriend(ServerState state, long a, long b) {
        if (!areFriends(state, a, b)) {
            ServerState.Friend one = new ServerState.Friend();
            one.passportId = a;
            one.friendId = b;
            state.friends.add(one);
        }
        if (!areFriends(state, b, a)) {
            ServerState.Friend other = new ServerState.Friend();
            other.passportId = b;
            other.friendId = a;
            state.friends.add(other);
        }
    }

    /**
     * A friend request from one account to another, as a team member's "add friend" makes it:
     * the request, a friend notice and a 10019 push to the receiver. Fails (returns the error)
     * when they are friends already or the sender has reached the friend limit.
     */
    public static Object apply(StandInServer server, ServerState.Account from, ServerState.Account to) {
        ServerState state = server.state();
        ServerState.FriendApply apply;
        synchronized (state) {
            if (from.passportId == to.passportId) {
                return fail(1, "不能添加自己为好友");
            }
            if (areFriends(state, from.passportId, to.passportId)) {
                return fail(1, "你们已经是好友了");
            }
            if (friendCount(state, from.passportId) >= maxFriends(from)) {
                return fail(ERR_MY_LIMIT, "您的好友数量已达上限");
            }
            for (ServerState.FriendApply old : state.friendApplies) {
                if (old.fromId == from.passportId && old.toId == to.passportId && old.status == 0 && !expired(old)) {
                    return fail(1, "已发送过好友申请，请等待对方处理");
                }
            }
            apply = new ServerState.FriendApply();
            apply.applyId = state.nextId();
            apply.fromId = from.passportId;
            apply.toId = to.passportId;
            state.friendApplies.add(apply);
        }
        MessagesApi.notifyUser(server, to.passportId, MessagesApi.GROUP_FRIEND, obj("type", "friend_apply", "sub_type", 5,
                "apply_id", String.valueOf(apply.applyId), "apply_passport_name", from.name, "apply_passport_avatar", from.avatarUrl,
                "group_name", from.name, "group_icon_url", from.avatarUrl, "content", from.name + "请求添加你为好友"));
        TeamsApi.push(server, to.passportId, 10019, obj("type", 1));
        return apply;
    }

    private MockResponse friends(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            for (ServerState.Friend friend : state.friends) {
                if (friend.passportId == req.account.passportId) {
                    list.add(friendJson(state, friend));
                }
            }
        }
        return ok(obj("list", list));
    }

    private long pathId(ApiRequest req, String name) {
        try {
            return Long.parseLong(req.pathParam(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private MockResponse remark(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        String name = req.param("nickname", "").trim();
        if (name.length() > 20) {
            return fail(1, "备注不能超过20个字");
        }
        long friendId = pathId(req, "passportId");
        synchronized (state) {
            for (ServerState.Friend friend : state.friends) {
                if (friend.passportId == req.account.passportId && friend.friendId == friendId) {
                    friend.remark = name;
                    return ok();
                }
            }
        }
        return fail(1, "对方不是您的好友");
    }

    /** Ends the friendship on both sides and tells the other side. */
    private MockResponse delete(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        long me = req.account.passportId;
        long friendId = pathId(req, "passportId");
        boolean found = false;
        synchronized (state) {
            Iterator<ServerState.Friend> it = state.friends.iterator();
            while (it.hasNext()) {
                ServerState.Friend friend = it.next();
                if ((friend.passportId == me && friend.friendId == friendId) || (friend.passportId == friendId && friend.friendId == me)) {
                    it.remove();
                    found = true;
                }
            }
        }
        if (!found) {
            return fail(1, "对方不是您的好友");
        }
        TeamsApi.push(server, friendId, 10019, obj("type", 2));
        return ok();
    }

    private Map<String, Object> applyJson(ServerState.FriendApply apply) {
        ServerState.Account from = state.accounts.get(apply.fromId);
        return obj("id", String.valueOf(apply.applyId), "nickname", from == null ? "" : from.name,
                "passport_id", String.valueOf(apply.fromId), "phone", from == null ? "" : from.phone,
                "avatar_url", from == null ? "" : from.avatarUrl, "is_expired", expired(apply),
                "is_banned", from == null, "status", apply.status);
    }

    /** Requests made to the account, newest first. */
    private MockResponse applies(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            for (int i = state.friendApplies.size() - 1; i >= 0; i--) {
                ServerState.FriendApply apply = state.friendApplies.get(i);
                if (apply.toId == req.account.passportId) {
                    list.add(applyJson(apply));
                }
            }
        }
        return ok(obj("list", list));
    }

    private MockResponse applyCount(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        int count = 0;
        synchronized (state) {
            for (ServerState.FriendApply apply : state.friendApplies) {
                if (apply.toId == req.account.passportId && apply.status == 0 && !expired(apply)) {
                    count++;
                }
            }
        }
        return ok(obj("count", count));
    }

    private MockResponse applyStates(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            for (String id : req.param("apply_ids", "").split(",")) {
                for (ServerState.FriendApply apply : state.friendApplies) {
                    if (String.valueOf(apply.applyId).equals(id.trim())
                            && (apply.toId == req.account.passportId || apply.fromId == req.account.passportId)) {
                        list.add(obj("apply_id", String.valueOf(apply.applyId), "status", apply.status, "is_expired", expired(apply)));
                    }
                }
            }
        }
        return ok(obj("list", list));
    }

    /** The receiver agrees (both become friends, within both friend limits) or refuses, once. */
    private MockResponse answer(ApiRequest req, boolean agree) {
        if (req.account == null) {
            return loginError();
        }
        long applyId = pathId(req, "applyId");
        ServerState.FriendApply apply = null;
        synchronized (state) {
            for (ServerState.FriendApply a : state.friendApplies) {
                if (a.applyId == applyId && a.toId == req.account.passportId) {
                    apply = a;
                }
            }
            if (apply == null) {
                return fail(1, "申请不存在");
            }
            if (apply.status != 0) {
                return fail(1, "该申请已处理");
            }
            if (expired(apply)) {
                return fail(1, "该申请已过期");
            }
            if (agree) {
                ServerState.Account from = state.accounts.get(apply.fromId);
                if (friendCount(state, req.account.passportId) >= maxFriends(req.account)) {
                    return fail(ERR_MY_LIMIT, "您的好友数量已达上限");
                }
                if (from == null || friendCount(state, from.passportId) >= maxFriends(from)) {
                    return fail(ERR_THEIR_LIMIT, "对方好友数量已达上限");
                }
                befriend(state, apply.fromId, apply.toId);
            }
            apply.status = agree ? 1 : 2;
        }
        TeamsApi.push(server, apply.fromId, 10019, obj("type", agree ? 3 : 4));
        TeamsApi.push(server, apply.toId, 10019, obj("type", 1));
        return ok();
    }

    /** "Add friend" on a team member: both must be active members of that team. */
    private MockResponse applyToMember(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        ServerState.Account to;
        synchronized (state) {
            ServerState.Team team = state.teams.get(req.longParam("quqi_id", 0));
            if (TeamsApi.active(team, req.account.passportId) == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "群组不存在或您已不在该群组");
            }
            long target = req.longParam("passport_id", 0);
            to = TeamsApi.active(team, target) == null ? null : state.accounts.get(target);
            if (to == null) {
                return fail(1, "该成员不在群组中");
            }
        }
        Object result = apply(server, req.account, to);
        return result instanceof MockResponse ? (MockResponse) result : ok();
    }
}
