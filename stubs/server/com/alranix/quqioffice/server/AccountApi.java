// Server stand-in (see StandInServer): sign-in, accounts and what the start and the main page ask
// for (settings, bulletins, banners, team list, logs, push binding, version check).
package com.alranix.quqioffice.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

public class AccountApi extends Api {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(Router r) {
        r.post("/auth/v3/code", this::sendCode);
        r.get("/auth/v1/captcha", this::captcha);
        r.post("/auth/v2/person/login/phonecode", this::loginByCode);
        r.post("/auth/person/v2/login/password", this::loginByPassword);
        r.post("/auth/wechat/mobile/login", this::loginByWechat);
        r.get("/auth/person/register/check", this::checkRegistered);
        r.post("/auth/person/register", this::register);
        r.get("/api/checkpassportsync", this::checkPassportSync);
        r.get("/p/appCaptcha.html", this::captchaPage);
        r.get("/v1/getSignUpAwardContent", req -> ok(obj("awardBean", signUpAward())));

        r.get("/auth/account/info", this::userInfo);
        r.get("/auth/account/havepassword", req -> req.account == null ? loginError()
                : ok(obj("havePassword", req.account.password != null && !req.account.password.isEmpty())));
        r.post("/auth/account/v2/password/check", this::checkPassword);
        r.post("/auth/person/v2/password/check", this::checkPassword);
        r.post("/auth/account/setavatarurl", this::setAvatar);
        r.get("/auth/getLeftInfo", this::onOff);
        r.post("/auth/updatePassportOnOff", this::updateOnOff);

        r.get("/v2/announcement", this::bulletins);
        r.get("/disk/passport_config/transmission_count", req -> ok(obj("transmission_count", 3)));
        r.get("/api/node/copy_path", this::copyPath);
        r.post("/api/node/set_copy_path", this::setCopyPath);

        // What the main page and the "Mine" tab ask at start.
        r.get("/vipWallet/v1/vipRights/allList", req -> ok(obj()));
        r.get("/goods/vipUpgrade/list", req -> ok(new ArrayList<>()));

        r.post("/push/bindappclientid", req -> bindPush(req, true));
        r.post("/push/unbindappclientid", req -> bindPush(req, false));
        r.post("/api/collect/v1/device", this::device);
        r.post("/log/postdata", req -> ok());
    }

    // ------------------------------------------------------------------ sign-in

    /** Error codes of the sign-in answers; the pages check 1305, 1306 and 1308 (captcha). */
    static final int ERR_PHONE = 1301;
    static final int ERR_CODE = 1302;
    static final int ERR_REGISTERED = 1303;
    static final int ERR_PASSWORD = 1304;
    static final int ERR_CAPTCHA_NEEDED = 1305;
    static final int ERR_CAPTCHA_WRONG = 1306;
    static final int ERR_CAPTCHA_EXPIRED = 1308;
    static final int ERR_PASSWORDS_DIFFER = 1309;
    static final int ERR_UNKNOWN_PHONE = 1310;
    static final int ERR_WECHAT = 1311;

    private static final String PHONE = "1\\d{10}";
    /** Codes a phone may get within CODE_WINDOW before the server asks for a captcha. */
    private static final int FREE_CODES = 2;
    private static final long CODE_WINDOW = 10 * 60 * 1000L;
    /** The app id that the captcha page hands back with its result. */
    private static final String CAPTCHA_APP_ID = "standin";

    /** The beans a new account gets: state.extra "account.signUpAward", 100 unless set. */
    private int signUpAward() {
        synchronized (state) {
            Object award = state.extra.get("account.signUpAward");
            return award instanceof Number ? ((Number) award).intValue() : 100;
        }
    }

    /** An account made by signing up (by code, registration or WeChat), with the sign-up award. */
    private ServerState.Account newAccount(String phone, String name, String password) {
        synchronized (state) {
            ServerState.Account account = state.createAccount(phone, name, password);
            account.beans += signUpAward();
            return account;
        }
    }

