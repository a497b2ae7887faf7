// Server stand-in (see StandInServer): links that share a file or folder (ServerState.Share):
// making one (with a validity in days and an optional extraction code), the lists of one's own
// shares by team, a share's detail, stopping shares, and the link itself as a visitor opens it.
package com.alranix.quqioffice.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public class SharesApi extends Api {
    public static final int PAGE_SIZE = 20;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String LETTERS = "abcdefghijkmnpqrstuvwxyz23456789";

    @Override
    public void register(Router r) {
        r.post("/api/share/v2/add", this::add);
        r.get("/disk/share/list", this::list);
        r.get("/disk/share/sharing/list", this::list);
        r.get("/disk/share/detail", this::detail);
        r.post("/disk/share/stop", this::stop);
        r.post("/disk/share/multiGroup/batchStop", this::batchStop);
        r.get("/disk/share/groupList", this::teams);
        r.get("/s/{code}", this::visit);
    }

    private static String random(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return sb.toString();
    }

    static boolean expired(ServerState.Share share) {
        return share.expireTime != -1 && System.currentTimeMillis() / 1000 > share.expireTime;
    }

    private String link(ServerState.Share share) {
        return url("", "/s/" + share.code);
    }

    /**
     * A member shares a file or folder of the team; where the admins turned sharing off, only
     * admins may. expire_days 0 makes a link that does not expire; encrypt adds an extraction code.
     */
    private MockResponse add(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        int days = req.intParam("expire_days", 1);
        if (days < 0) {
            return fail(1, "参数错误");
        }
        ServerState.Share share = new ServerState.Share();
        synchronized (state) {
            ServerState.Team team = state.teams.get(req.longParam("quqi_id", 0));
            ServerState.Member me = TeamsApi.active(team, req.account.passportId);
            if (me == null) {
                return fail(TeamsApi.ERR_NO_TEAM, "群组不存在或您已不在该群组");
            }
            if (!me.admin && !TeamsApi.on(team, "share_on_off")) {
                return fail(1, "管理员已关闭分享功能");
            }
            ServerState.Node node = state.nodes.get(req.longParam("node_id", 0));
            if (node == null || node.quqiId != team.quqiId || node.deleted || node.secret) {
                return fail(1, "文件不存在");
            }
            share.id = state.nextId();
            share.quqiId = team.quqiId;
            share.nodeId = node.nodeId;
            share.ownerId = req.account.passportId;
            share.code = random(8);
            share.extractCode = req.boolParam("encrypt") ? random(4) : "";
            share.expireTime = days == 0 ? -1 : share.createTime + days * 86400L;
            state.shares.add(share);
        }
        StandInServer.log("share " + share.code + " of node " + share.nodeId + " by " + req.account.phone);
        return ok(obj("expired_time", share.expireTime, "domain", url("", ""), "share_url", link(share),
                "extract_code", share.extractCode, "invite_url", link(share)));
    }

    private Map<String, Object> shareJson(ServerState.Share share) {
        ServerState.Node node = state.nodes.get(share.nodeId);
        String name = node == null ? "" : node.name;
        String ext = node == null || node.dir ? "" : node.suffix();
        if (!ext.isEmpty()) {
            name = name.substring(0, name.length() - ext.length() - 1);
        }
        return obj("quqi_id", share.quqiId, "share_code", share.code, "share_id", share.id, "node_name", name,
                "node_type", node == null ? "" : node.dir ? "folder" : ext, "ext", ext,
                "status", expired(share) ? 2 : 0, "add_time", share.createTime, "expire_time", share.expireTime,
                "share_url", link(share), "extract_code", share.extractCode);
    }

    /** The account's shares that were not stopped, newest first, of one team or of all; plan is the page. */
    private MockResponse list(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        long quqiId = req.longParam("quqi_id", 0);
        int page = Math.max(0, req.intParam("plan", 0));
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            List<ServerState.Share> mine = new ArrayList<>();
            for (int i = state.shares.size() - 1; i >= 0; i--) {
                ServerState.Share share = state.shares.get(i);
                ServerState.Node node = state.nodes.get(share.nodeId);
                if (share.valid && share.ownerId == req.account.passportId && (quqiId == 0 || share.quqiId == quqiId)
                        && node != null && !node.deleted) {
                    mine.add(share);
                }
            }
            for (int i = page * PAGE_SIZE; i < mine.size() && i < (page + 1) * PAGE_SIZE; i++) {
                list.add(shareJson(mine.get(i)));
            }
        }
        return ok(obj("list", list));
    }

    private ServerState.Share mine(ApiRequest req, long quqiId, String code) {
        for (ServerState.Share share : state.shares) {
            if (share.code.equals(code) && share.quqiId == quqiId && share.ownerId == req.account.passportId) {
                return share;
            }
        }
        return null;
    }

    private MockResponse detail(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Share share = mine(req, req.longParam("quqi_id", 0), req.param("node_id", ""));
            if (share == null || !share.valid) {
                return fail(1, "分享已取消");
            }
            return ok(shareJson(share));
        }
    }

    private MockResponse stop(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            ServerState.Share share = mine(req, req.longParam("quqi_id", 0), req.param("node_id", ""));
            if (share == null || !share.valid) {
                return fail(1, "分享已取消");
            }
            share.valid = false;
        }
        return ok();
    }

    /** list: a JSON array of {quqi_id, share_code}; all of them must be the account's own. */
    @SuppressWarnings("unchecked")
    private MockResponse batchStop(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        List<Map<String, Object>> items;
        try {
            items = GSON.fromJson(req.param("list", "[]"), List.class);
        } catch (RuntimeException e) {
            return fail(1, "参数错误");
        }
        synchronized (state) {
            List<ServerState.Share> found = new ArrayList<>();
            for (Map<String, Object> item : items) {
                Object quqiId = item.get("quqi_id");
                ServerState.Share share = mine(req, quqiId instanceof Number ? ((Number) quqiId).longValue() : 0,
                        String.valueOf(item.get("share_code")));
                if (share == null) {
                    return fail(1, "分享不存在");
                }
                found.add(share);
            }
            if (found.isEmpty()) {
                return fail(1, "请选择分享");
            }
            for (ServerState.Share share : found) {
                share.valid = false;
            }
        }
        return ok();
    }

    /** The teams in which the account has shares that were not stopped. */
    private MockResponse teams(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        Map<Long, Map<String, Object>> teams = new LinkedHashMap<>();
        synchronized (state) {
            for (ServerState.Share share : state.shares) {
                ServerState.Team team = state.teams.get(share.quqiId);
                if (share.valid && share.ownerId == req.account.passportId && team != null && !teams.containsKey(team.quqiId)) {
                    teams.put(team.quqiId, obj("quqi_id", team.quqiId, "group_name", team.name,
                            "is_member", TeamsApi.active(team, req.account.passportId) != null ? 1 : 0));
                }
            }
        }
        return ok(obj("list", new ArrayList<>(teams.values())));
    }

    /** The link as a visitor opens it: the file's name and size, or why it cannot be seen. */
    private MockResponse visit(ApiRequest req) {
        String text;
        int code = 200;
        synchronized (state) {
            ServerState.Share share = null;
            for (ServerState.Share s : state.shares) {
                if (s.code.equals(req.pathParam("code"))) {
                    share = s;
                }
            }
            ServerState.Node node = share == null ? null : state.nodes.get(share.nodeId);
            if (share == null || !share.valid || node == null || node.deleted) {
                text = "分享已取消";
                code = 404;
            } else if (expired(share)) {
                text = "分享已过期";
                code = 410;
            } else if (!share.extractCode.isEmpty() && !share.extractCode.equals(req.param("pwd"))) {
                text = "请输入提取码";
                code = 403;
            } else {
                text = node.name + (node.dir ? "" : " (" + node.size() + " B)");
            }
        }
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body>" + text + "</body></html>");
    }
}
