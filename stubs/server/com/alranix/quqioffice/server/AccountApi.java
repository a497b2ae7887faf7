// Server stand-in (see StandInServer): sign-in, accounts and what the start and the main page ask
// for (settings, bulletins, banners, team list, logs, push binding, version check).
package com.alranix.quqioffice.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public class AccountApi extends Api {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Captcha id -> answer. */
    private final Map<String, String> captchas = new HashMap<>();

    @Override
    public void register(Router r) {
        r.post("/auth/v3/code", this::sendCode);
        r.get("/auth/v1/captcha", this::captcha);
        r.post("/auth/v2/person/login/phonecode", this::loginByCode);
        r.post("/auth/person/v2/login/password", this::loginByPassword);
        r.post("/auth/wechat/mobile/login", req -> fail(1, "微信登录暂不可用"));
        r.get("/auth/person/register/check", this::checkRegistered);
        r.post("/auth/person/register", this::register);
        r.get("/api/checkpassportsync", req -> req.account == null && state.account(req.longParam("passport_id", 0)) == null
                ? fail(1, "账号同步中") : ok());
        r.get("/v1/getSignUpAwardContent", req -> ok(obj("awardBean", 0)));

        r.get("/auth/account/info", this::userInfo);
        r.get("/auth/account/havepassword", req -> req.account == null ? loginError()
                : ok(obj("havePassword", req.account.password != null && !req.account.password.isEmpty())));
        r.post("/auth/account/v2/password/check", this::checkPassword);
        r.post("/auth/person/v2/password/check", this::checkPassword);
        r.post("/auth/account/setavatarurl", this::setAvatar);
        r.get("/auth/getLeftInfo", this::onOff);
        r.post("/auth/updatePassportOnOff", this::updateOnOff);

        r.get("/v2/announcement", this::bulletins);
        r.get("/ad", req -> ok(obj("display_period", 0, "ads", new ArrayList<>())));
        r.get("/v2/banner", req -> ok(obj("banners", new ArrayList<>())));
        r.get("/disk/passport_config/transmission_count", req -> ok(obj("transmission_count", 3)));
        r.get("/api/checkUpdate", req -> ok(obj("isUpdate", 0, "versionInfo", null)));
        r.get("/api/node/copy_path", this::copyPath);
        r.post("/api/node/set_copy_path", this::setCopyPath);

        r.get("/v1/group/list", this::teamList);
        r.get("/api/team/info", this::teamInfo);

        // What the main page and the "Mine" tab ask at start; the paid and friends areas may
        // register these routes again with their own answers.
        r.get("/vipWallet/v3/vip", this::vipInfo);
        r.get("/vipWallet/v1/vipRights/allList", req -> ok(obj()));
        r.get("/goods/vipUpgrade/list", req -> ok(new ArrayList<>()));
        r.post("/v1/couponActivity/receiveActive", req -> ok());
        r.get("/v1/coupon/checkAvailable", req -> ok(obj("can_receive_coupon", false)));
        r.post("/v1/coupon/closeCouponPopUp", req -> ok());
        r.get("/passport/v1/friendApply/notifyCount", this::friendApplyCount);

        r.post("/push/bindappclientid", req -> bindPush(req, true));
        r.post("/push/unbindappclientid", req -> bindPush(req, false));
        r.post("/api/collect/v1/device", this::device);
        r.get("/api/collect/v1/notify", req -> ok(new ArrayList<>()));
        r.post("/api/collect/v1/upload", req -> ok(obj("task_id", req.param("task_id", state.newToken()),
                "token", state.newToken(), "upload_id", state.newToken())));
        r.put("/api/collect/v1/upload/{uploadId}", this::logUpload);
        r.post("/log/postdata", req -> ok());
    }

    // ------------------------------------------------------------------ sign-in

    private MockResponse sendCode(ApiRequest req) {
        String phone = req.param("phone", "");
        String type = req.param("type", "");
        if (!phone.matches("1\\d{10}")) {
            return fail(1301, "请输入正确的手机号");
        }
        if ("register".equals(type) && state.accountByPhone(phone) != null) {
            return fail(1303, "该手机号已注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        state.addSmsCode(phone, type, code);
        StandInServer.log("SMS to " + phone + " (" + type + "): " + code);
        return ok();
    }

    private MockResponse captcha(ApiRequest req) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            answer.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        String id = state.newToken();
        synchronized (captchas) {
            captchas.put(id, answer.toString());
        }
        StandInServer.log("captcha " + id + ": " + answer);
        String svg = "<svg xmlns='http://www.w3.org/2000/svg' width='120' height='40'>"
                + "<rect width='120' height='40' fill='#eeeeee'/>"
                + "<text x='16' y='28' font-size='24' font-family='monospace' fill='#333333'>" + answer + "</text></svg>";
        return ok(obj("id", id, "data", svg));
    }

    private boolean codeMatches(String phone, String code) {
        ServerState.SmsCode sms = state.lastSmsCode(phone);
        return sms != null && code != null && sms.code.equals(code.trim())
                && System.currentTimeMillis() - sms.time < 10 * 60 * 1000L;
    }

    private MockResponse loginByCode(ApiRequest req) {
        String phone = req.param("phone", "");
        if (!codeMatches(phone, req.param("code"))) {
            return fail(1302, "验证码错误");
        }
        boolean registered = false;
        ServerState.Account account;
        synchronized (state) {
            account = state.accountByPhone(phone);
            if (account == null) {
                account = state.createAccount(phone, null, null);
                registered = true;
            }
        }
        return signedIn(account, registered, "phonecode");
    }

    private MockResponse loginByPassword(ApiRequest req) {
        ServerState.Account account = state.accountByPhone(req.param("phone", ""));
        String password = req.param("password", "");
        if (account == null || account.password == null || account.password.isEmpty() || !account.password.equals(password)) {
            return fail(1304, "账号或密码错误");
        }
        return signedIn(account, false, "password");
    }

    private MockResponse signedIn(ServerState.Account account, boolean registered, String way) {
        String sessionKey = state.newSession(account.passportId);
        StandInServer.log("signed in: " + account.phone + " (passport " + account.passportId + ")");
        return ok(obj("isRegistered", registered, "type", registered ? 2 : 1,
                "quqi_id", account.personalQuqiId, "passport_id", account.passportId,
                "session_key", sessionKey, "login_way", way))
                .addHeader("Set-Cookie", "passport_id=" + account.passportId + "; Path=/")
                .addHeader("Set-Cookie", "session_key=" + sessionKey + "; Path=/");
    }

    private MockResponse checkRegistered(ApiRequest req) {
        String phone = req.param("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return fail(1301, "请输入正确的手机号");
        }
        return state.accountByPhone(phone) == null ? ok() : fail(1303, "该手机号已注册");
    }

    private MockResponse register(ApiRequest req) {
        String phone = req.param("phone", "");
        String password = req.param("password", "");
        if (!codeMatches(phone, req.param("code"))) {
            return fail(1302, "验证码错误");
        }
        if (!password.equals(req.param("confirm_password", password))) {
            return fail(1305, "两次输入的密码不一致");
        }
        ServerState.Account account;
        synchronized (state) {
            if (state.accountByPhone(phone) != null) {
                return fail(1303, "该手机号已注册");
            }
            account = state.createAccount(phone, req.param("name"), password);
        }
        String sessionKey = state.newSession(account.passportId);
        StandInServer.log("registered: " + phone + " (passport " + account.passportId + ")");
        return ok(obj("passport_id", account.passportId, "personal_quqi_id", account.personalQuqiId, "session_key", sessionKey))
                .addHeader("Set-Cookie", "passport_id=" + account.passportId + "; Path=/")
                .addHeader("Set-Cookie", "session_key=" + sessionKey + "; Path=/");
    }

    // ------------------------------------------------------------------ account

    private MockResponse userInfo(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        return ok(obj("name", a.name, "phone", a.phone, "avatar_url", a.avatarUrl,
                "bind_wechat", a.bindWechat, "bind_ding", 0, "bind_phone", 1));
    }

    /**
     * Checks the account password; the token opens the private space of the personal disk.
     */
    private MockResponse checkPassword(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        if (a.password == null || !a.password.equals(req.param("password"))) {
            return fail(1304, "密码错误");
        }
        String token = state.newToken();
        synchronized (state) {
            a.attrs.put("password_token", token);
        }
        ServerState.Team personal = state.team(a.personalQuqiId);
        return ok(obj("token", token, "root_node_id", personal == null ? 0 : personal.rootNodeId));
    }

    private MockResponse setAvatar(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            req.account.avatarUrl = req.param("avatar_url", "");
        }
        return ok(obj("avatar_url", req.account.avatarUrl));
    }

    private MockResponse onOff(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        return ok(obj("on_off", a.onOff, "ext_display", 1, "list_name_line_feed", 0, "thumb_file_name_display", 1));
    }

    private MockResponse updateOnOff(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        int index = req.intParam("index", -1);
        String value = req.param("value", "");
        synchronized (state) {
            if (index < 0 || index >= a.onOff.length() || !value.matches("\\d")) {
                return fail(1, "参数错误");
            }
            a.onOff = a.onOff.substring(0, index) + value + a.onOff.substring(index + 1);
        }
        return ok();
    }

    private MockResponse bulletins(ApiRequest req) {
        List<Map<String, Object>> block = new ArrayList<>();
        List<Map<String, Object>> other = new ArrayList<>();
        long updateTime = 0;
        synchronized (state) {
            for (Map<String, Object> b : state.bulletins) {
                if (Boolean.TRUE.equals(b.get("block"))) {
                    block.add(b);
                } else {
                    other.add(b);
                }
                Object time = b.get("update_time");
                if (time instanceof Number) {
                    updateTime = Math.max(updateTime, ((Number) time).longValue());
                }
            }
        }
        return ok(obj("block_announcements", block, "other_announcements", other, "update_time", updateTime));
    }

    private MockResponse copyPath(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        List<Map<String, Object>> path = new ArrayList<>();
        synchronized (state) {
            ServerState.Node node = state.nodes.get(a.copyNodeId);
            while (node != null && !node.deleted) {
                path.add(0, obj("quqi_id", node.quqiId, "node_id", node.nodeId, "tree_id", node.treeId, "node_name", node.name));
                node = node.parentId == 0 ? null : state.nodes.get(node.parentId);
            }
        }
        return ok(path);
    }

    private MockResponse setCopyPath(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        synchronized (state) {
            a.copyQuqiId = req.longParam("quqi_id", 0);
            a.copyNodeId = req.longParam("node_id", 0);
        }
        return ok();
    }

    // ------------------------------------------------------------------ teams of the main page

    /**
     * A team as the app's team list reads it (model/Team).
     */
    static Map<String, Object> teamJson(ServerState.Team team, long passportId) {
        ServerState.Member member = team.members.get(passportId);
        int count = 0;
        for (ServerState.Member m : team.members.values()) {
            if (!m.deleted) {
                count++;
            }
        }
        Integer push = team.switches.get("app_push_on_off");
        Integer notify = team.switches.get("notify_on_off");
        return obj("quqi_id", team.quqiId, "name", team.name, "type", team.type, "avatar_url", team.avatarUrl,
                "nickname", member == null ? "" : member.nickname,
                "is_stick", member != null && member.stick ? 1 : 0,
                "is_administrator", member != null && member.admin ? 1 : 0,
                "memberCount", count, "maxMemberCount", team.maxMemberCount,
                "isDefaultBanner", team.bannerUrl == null || team.bannerUrl.isEmpty(),
                "isAppPushOpen", push == null || push == 1, "isNodeNotifyOpen", notify == null || notify == 1);
    }

    private MockResponse teamList(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (state) {
            for (ServerState.Team team : state.teamsOf(req.account.passportId)) {
                list.add(teamJson(team, req.account.passportId));
            }
        }
        return ok(list);
    }

    private MockResponse teamInfo(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        long quqiId = req.longParam("quqi_id", 0);
        synchronized (state) {
            ServerState.Team team = state.teams.get(quqiId);
            if (team == null || !team.members.containsKey(req.account.passportId)) {
                return fail(1401, "群组不存在");
            }
            long size = 0;
            int files = 0;
            int recycled = 0;
            for (ServerState.Node node : state.nodes.values()) {
                if (node.quqiId != quqiId) {
                    continue;
                }
                if (node.deleted) {
                    recycled++;
                } else if (!node.dir) {
                    size += node.size();
                    files++;
                }
            }
            int count = 0;
            for (ServerState.Member m : team.members.values()) {
                if (!m.deleted) {
                    count++;
                }
            }
            return ok(obj("company_name", team.name, "user_count", count, "max_user_count", team.maxMemberCount,
                    "storage_size", size, "max_storage_size", team.maxStorage, "storage_num", files, "recycle_num", recycled));
        }
    }

    /**
     * The VIP state of the account (model/VipInfo): status 0 is an active VIP, 1 none.
     */
    static Map<String, Object> vipJson(ServerState.Account a) {
        long now = System.currentTimeMillis() / 1000;
        boolean active = a.vipType > 0 && a.vipExpire > now;
        long days = active ? (a.vipExpire - now + 86399) / 86400 : 0;
        return obj("vip_type", active ? a.vipType : 0, "status", active ? 0 : 1, "is_efficient", active ? 1 : 0,
                "expire_time", active ? a.vipExpire : 0, "remaining_days", days,
                "vip_type_name", active ? "会员" : "普通用户", "tip", "");
    }

    private MockResponse vipInfo(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            return ok(vipJson(req.account));
        }
    }

    private MockResponse friendApplyCount(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        int count = 0;
        synchronized (state) {
            for (ServerState.FriendApply apply : state.friendApplies) {
                if (apply.toId == req.account.passportId && apply.status == 0) {
                    count++;
                }
            }
        }
        return ok(obj("count", count));
    }

    // ------------------------------------------------------------------ push, device, logs

    private MockResponse bindPush(ApiRequest req, boolean bind) {
        if (req.account == null) {
            return loginError();
        }
        synchronized (state) {
            req.account.pushClientId = bind ? req.param("client_id") : null;
        }
        return ok();
    }

    private MockResponse device(ApiRequest req) {
        Map<String, String> report = new HashMap<>();
        report.put("mac", req.param("mac", ""));
        report.put("imei", req.param("imei", ""));
        report.put("ip", req.param("ip", ""));
        synchronized (state) {
            state.deviceReports.add(report);
        }
        return ok();
    }

    private MockResponse logUpload(ApiRequest req) {
        ApiRequest.Part part = req.files.get("files");
        if (part == null) {
            return fail(1, "没有文件");
        }
        synchronized (state) {
            state.logUploads.put(req.pathParam("uploadId"), part.bytes);
        }
        StandInServer.log("log file received: " + part.fileName + " (" + part.bytes.length + " bytes)");
        return ok();
    }
}