    /** Captcha id -> answer, in state.extra. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> captchas(ServerState state) {
        synchronized (state) {
            return (Map<String, String>) state.extra.computeIfAbsent("account.captchas", k -> new LinkedHashMap<String, String>());
        }
    }

    /** SMS codes already used for a sign-in or registration, in state.extra. */
    @SuppressWarnings("unchecked")
    private static Set<ServerState.SmsCode> usedCodes(ServerState state) {
        synchronized (state) {
            return (Set<ServerState.SmsCode>) state.extra.computeIfAbsent("account.usedSmsCodes", k -> new HashSet<ServerState.SmsCode>());
        }
    }

    /** WeChat authorization code -> the WeChat user's openid, in state.extra. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> wechatCodes(ServerState state) {
        synchronized (state) {
            return (Map<String, String>) state.extra.computeIfAbsent("account.wechatCodes", k -> new HashMap<String, String>());
        }
    }

    /**
     * What WeChat hands the app when its user agrees to sign in (there is no WeChat here): a one-time
     * code that this server exchanges for the user's openid. Used by whoever plays the WeChat app.
     */
    public static String wechatCode(ServerState state, String openid) {
        String code = state.newToken();
        synchronized (state) {
            wechatCodes(state).put(code, openid);
        }
        return code;
    }

    /** The last captcha the server made, as {id, answer}, or null. */
    public static String[] lastCaptcha(ServerState state) {
        synchronized (state) {
            String[] last = null;
            for (Map.Entry<String, String> e : captchas(state).entrySet()) {
                last = new String[]{e.getKey(), e.getValue()};
            }
            return last;
        }
    }

    private MockResponse sendCode(ApiRequest req) {
        String phone = req.param("phone", "");
        String type = req.param("type", "");
        if (!phone.matches(PHONE)) {
            return fail(ERR_PHONE, "请输入正确的手机号");
        }
        if ("register".equals(type) && state.accountByPhone(phone) != null) {
            return fail(ERR_REGISTERED, "该手机号已注册");
        }
        String ticket = req.param("ticket");
        String randStr = req.param("rand_str");
        if (ticket != null || randStr != null) {
            String answer;
            synchronized (state) {
                answer = captchas(state).remove(ticket == null ? "" : ticket);
            }
            if (answer == null) {
                return fail(ERR_CAPTCHA_EXPIRED, "图形验证码已失效，请重新验证");
            }
            if (randStr == null || !answer.equalsIgnoreCase(randStr.trim())) {
                return fail(ERR_CAPTCHA_WRONG, "图形验证码错误");
            }
        } else {
            int recent = 0;
            synchronized (state) {
                for (ServerState.SmsCode sms : state.smsCodes) {
                    if (sms.phone.equals(phone) && System.currentTimeMillis() - sms.time < CODE_WINDOW) {
                        recent++;
                    }
                }
            }
            if (recent >= FREE_CODES) {
                return fail(ERR_CAPTCHA_NEEDED, "请先完成图形验证");
            }
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        state.addSmsCode(phone, type, code);
        StandInServer.log("SMS to " + phone + " (" + type + "): " + code);
        return ok();
    }

    /** Makes a captcha of four letters; its answer goes to the log, where the tests read it. */
    private String[] newCaptcha() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            answer.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        String id = state.newToken();
        synchronized (state) {
            captchas(state).put(id, answer.toString());
        }
        StandInServer.log("captcha " + id + ": " + answer);
        String svg = "<svg xmlns='http://www.w3.org/2000/svg' width='120' height='40'>"
                + "<rect width='120' height='40' fill='#eeeeee'/>"
                + "<text x='16' y='28' font-size='24' font-family='monospace' fill='#333333'>" + answer + "</text></svg>";
        return new String[]{id, svg};
    }

