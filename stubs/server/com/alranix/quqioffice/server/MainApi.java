// Server stand-in (see StandInServer): what the main page and the pages around it ask for that
// depends on what the server publishes: home banners, the start-up ad, the coupon pop-up of the
// running coupon activity (the coupons themselves are PaidApi's), the app's newest version with its
// APK, and the log files that the server asks the app for. Everything is kept in ServerState.extra
// (lists and maps named below) and in the accounts' attrs; the static add* methods put such records
// there, as the operators of the server would.
package com.alranix.quqioffice.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class MainApi extends Api {
    /** state.extra: List of banners (id, title, address, link, position). */
    public static final String BANNERS = "main.banners";
    /** state.extra: List of ads (id, title, link, address, display_time). */
    public static final String ADS = "main.ads";
    /** state.extra: Integer, the ad shows on every n-th start. */
    public static final String AD_PERIOD = "main.adDisplayPeriod";
    /** state.extra: Map of published files by name (pictures, APKs): name -> bytes. */
    public static final String FILES = "main.files";
    /** state.extra: Map of the newest version (build, app_ver, change_log, forced, file, md5). */
    public static final String VERSION = "main.version";
    /** state.extra: Integer, how many more APK downloads break off half way (a bad network). */
    public static final String BROKEN_DOWNLOADS = "main.brokenDownloads";
    /**
     * state.extra: List of coupons (coupon_id, name, discount, days) of the running activity, as
     * PaidApi hands them out into account.attrs "coupons".
     */
    public static final String COUPON_ACTIVITY = "coupon_activity";
    /** state.extra: List of log requests (notify_id, passport_id or phone, log_date, log_type, done). */
    public static final String LOG_REQUESTS = "main.logRequests";
    /** state.extra: Map of log upload tasks by upload id (task_id, token, name, params). */
    public static final String LOG_TASKS = "main.logTasks";

    private static final Pattern BUILD = Pattern.compile("quqiBuild/(\\d+)");

    @Override
    public void register(Router r) {
        r.get("/v2/banner", this::banners);
        r.get("/ad", this::ads);
        r.get("/files/{name}", this::file);
        r.get("/api/checkUpdate", this::checkUpdate);

        r.get("/v1/coupon/checkAvailable", this::checkCoupons);
        r.post("/v1/coupon/closeCouponPopUp", this::closeCouponPopUp);

        r.get("/api/collect/v1/notify", this::logRequests);
        r.post("/api/collect/v1/upload", this::logInitUpload);
        r.put("/api/collect/v1/upload/{uploadId}", this::logUpload);
    }

    // ------------------------------------------------------------------ what the operators publish

    /**
     * Publishes a file under url("download", "/files/" + name) and gives that url.
     */
    public static String addFile(StandInServer server, String name, byte[] bytes) {
        synchronized (server.state()) {
            files(server.state()).put(name, bytes);
        }
        return server.url("download", "/files/" + name);
    }

    public static void addBanner(StandInServer server, String id, String title, String pictureUrl, String link, int position) {
        synchronized (server.state()) {
            list(server.state(), BANNERS).add(obj("id", id, "title", title, "address", pictureUrl, "link", link, "position", position));
        }
    }

    public static void addAd(StandInServer server, int id, String title, String pictureUrl, String link, int seconds, int displayPeriod) {
        synchronized (server.state()) {
            list(server.state(), ADS).add(obj("id", id, "title", title, "link", link, "address", pictureUrl, "display_time", seconds));
            server.state().extra.put(AD_PERIOD, displayPeriod);
        }
    }

    /**
     * Publishes a new version of the app with its APK.
     */
    public static void publishVersion(StandInServer server, int build, String appVer, String changeLog, boolean forced, byte[] apk) {
        String name = "quqi_" + appVer + ".apk";
        addFile(server, name, apk);
        synchronized (server.state()) {
            server.state().extra.put(VERSION, obj("build", build, "app_ver", appVer, "change_log", changeLog,
                    "forced", forced, "file", name, "md5", md5(apk)));
        }
    }

    public static void addCouponActivityCoupon(StandInServer server, String couponId, String name, long discount, int days) {
        synchronized (server.state()) {
            list(server.state(), COUPON_ACTIVITY).add(obj("coupon_id", couponId, "name", name, "discount", discount, "days", days));
        }
    }

    /**
     * Asks the account's app for its log of the day that starts at dayStart (seconds).
     */
    public static int requestLog(StandInServer server, long passportId, long dayStart) {
        return requestLog(server, "passport_id", passportId, dayStart);
    }

    /** Asks the app of the account (named by its passport_id or phone) for a day's log. */
    private static int requestLog(StandInServer server, String key, Object account, long dayStart) {
        synchronized (server.state()) {
            int id = (int) server.state().nextId();
            list(server.state(), LOG_REQUESTS).add(obj("notify_id", id, key, account,
                    "log_date", dayStart, "log_type", 1, "done", false));
            return id;
        }
    }

    /**
     * Publishes what a file of the operators holds (the start command's server=; README.md shows
     * one): "bulletins" as the server keeps them, the splash "ad", "banners", the "coupons" of a
     * coupon activity, a new "version", "logs" (a day's log asked of a phone's account) and
     * "accounts" that they opened with a password. The pictures and the APK that it names are
     * files on this machine.
     */
    public static void publish(StandInServer server, File file) throws IOException {
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : array(json, "accounts")) {
            JsonObject a = element.getAsJsonObject();
            server.state().createAccount(a.get("phone").getAsString(), null, a.get("password").getAsString());
        }
        for (JsonElement element : array(json, "bulletins")) {
            JsonObject b = element.getAsJsonObject();
            synchronized (server.state()) {
                server.state().bulletins.add(obj("id", b.get("id").getAsInt(), "type", b.get("type").getAsInt(),
                        "title", b.get("title").getAsString(), "content", b.get("content").getAsString(),
                        "link", b.has("link") ? b.get("link").getAsString() : "", "block", b.has("block") && b.get("block").getAsBoolean(),
                        "update_time", b.get("update_time").getAsLong()));
            }
        }
        if (json.has("ad")) {
            JsonObject ad = json.getAsJsonObject("ad");
            addAd(server, ad.get("id").getAsInt(), ad.get("title").getAsString(), picture(server, ad), ad.get("link").getAsString(),
                    ad.get("seconds").getAsInt(), ad.get("period").getAsInt());
        }
        for (JsonElement element : array(json, "banners")) {
            JsonObject b = element.getAsJsonObject();
            addBanner(server, b.get("id").getAsString(), b.get("title").getAsString(), picture(server, b), b.get("link").getAsString(),
                    b.get("position").getAsInt());
        }
        for (JsonElement element : array(json, "coupons")) {
            JsonObject c = element.getAsJsonObject();
            addCouponActivityCoupon(server, c.get("id").getAsString(), c.get("name").getAsString(), c.get("discount").getAsLong(),
                    c.get("days").getAsInt());
        }
        if (json.has("version")) {
            JsonObject v = json.getAsJsonObject("version");
            publishVersion(server, v.get("build").getAsInt(), v.get("version").getAsString(), v.get("change_log").getAsString(),
                    v.get("forced").getAsBoolean(), Files.readAllBytes(Paths.get(v.get("apk").getAsString())));
        }
        for (JsonElement element : array(json, "logs")) {
            JsonObject log = element.getAsJsonObject();
            LocalDate day = log.has("day") ? LocalDate.parse(log.get("day").getAsString()) : LocalDate.now();
            requestLog(server, "phone", log.get("phone").getAsString(), day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        }
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }

    /** Publishes the picture file that the record names and gives its url. */
    private static String picture(StandInServer server, JsonObject record) throws IOException {
        Path picture = Paths.get(record.get("picture").getAsString());
        return addFile(server, picture.getFileName().toString(), Files.readAllBytes(picture));
    }

    // ------------------------------------------------------------------ banners, ads, files

    private MockResponse banners(ApiRequest req) {
        int position = req.intParam("position", 0);
        List<Map<String, Object>> banners = new ArrayList<>();
        synchronized (state) {
            for (Map<String, Object> banner : list(state, BANNERS)) {
                if (((Number) banner.get("position")).intValue() == position) {
                    banners.add(banner);
                }
            }
        }
        return ok(obj("banners", banners));
    }

    private MockResponse ads(ApiRequest req) {
        synchronized (state) {
            Object period = state.extra.get(AD_PERIOD);
            return ok(obj("display_period", period == null ? 0 : period, "ads", new ArrayList<>(list(state, ADS))));
        }
    }

    private MockResponse file(ApiRequest req) {
        String name = req.pathParam("name");
        byte[] bytes;
        boolean broken = false;
        synchronized (state) {
            bytes = files(state).get(name);
            Map<String, Object> version = map(state, VERSION);
            Object left = state.extra.get(BROKEN_DOWNLOADS);
            if (bytes != null && version != null && name.equals(version.get("file")) && left instanceof Integer && (Integer) left > 0) {
                state.extra.put(BROKEN_DOWNLOADS, (Integer) left - 1);
                broken = true;
            }
        }
        if (bytes == null) {
            return new MockResponse().setResponseCode(404);
        }
        if (broken) {
            // The connection drops half way: the app receives only the first half.
            byte[] half = new byte[bytes.length / 2];
            System.arraycopy(bytes, 0, half, 0, half.length);
            bytes = half;
            StandInServer.log("download of " + name + " broke off after " + half.length + " bytes");
        }
        return new MockResponse().setHeader("Content-Type", name.endsWith(".png") ? "image/png" : "application/octet-stream")
                .setBody(new Buffer().write(bytes));
    }

    /**
     * isUpdate 1 is no update, 2 an update, 3 a forced update; the app's build is in its
     * User-Agent.
     */
    private MockResponse checkUpdate(ApiRequest req) {
        int clientBuild = 0;
        String agent = req.header("User-Agent");
        if (agent != null) {
            Matcher m = BUILD.matcher(agent);
            if (m.find()) {
                clientBuild = Integer.parseInt(m.group(1));
            }
        }
        synchronized (state) {
            Map<String, Object> version = map(state, VERSION);
            if (version == null || ((Number) version.get("build")).intValue() <= clientBuild) {
                return ok(obj("isUpdate", 1, "versionInfo", null));
            }
            return ok(obj("isUpdate", Boolean.TRUE.equals(version.get("forced")) ? 3 : 2,
                    "versionInfo", obj("build", version.get("build"), "appVer", version.get("app_ver"),
                            "changeLog", version.get("change_log"), "md5", version.get("md5"),
                            "filePath", url("download", "/files/" + version.get("file")))));
        }
    }

    // ------------------------------------------------------------------ coupons

    /**
     * The pop-up offers the coupons of the running activity that the account has not received,
     * until the user closes it for good.
     */
    private MockResponse checkCoupons(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        synchronized (state) {
            boolean can = false;
            for (Map<String, Object> coupon : list(state, COUPON_ACTIVITY)) {
                boolean received = false;
                for (Map<String, Object> held : PaidApi.couponsOf(a)) {
                    received |= coupon.get("coupon_id").equals(held.get("coupon_id"));
                }
                can |= !received;
            }
            return ok(obj("can_receive_coupon", can && !Boolean.TRUE.equals(a.attrs.get("coupon_popup_closed"))));
        }
    }

    private MockResponse closeCouponPopUp(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        synchronized (state) {
            a.attrs.put("coupon_popup_closed", true);
        }
        return ok();
    }

    // ------------------------------------------------------------------ logs

    private MockResponse logRequests(ApiRequest req) {
        ServerState.Account a = req.account;
        if (a == null) {
            return loginError();
        }
        List<Map<String, Object>> pending = new ArrayList<>();
        synchronized (state) {
            for (Map<String, Object> request : list(state, LOG_REQUESTS)) {
                boolean mine = request.containsKey("phone") ? a.phone.equals(request.get("phone"))
                        : ((Number) request.get("passport_id")).longValue() == a.passportId;
                if (mine && !Boolean.TRUE.equals(request.get("done"))) {
                    pending.add(obj("notify_id", request.get("notify_id"), "log_date", request.get("log_date"),
                            "log_type", request.get("log_type")));
                }
            }
        }
        return ok(pending);
    }

    private MockResponse logInitUpload(ApiRequest req) {
        if (req.account == null) {
            return loginError();
        }
        String uploadId = state.newToken();
        Map<String, Object> task = obj("task_id", req.param("task_id", state.newToken()), "token", state.newToken(),
                "upload_id", uploadId, "name", req.param("name", ""), "params", req.param("params", ""),
                "passport_id", req.account.passportId);
        synchronized (state) {
            map(state, LOG_TASKS, true).put(uploadId, task);
        }
        return ok(obj("task_id", task.get("task_id"), "token", task.get("token"), "upload_id", uploadId));
    }

    /**
     * Keeps the log file and marks the request that the task named (its params) as answered.
     */
    @SuppressWarnings("unchecked")
    private MockResponse logUpload(ApiRequest req) {
        String uploadId = req.pathParam("uploadId");
        ApiRequest.Part part = req.files.get("files");
        synchronized (state) {
            Map<String, Object> task = (Map<String, Object>) map(state, LOG_TASKS, true).get(uploadId);
            if (task == null || !String.valueOf(task.get("token")).equals(req.header("token"))) {
                return fail(1601, "上传任务不存在");
            }
            if (part == null) {
                return fail(1, "没有文件");
            }
            state.logUploads.put(uploadId, part.bytes);
            for (Map<String, Object> request : list(state, LOG_REQUESTS)) {
                if (String.valueOf(request.get("notify_id")).equals(task.get("params"))) {
                    request.put("done", true);
                    request.put("upload_id", uploadId);
                }
            }
        }
        StandInServer.log("log file received: " + part.fileName + " (" + part.bytes.length + " bytes)");
        return ok();
    }

    // ------------------------------------------------------------------ state helpers

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(ServerState state, String key) {
        List<Map<String, Object>> list = (List<Map<String, Object>>) state.extra.get(key);
        if (list == null) {
            list = new ArrayList<>();
            state.extra.put(key, list);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(ServerState state, String key) {
        return (Map<String, Object>) state.extra.get(key);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(ServerState state, String key, boolean create) {
        Map<String, Object> map = (Map<String, Object>) state.extra.get(key);
        if (map == null && create) {
            map = new HashMap<>();
            state.extra.put(key, map);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, byte[]> files(ServerState state) {
        Map<String, byte[]> files = (Map<String, byte[]>) state.extra.get(FILES);
        if (files == null) {
            files = new HashMap<>();
            state.extra.put(FILES, files);
        }
        return files;
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
