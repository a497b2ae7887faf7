// Server stand-in (see StandInServer): the private space of a personal disk and the encrypted space
// of a super team (type 21). A space is a folder tree whose root is a node with secret=true and
// parentId 0 (its id in team.attrs "secret_root" or "paradise_root"); every node inside is secret.
// Entering a space gives a token (state.extra "space_tokens") that the listing and file requests
// carry; FilesApi asks its "space_tokens" (token -> team id) before it hands out a secret node.
//
// Private space: usable while the account is a VIP or holds a valid "secret_space" right (else
// status 2); switched on only with a password, which is set with the token of a login-password
// check. Encrypted space: status 0 closed, 2 password, 3 free, 4 paid entry (price 1-999 biscuits,
// paid once to the team owner); only admins change it.
package com.alranix.quqioffice.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public class PrivateSpaceApi extends Api {
    static final long SECRET_MAX_SIZE = 5L * 1024 * 1024 * 1024;
    static final long TOKEN_LIFETIME_MS = 2 * 60 * 60 * 1000L;
    static final int SUPER_TEAM = 21;

    static final int CLOSED = 0;
    static final int PASSWORD = 2;
    static final int FREE = 3;
    static final int CHARGE = 4;

    @Override
    public void register(Router r) {
        r.get("/api/secretSpace/status", this::secretInfo);
        r.get("/api/secretSpace/detail", this::secretInfo);
        r.get("/api/secretSpace/storageInfo", this::secretInfo);
        r.post("/api/secretSpace/open", req -> setSecretOpen(req, true));
        r.post("/api/secretSpace/close", req -> setSecretOpen(req, false));
        r.post("/api/secretSpace/setOnOffShake", this::setShake);
        r.post("/api/secretSpace/setPassword", this::setSecretPassword);
        r.post("/api/secretSpace/enter", this::enterSecret);
        r.post("/api/secretSpace/moveIntoNodes", req -> moveAcross(req, true));
        r.post("/api/secretSpace/moveOutNodes", req -> moveAcross(req, false));
        r.post("/api/secretSpace/copyNodes", req -> copyOrMoveInside(req, true));
        r.post("/api/secretSpace/moveNodes", req -> copyOrMoveInside(req, false));
        r.post("/api/secretSpace/deleteNodes", this::deleteInside);

        r.get("/api/groupParadise/status", this::paradiseStatus);
        r.post("/api/v1/groupParadise/accessModeSwitch", this::setParadiseStatus);
        r.post("/api/groupParadise/enter", this::enterParadise);
        r.post("/api/v1/groupParadise/accessPermissionBuy", this::buyParadiseAccess);
        r.get("/api/v1/groupParadise/tip", this::paradiseTip);
        r.get("/api/groupParadise/checkNodeIn", this::checkNodeIn);
        r.get("/v1/superGroup/encryptedSpace/operations", this::paradiseOperations);
    }

    // ------------------------------------------------------------------ spaces and tokens

    /** The root of the space the node lies in, or null for a node outside any space. */
    static ServerState.Node spaceRoot(ServerState state, ServerState.Node node) {
        synchronized (state) {
            ServerState.Node top = node;
            int guard = 0;
            while (top != null && top.parentId != 0 && guard++ < 1000) {
                top = state.nodes.get(top.parentId);
            }
            if (top == null || !top.secret) {
                return null;
            }
            ServerState.Team team = state.teams.get(top.quqiId);
            if (team == null) {
                return null;
            }
            Object secret = team.attrs.get("secret_root");
            Object paradise = team.attrs.get("paradise_root");
            return Long.valueOf(top.nodeId).equals(secret) || Long.valueOf(top.nodeId).equals(paradise) ? top : null;
        }
    }

    /** What each space token was given for (account, space root, kind, expiry). */
    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> tokens(ServerState state) {
        Map<String, Map<String, Object>> tokens = (Map<String, Map<String, Object>>) state.extra.get("space_token_info");
        if (tokens == null) {
            tokens = new HashMap<>();
            state.extra.put("space_token_info", tokens);
        }
        return tokens;
    }

    /**
     * Gives a space token; it is also put in state.extra "space_tokens" (token -> team id), where
     * FilesApi looks it up for the file requests inside the space.
     */
    @SuppressWarnings("unchecked")
    private String issueToken(ServerState.Account a, ServerState.Node root, String kind) {
        String token = state.newToken();
        tokens(state).put(token, obj("passport_id", a.passportId, "root", root.nodeId, "quqi_id", root.quqiId, "kind", kind,
                "expire", System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        Map<String, Long> teamOfToken = (Map<String, Long>) state.extra.get("space_tokens");
        if (teamOfToken == null) {
            teamOfToken = new HashMap<>();
            state.extra.put("space_tokens", teamOfToken);
        }
        teamOfToken.put(token, root.quqiId);
        return token;
    }

    /** Takes back the tokens of a team's space of that kind (when it closes or its password changes). */
    private void revokeTokens(long quqiId, String kind) {
        Map<?, ?> teamOfToken = (Map<?, ?>) state.extra.get("space_tokens");
        for (java.util.Iterator<Map.Entry<String, Map<String, Object>>> it = tokens(state).entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Map<String, Object>> e = it.next();
            if (((Number) e.getValue().get("quqi_id")).longValue() == quqiId && kind.equals(e.getValue().get("kind"))) {
                it.remove();
                if (teamOfToken != null) {
                    teamOfToken.remove(e.getKey());
                }
            }
        }
    }

    /** The root folder of the team's private ("secret_root") or encrypted ("paradise_root") space. */
    private ServerState.Node root(ServerState.Team team, String key) {
        Object id = team.attrs.get(key);
        ServerState.Node root = id == null ? null : state.nodes.get((Long) id);
        if (root == null) {
            root = new ServerState.Node();
            root.nodeId = state.nextId();
            root.quqiId = team.quqiId;
            root.parentId = 0;
            root.name = "secret_root".equals(key) ? "私密空间" : "保密空间";
            root.dir = true;
            root.secret = true;
            root.ownerId = team.ownerId;
            state.nodes.put(root.nodeId, root);
            team.attrs.put(key, root.nodeId);
        }
        return root;
    }

    /** The node if it lies in the space of that root (the root itself included), else null. */
    private ServerState.Node inSpace(long nodeId, ServerState.Node root) {
        ServerState.Node node = state.nodes.get(nodeId);
        if (node == null || node.deleted || !node.secret) {
            return null;
        }
        ServerState.Node r = spaceRoot(state, node);
        return r == root ? node : null;
    }

    private List<ServerState.Node> children(ServerState.Node dir) {
        List<ServerState.Node> list = new ArrayList<>();
        for (ServerState.Node node : state.nodes.values()) {
            if (node.parentId == dir.nodeId && !node.deleted && node != dir) {
                list.add(node);
            }
        }
        return list;
    }

    private void markSecret(ServerState.Node node, boolean secret, long quqiId) {
        node.secret = secret;
        node.quqiId = quqiId;
        node.updateTime = System.currentTimeMillis() / 1000;
        for (ServerState.Node child : children(node)) {
            markSecret(child, secret, quqiId);
        }
    }

    private long sizeOf(ServerState.Node node) {
        long size = node.size();
        for (ServerState.Node child : children(node)) {
            size += sizeOf(child);
        }
        return size;
    }

    /** The space token's record when it is live for this account and team, else null. */
    private Map<String, Object> liveToken(ApiRequest req, long quqiId, String kind) {
        Map<String, Object> t = tokens(state).get(req.param("token", ""));
        if (t == null || ((Number) t.get("passport_id")).longValue() != req.account.passportId
                || ((Number) t.get("quqi_id")).longValue() != quqiId || !kind.equals(t.get("kind"))
                || ((Number) t.get("expire")).longValue() < System.currentTimeMillis()) {
            return null;
        }
        return t;
    }

    // ------------------------------------------------------------------ private space

    @SuppressWarnings("unchecked")
    static boolean hasValidRight(ServerState state, ServerState.Account a, long quqiId, String name) {
        List<Map<String, Object>> rights = (List<Map<String, Object>>) state.extra.get("rights");
        if (rights == null) {
            return false;
        }
        long now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> r : rights) {
            long scope = ((Number) r.get("scope")).longValue();
            boolean mine = scope == 0 ? ((Number) r.get("passport_id")).longValue() == a.passportId : scope == quqiId;
            if (mine && name.equals(r.get("name")) && PaidApi.valid(r, now)) {
                return true;
            }
        }
        return false;
    }

    /** 2 while the account may not use a private space, else 1 when switched on and 0 when off. */
    static int secretStatus(ServerState state, ServerState.Account a, ServerState.Team team) {
        if (team == null || team.type != 2 || team.ownerId != a.passportId) {
            return 2;
        }
        if (!PaidApi.isVip(a) && !hasValidRight(state, a, team.quqiId, "secret_space")) {
            return 2;
        }
        return Integer.valueOf(1).equals(team.attrs.get("secret_open")) ? 1 : 0;
    }

    private ServerState.Team personalTeam(ApiRequest req) {
        ServerState.Team team = state.team(req.longParam("quqi_id", 0));
        return team != null && team.type == 2 && team.ownerId == req.account.passportId ? team : null;
    }

    /** Why the request may not work in the team's private space, or null when its token opens the space. */
    private MockResponse spaceRefusal(ApiRequest req, ServerState.Team team) {
        if (team == null) {
            return fail(1401, "群组不存在");
        }
        if (liveToken(req, team.quqiId, "secret") == null || secretStatus(state, req.account, team) != 1) {
            return fail(1507, "请重新输入私密空间密码");
        }
        return null;
    }

    private MockResponse secretInfo(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = personalTeam(req);
            if (team == null) {
                return fail(1401, "群组不存在");
            }
            int status = secretStatus(state, req.account, team);
            long used = sizeOf(root(team, "secret_root"));
            long max = status == 2 ? 0 : SECRET_MAX_SIZE;
            Object password = team.attrs.get("secret_password");
            return ok(obj("max_size", max, "used_size", used, "max_size_rate", (int) (max * 100 / team.maxStorage),
                    "status", status, "has_password", password == null ? 0 : 1,
                    "on_off_shake", Integer.valueOf(1).equals(team.attrs.get("secret_shake")) ? 1 : 0));
        }
    }

    private MockResponse setSecretOpen(ApiRequest req, boolean open) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = personalTeam(req);
            if (team == null) {
                return fail(1401, "群组不存在");
            }
            if (secretStatus(state, req.account, team) == 2) {
                return fail(1502, "私密空间特权已过期");
            }
            if (open && team.attrs.get("secret_password") == null) {
                return fail(1503, "请先设置开启密码");
            }
            team.attrs.put("secret_open", open ? 1 : 0);
            if (!open) {
                revokeTokens(team.quqiId, "secret");
            }
        }
        return ok();
    }

    private MockResponse setShake(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = personalTeam(req);
            if (team == null) {
                return fail(1401, "群组不存在");
            }
            if (secretStatus(state, req.account, team) != 1) {
                return fail(1504, "私密空间未开启");
            }
            team.attrs.put("secret_shake", req.intParam("on_off", 0) == 1 ? 1 : 0);
        }
        return ok();
    }

    /**
     * The token is the one given by the login-password check (AccountApi keeps it in the account's
     * attrs as "password_token"); it serves once.
     */
    private MockResponse setSecretPassword(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        String password = req.param("password", "");
        synchronized (state) {
            ServerState.Team team = personalTeam(req);
            if (team == null) {
                return fail(1401, "群组不存在");
            }
            Object token = a.attrs.get("password_token");
            if (token == null || !token.equals(req.param("token"))) {
                return fail(1505, "验证已失效，请重新验证登录密码");
            }
            if (!password.matches("\\d{6}")) {
                return fail(1506, "请输入6位数字密码");
            }
            if (secretStatus(state, a, team) == 2) {
                return fail(1502, "私密空间特权已过期");
            }
            a.attrs.remove("password_token");
            team.attrs.put("secret_password", password);
            revokeTokens(team.quqiId, "secret");
            root(team, "secret_root");
        }
        return ok();
    }

    private MockResponse enterSecret(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = personalTeam(req);
            if (team == null) {
                return fail(1401, "群组不存在");
            }
            int status = secretStatus(state, a, team);
            if (status == 2) {
                return fail(1502, "私密空间特权已过期");
            }
            if (status != 1) {
                return fail(1504, "私密空间未开启");
            }
            if (!req.param("password", "").equals(team.attrs.get("secret_password"))) {
                return fail(1501, "输入密码有误，请重新输入");
            }
            ServerState.Node root = root(team, "secret_root");
            return ok(obj("token", issueToken(a, root, "secret"), "root_node_id", root.nodeId));
        }
    }

    /**
     * Moves nodes of the personal disk into the private space (into) or back out of it. The
     * folder on the other side is target_node_id; the token opens the space.
     */
    private MockResponse moveAcross(ApiRequest req, boolean into) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        List<Map<String, Object>> moved = new ArrayList<>();
        synchronized (state) {
            ServerState.Team team = personalTeam(req);
            MockResponse refusal = spaceRefusal(req, team);
            if (refusal != null) {
                return refusal;
            }
            ServerState.Node root = root(team, "secret_root");
            long targetId = req.longParam("target_node_id", 0);
            // Out of the space, 0 is the disk's top folder.
            ServerState.Node target = into ? inSpace(targetId, root) : state.nodes.get(targetId == 0 ? team.rootNodeId : targetId);
            if (target == null || !target.dir || target.deleted || (!into && (target.secret || target.quqiId != team.quqiId))) {
                return fail(1508, "目标文件夹不存在");
            }
            List<ServerState.Node> nodes = new ArrayList<>();
            for (String id : req.param("node_ids", "").split(",")) {
                ServerState.Node node;
                try {
                    node = state.nodes.get(Long.parseLong(id.trim()));
                } catch (NumberFormatException e) {
                    return fail(1509, "文件不存在");
                }
                boolean ok = into ? node != null && !node.deleted && !node.secret && node.quqiId == team.quqiId
                        && node.nodeId != team.rootNodeId && node.parentId != 0
                        : node != null && inSpace(node.nodeId, root) != null && node != root;
                if (!ok) {
                    return fail(1509, "文件不存在");
                }
                nodes.add(node);
            }
            if (into && sizeOf(root) + sizeOfAll(nodes) > SECRET_MAX_SIZE) {
                return fail(1510, "私密空间容量不足");
            }
            for (ServerState.Node node : nodes) {
                node.parentId = target.nodeId;
                markSecret(node, into, team.quqiId);
                moved.add(obj("quqi_id", node.quqiId, "node_id", node.nodeId, "parent_id", state.appId(node.parentId), "name", node.name));
            }
        }
        pushFileOperation(a.passportId, into ? 15 : 16, moved);
        return ok();
    }

    private long sizeOfAll(List<ServerState.Node> nodes) {
        long size = 0;
        for (ServerState.Node node : nodes) {
            size += sizeOf(node);
        }
        return size;
    }

    /**
     * A file-operation notice (proc 10001): sub_type 15 reaches the app as event 506 (moved or
     * copied into a folder), 16 as 505 (moved), 17 as 504 (new files).
     */
    private void pushFileOperation(long passportId, int subType, Object data) {
        String content = GSON.toJson(obj("err", 0, "msg", "", "data", data));
        server.sockets().push(passportId, GSON.toJson(obj("proc", 10001,
                "data", obj("notification", obj("type", 1, "content", content, "title", "", "target", "", "source_type", 0, "sub_type", subType)))));
    }

    private ServerState.Node copyTree(ServerState.Node node, long parentId) {
        ServerState.Node copy = new ServerState.Node();
        copy.nodeId = state.nextId();
        copy.quqiId = node.quqiId;
        copy.parentId = parentId;
        copy.name = node.name;
        copy.dir = node.dir;
        copy.bytes = node.bytes == null ? null : node.bytes.clone();
        copy.md5 = node.md5;
        copy.ownerId = node.ownerId;
        copy.secret = node.secret;
        state.nodes.put(copy.nodeId, copy);
        for (ServerState.Node child : children(node)) {
            copyTree(child, copy.nodeId);
        }
        return copy;
    }

    /** Copies or moves nodes between folders of the same private space. */
    private MockResponse copyOrMoveInside(ApiRequest req, boolean copy) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        List<Map<String, Object>> done = new ArrayList<>();
        synchronized (state) {
            ServerState.Team team = personalTeam(req);
            MockResponse refusal = spaceRefusal(req, team);
            if (refusal != null) {
                return refusal;
            }
            ServerState.Node root = root(team, "secret_root");
            ServerState.Node target = inSpace(req.longParam("target_node_id", 0), root);
            if (target == null || !target.dir) {
                return fail(1508, "目标文件夹不存在");
            }
            List<ServerState.Node> nodes = new ArrayList<>();
            for (String id : req.param("node_ids", "").split(",")) {
                ServerState.Node node = null;
                try {
                    node = inSpace(Long.parseLong(id.trim()), root);
                } catch (NumberFormatException ignored) {
                }
                if (node == null || node == root) {
                    return fail(1509, "文件不存在");
                }
                for (ServerState.Node up = target; up != null && up.parentId != 0; up = state.nodes.get(up.parentId)) {
                    if (up == node) {
                        return fail(1511, "不能移动到自身或子文件夹中");
                    }
                }
                nodes.add(node);
            }
            if (copy && sizeOf(root) + sizeOfAll(nodes) > SECRET_MAX_SIZE) {
                return fail(1510, "私密空间容量不足");
            }
            for (ServerState.Node node : nodes) {
                ServerState.Node result = copy ? copyTree(node, target.nodeId) : node;
                result.parentId = target.nodeId;
                done.add(obj("quqi_id", result.quqiId, "node_id", result.nodeId, "parent_id", state.appId(result.parentId), "name", result.name));
            }
        }
        if (copy) {
            pushFileOperation(a.passportId, 17, done);
        }
        return ok();
    }

    /** Deletes nodes of the private space for good (they do not go to the recycle bin). */
    private MockResponse deleteInside(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = personalTeam(req);
            MockResponse refusal = spaceRefusal(req, team);
            if (refusal != null) {
                return refusal;
            }
            ServerState.Node root = root(team, "secret_root");
            List<ServerState.Node> nodes = new ArrayList<>();
            for (String id : req.param("node_ids", "").split(",")) {
                ServerState.Node node = null;
                try {
                    node = inSpace(Long.parseLong(id.trim()), root);
                } catch (NumberFormatException ignored) {
                }
                if (node == null || node == root) {
                    return fail(1509, "文件不存在");
                }
                nodes.add(node);
            }
            for (ServerState.Node node : nodes) {
                deleteTree(node);
            }
        }
        return ok();
    }

    private void deleteTree(ServerState.Node node) {
        for (ServerState.Node child : children(node)) {
            deleteTree(child);
        }
        state.nodes.remove(node.nodeId);
    }

    // ------------------------------------------------------------------ encrypted space

    static int paradiseStatus(ServerState.Team team) {
        Object status = team.attrs.get("paradise_status");
        return status instanceof Integer ? (Integer) status : CLOSED;
    }

    private ServerState.Team superTeam(ApiRequest req) {
        ServerState.Team team = state.team(req.longParam("quqi_id", 0));
        if (team == null || team.type != SUPER_TEAM) {
            return null;
        }
        ServerState.Member member = team.members.get(req.account.passportId);
        return member == null || member.deleted ? null : team;
    }

    private boolean isAdmin(ServerState.Team team, ServerState.Account a) {
        ServerState.Member member = team.members.get(a.passportId);
        return member != null && member.admin && !member.deleted;
    }

    private Map<String, Object> paradiseJson(ServerState.Team team) {
        Object price = team.attrs.get("paradise_price");
        return obj("has_password", team.attrs.get("paradise_password") == null ? 0 : 1, "status", paradiseStatus(team),
                "access_prize", price == null ? 0 : price);
    }

    private MockResponse paradiseStatus(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = superTeam(req);
            return team == null ? fail(1401, "群组不存在") : ok(paradiseJson(team));
        }
    }

    private MockResponse setParadiseStatus(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        int status = req.intParam("status", -1);
        int price = req.intParam("price", 0);
        String password = req.param("password");
        synchronized (state) {
            ServerState.Team team = superTeam(req);
            if (team == null) {
                return fail(1401, "群组不存在");
            }
            if (!isAdmin(team, req.account)) {
                return fail(1402, "只有管理员可以设置保密空间");
            }
            if (status != CLOSED && status != PASSWORD && status != FREE && status != CHARGE) {
                return fail(1601, "参数错误");
            }
            if (status == PASSWORD) {
                if (password != null && !password.isEmpty()) {
                    if (!password.matches("\\d{6}")) {
                        return fail(1602, "请输入6位数字口令");
                    }
                    team.attrs.put("paradise_password", password);
                } else if (team.attrs.get("paradise_password") == null) {
                    return fail(1603, "请设置口令");
                }
            }
            if (status == CHARGE) {
                if (price < 1 || price > 999) {
                    return fail(1604, "价格需在1-999个曲奇饼之间");
                }
                team.attrs.put("paradise_price", price);
            }
            root(team, "paradise_root");
            if (status != paradiseStatus(team) || status == CLOSED || (status == PASSWORD && password != null && !password.isEmpty())) {
                revokeTokens(team.quqiId, "paradise");
            }
            team.attrs.put("paradise_status", status);
            return ok(paradiseJson(team));
        }
    }

    @SuppressWarnings("unchecked")
    private List<Long> buyers(ServerState.Team team) {
        List<Long> buyers = (List<Long>) team.attrs.get("paradise_buyers");
        if (buyers == null) {
            buyers = new ArrayList<>();
            team.attrs.put("paradise_buyers", buyers);
        }
        return buyers;
    }

    private MockResponse enterParadise(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = superTeam(req);
            if (team == null) {
                return fail(1401, "群组不存在");
            }
            int status = paradiseStatus(team);
            if (status == CLOSED) {
                return fail(1605, "保密空间未开启");
            }
            if (status == PASSWORD && !req.param("password", "").equals(team.attrs.get("paradise_password"))) {
                return fail(1606, "口令错误，请重新输入");
            }
            if (status == CHARGE && !isAdmin(team, a) && !buyers(team).contains(a.passportId)) {
                return fail(1607, "请先支付进入保密空间");
            }
            ServerState.Node root = root(team, "paradise_root");
            return ok(obj("token", issueToken(a, root, "paradise"), "root_node_id", root.nodeId));
        }
    }

    /** Pays the entry price of a paid encrypted space from the biscuits, to the team's owner. */
    private MockResponse buyParadiseAccess(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = superTeam(req);
            if (team == null) {
                return fail(1401, "群组不存在");
            }
            if (paradiseStatus(team) != CHARGE) {
                return fail(1608, "保密空间无需付费");
            }
            if (buyers(team).contains(a.passportId) || isAdmin(team, a)) {
                return ok();
            }
            int price = ((Number) team.attrs.get("paradise_price")).intValue();
            if (a.biscuits < price) {
                return fail(2110, "曲奇饼余额不足，请先充值");
            }
            a.biscuits -= price;
            PaidApi.addLedger(a, "cookie", 2000, 2004, price, team.name);
            ServerState.Account owner = state.account(team.ownerId);
            if (owner != null) {
                owner.biscuits += price;
                PaidApi.addLedger(owner, "cookie", 1000, 1004, price, team.name);
            }
            buyers(team).add(a.passportId);
        }
        return ok();
    }

    private MockResponse paradiseTip(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = superTeam(req);
            if (team == null) {
                return fail(1401, "群组不存在");
            }
            int status = paradiseStatus(team);
            String tip = status == CHARGE ? "成员需支付" + team.attrs.get("paradise_price") + "个曲奇饼进入保密空间"
                    : status == PASSWORD ? "成员需输入口令进入保密空间" : status == FREE ? "群成员均可进入保密空间" : "保密空间未开启";
            return ok(obj("tip", tip));
        }
    }

    private MockResponse checkNodeIn(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Node node = state.nodes.get(req.longParam("node_id", 0));
            ServerState.Node root = node == null ? null : spaceRoot(state, node);
            ServerState.Team team = root == null ? null : state.teams.get(root.quqiId);
            boolean in = team != null && Long.valueOf(root.nodeId).equals(team.attrs.get("paradise_root"));
            return ok(obj("is_in_paradise", in));
        }
    }

    /** Admins may do everything in the encrypted space; members may download and collect. */
    private MockResponse paradiseOperations(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Team team = superTeam(req);
            if (team == null) {
                return fail(1401, "群组不存在");
            }
            boolean admin = isAdmin(team, req.account);
            return ok(obj("copy", admin, "delete", admin, "download", true, "favorite", true, "move", admin, "rename", admin));
        }
    }
}