    private MockResponse captcha(ApiRequest req) {
        String[] captcha = newCaptcha();
        return ok(obj("id", captcha[0], "data", captcha[1]));
    }

    /**
     * The captcha page that the sign-in page shows in a web view: on "确定" it hands the captcha id
     * (ticket) and the typed answer (randstr) to the app through app://operate/tencentCaptchaResult.
     */
    private MockResponse captchaPage(ApiRequest req) {
        String[] captcha = newCaptcha();
        String result = "app://operate/tencentCaptchaResult";
        String html = "<!DOCTYPE html><html><head><meta charset='utf-8'>"
                + "<meta name='viewport' content='width=device-width'></head>"
                + "<body style='margin:0;padding-top:30%;text-align:center;background:rgba(0,0,0,0.4)'>"
                + "<div style='display:inline-block;background:#fff;padding:20px'>"
                + "<p>请输入图片中的字符</p>" + captcha[1] + "<br>"
                + "<input id='answer' maxlength='4' style='margin:12px'><br>"
                + "<button onclick=\"location.href='" + result + "?ret=0&appid=" + CAPTCHA_APP_ID + "&ticket=" + captcha[0]
                + "&randstr='+encodeURIComponent(document.getElementById('answer').value)\">确定</button> "
                + "<button onclick=\"location.href='" + result + "?ret=2'\">取消</button>"
                + "</div></body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }

    /**
     * The last code sent to the phone for one of these types, if it is the code given, unused and
     * less than ten minutes old; it is used up by this call.
     */
    private boolean useCode(String phone, String code, String... types) {
        synchronized (state) {
            for (int i = state.smsCodes.size() - 1; i >= 0; i--) {
                ServerState.SmsCode sms = state.smsCodes.get(i);
                if (!sms.phone.equals(phone) || !Arrays.asList(types).contains(sms.type)) {
                    continue;
                }
                boolean ok = code != null && sms.code.equals(code.trim()) && !usedCodes(state).contains(sms)
                        && System.currentTimeMillis() - sms.time < CODE_WINDOW;
                if (ok) {
                    usedCodes(state).add(sms);
                }
                return ok;
            }
            return false;
        }
    }

    private MockResponse loginByCode(ApiRequest req) {
        String phone = req.param("phone", "");
        if (!phone.matches(PHONE)) {
            return fail(ERR_PHONE, "请输入正确的手机号");
        }
        if (!useCode(phone, req.param("code"), "login_and_register")) {
            return fail(ERR_CODE, "验证码错误或已过期");
        }
        boolean registered = false;
        ServerState.Account account;
        synchronized (state) {
            account = state.accountByPhone(phone);
            if (account == null) {
                account = newAccount(phone, null, null);
                registered = true;
            }
        }
        return signedIn(account, registered, "phonecode");
    }

    private MockResponse loginByPassword(ApiRequest req) {
        String phone = req.param("phone", "");
        if (!phone.matches(PHONE)) {
            return fail(ERR_PHONE, "请输入正确的手机号");
        }
        ServerState.Account account = state.accountByPhone(phone);
        if (account == null) {
            return fail(ERR_UNKNOWN_PHONE, "该手机号未注册");
        }
        if (account.password == null || account.password.isEmpty()) {
            return fail(ERR_PASSWORD, "该帐号未设置密码，请使用验证码登录");
        }
        if (!account.password.equals(req.param("password", ""))) {
            return fail(ERR_PASSWORD, "密码错误");
        }
        return signedIn(account, false, "password");
    }

    /**
     * WeChat sign-in: the code is exchanged for the WeChat user; a user no account is bound to gets
     * a new account.
     */
    private MockResponse loginByWechat(ApiRequest req) {
        String openid;
        synchronized (state) {
            openid = wechatCodes(state).remove(req.param("code", ""));
        }
        if (openid == null) {
            return fail(ERR_WECHAT, "微信授权已失效，请重试");
        }
        boolean registered = false;
        ServerState.Account account = null;
        synchronized (state) {
            for (ServerState.Account a : state.accounts.values()) {
                if (openid.equals(a.attrs.get("wechat_openid"))) {
                    account = a;
                }
            }
            if (account == null) {
                account = newAccount("", "微信用户", null);
                account.bindWechat = 1;
                account.attrs.put("wechat_openid", openid);
                registered = true;
            }
        }
        return signedIn(account, registered, "wechat");
    }

    /**
     * A new session; the account's other sessions end, so another device that was signed in gets
     * err 98 on its next request.
     */
    private MockResponse signedIn(ServerState.Account account, boolean registered, String way) {
        String sessionKey;
        synchronized (state) {
            state.sessions.values().removeIf(id -> id == account.passportId);
            sessionKey = state.newSession(account.passportId);
        }
        StandInServer.log("signed in: " + account.phone + " (passport " + account.passportId + ")");
        return ok(obj("isRegistered", registered, "type", registered ? 2 : 1,
                "quqi_id", account.personalQuqiId, "passport_id", account.passportId,
                "session_key", sessionKey, "login_way", way))
                .addHeader("Set-Cookie", "passport_id=" + account.passportId + "; Path=/")
                .addHeader("Set-Cookie", "session_key=" + sessionKey + "; Path=/");
    }

    private MockResponse checkRegistered(ApiRequest req) {
        String phone = req.param("phone", "");
        if (!phone.matches(PHONE)) {
            return fail(ERR_PHONE, "请输入正确的手机号");
        }
        return state.accountByPhone(phone) == null ? ok() : fail(ERR_REGISTERED, "该手机号已注册");
    }

    private MockResponse register(ApiRequest req) {
        String phone = req.param("phone", "");
        String name = req.param("name", "").trim();
        String password = req.param("password", "");
        if (!phone.matches(PHONE)) {
            return fail(ERR_PHONE, "请输入正确的手机号");
        }
        if (state.accountByPhone(phone) != null) {
            return fail(ERR_REGISTERED, "该手机号已注册");
        }
        if (name.isEmpty() || name.length() > 20) {
            return fail(1, "请输入20个字以内的名称");
        }
        if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$")) {
            return fail(1, "密码须为6-16位字母和数字");
        }
        if (!password.equals(req.param("confirm_password", ""))) {
            return fail(ERR_PASSWORDS_DIFFER, "两次输入的密码不一致");
        }
        if (!useCode(phone, req.param("code"), "register")) {
            return fail(ERR_CODE, "验证码错误或已过期");
        }
        ServerState.Account account;
        String sessionKey;
        synchronized (state) {
            if (state.accountByPhone(phone) != null) {
                return fail(ERR_REGISTERED, "该手机号已注册");
            }
            account = newAccount(phone, name, password);
            sessionKey = state.newSession(account.passportId);
        }
        StandInServer.log("registered: " + phone + " (passport " + account.passportId + ")");
        return ok(obj("passport_id", account.passportId, "personal_quqi_id", account.personalQuqiId, "session_key", sessionKey))
                .addHeader("Set-Cookie", "passport_id=" + account.passportId + "; Path=/")
                .addHeader("Set-Cookie", "session_key=" + sessionKey + "; Path=/");
    }

    /**
     * Whether a new account is ready: the app asks with the id of its personal disk.
     */
    private MockResponse checkPassportSync(ApiRequest req) {
        synchronized (state) {
            ServerState.Team team = state.teams.get(req.longParam("quqi_id", 0));
            if (team != null && team.type == TeamsApi.TYPE_PERSONAL) {
                return ok();
            }
        }
        return fail(1, "账号同步中");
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
            return fail(ERR_PASSWORD, "密码错误");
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

    // ------------------------------------------------------------------ VIP of the main page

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

}
