/*
 * Turns each app action (login, teams, file lists, favourites, sharing, private and encrypted
 * spaces, uploads, chat, friends, payments) into one call on HttpController.INSTANCE. Every method
 * starts from a fresh TreeMap built by serverMap, cacheMap or a bare constructor, adds its
 * parameters and an optional token through putToken, then chooses a verb, a host helper of ApiUrl
 * and an anonymous TypeToken that tells Gson how to parse the answer. The map also carries the
 * request_from_cache_or_server mode, so whether a query may be served from cache is decided by
 * which helper built the map. The class keeps no state of its own beyond the shared TYPE_OBJECT.
 * Upload and log calls take their host from a url argument or from UploadInfo instead of ApiUrl.
 */
package com.alranix.quqioffice.http;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.http.core.HttpController;
import com.alranix.quqioffice.http.core.HttpTracker;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.iterface.RequestMode;
import com.alranix.quqioffice.http.iterface.SimpleHttpCallback;
import com.alranix.quqioffice.http.iterface.UploadCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.AccessTokenRes;
import com.alranix.quqioffice.model.AdConfig;
import com.alranix.quqioffice.model.AddShareRes;
import com.alranix.quqioffice.model.ApiInitDataRes;
import com.alranix.quqioffice.model.BiscuitList;
import com.alranix.quqioffice.model.BulletinRes;
import com.alranix.quqioffice.model.CaptchaRes;
import com.alranix.quqioffice.model.ChatDetailData;
import com.alranix.quqioffice.model.ChatListData;
import com.alranix.quqioffice.model.CheckHasCoupon;
import com.alranix.quqioffice.model.CheckIsEncryptedFile;
import com.alranix.quqioffice.model.CheckVersion;
import com.alranix.quqioffice.model.CountRes;
import com.alranix.quqioffice.model.CouponRes;
import com.alranix.quqioffice.model.CreateDocRes;
import com.alranix.quqioffice.model.CreateTeamConfig;
import com.alranix.quqioffice.model.CreateTeamRes;
import com.alranix.quqioffice.model.CustomerService;
import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.DocInfo;
import com.alranix.quqioffice.model.EncryptedFileOperation;
import com.alranix.quqioffice.model.EncryptedSpaceStatusRes;
import com.alranix.quqioffice.model.EncryptedSpaceTip;
import com.alranix.quqioffice.model.FileShare;
import com.alranix.quqioffice.model.FileShareShell;
import com.alranix.quqioffice.model.FolderChildNode;
import com.alranix.quqioffice.model.GetApplyStatusRes;
import com.alranix.quqioffice.model.GetDowUrl;
import com.alranix.quqioffice.model.GetGroupInfoRes;
import com.alranix.quqioffice.model.GetVideoUrlData;
import com.alranix.quqioffice.model.GoodsOrder;
import com.alranix.quqioffice.model.GoodsOrderList;
import com.alranix.quqioffice.model.HasMediaSpeedRate;
import com.alranix.quqioffice.model.HasShareTeam;
import com.alranix.quqioffice.model.HavePasswordRes;
import com.alranix.quqioffice.model.HomeBannerRes;
import com.alranix.quqioffice.model.IsExistRes;
import com.alranix.quqioffice.model.LogApplyRes;
import com.alranix.quqioffice.model.LogNotifyRes;
import com.alranix.quqioffice.model.LogPostData;
import com.alranix.quqioffice.model.LoginData;
import com.alranix.quqioffice.model.Market;
import com.alranix.quqioffice.model.MarketType;
import com.alranix.quqioffice.model.MyFriendRes;
import com.alranix.quqioffice.model.OnOffRes;
import com.alranix.quqioffice.model.PayOrder;
import com.alranix.quqioffice.model.PayOrderDetail;
import com.alranix.quqioffice.model.PaymentChannel;
import com.alranix.quqioffice.model.PreviousNode;
import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.model.PurchaseOrder;
import com.alranix.quqioffice.model.RecycleDataRes;
import com.alranix.quqioffice.model.RegisterData;
import com.alranix.quqioffice.model.RegisterGiveawayCount;
import com.alranix.quqioffice.model.Rights;
import com.alranix.quqioffice.model.SwitchState;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamBanner;
import com.alranix.quqioffice.model.TeamApplicationRes;
import com.alranix.quqioffice.model.TeamBaseInfo;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.TeamInviteCredential;
import com.alranix.quqioffice.model.TeamMember;
import com.alranix.quqioffice.model.TeamSwitch;
import com.alranix.quqioffice.model.TeamUpgradeMsg;
import com.alranix.quqioffice.model.TeamsMemberInfo;
import com.alranix.quqioffice.model.TeamsState;
import com.alranix.quqioffice.model.TransferConfigRes;
import com.alranix.quqioffice.model.UpdateNameRes;
import com.alranix.quqioffice.model.UploadAvatarRes;
import com.alranix.quqioffice.model.UploadFileInfo;
import com.alranix.quqioffice.model.UploadFileRes;
import com.alranix.quqioffice.model.UploadSizeLimit;
import com.alranix.quqioffice.model.UserInfoData;
import com.alranix.quqioffice.model.VideoRecordParamsRes;
import com.alranix.quqioffice.model.VipAndWallet;
import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.model.VipRightsConfig;
import com.alranix.quqioffice.model.VipUpgradeGoods;
import com.alranix.quqioffice.model.WalletGoods;
import com.alranix.quqioffice.model.WalletGoodsOrder;
import com.alranix.quqioffice.model.WalletInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.model.fileList.FileListRes;
import com.alranix.quqioffice.model.fileList.FileListStatus;
import com.alranix.quqioffice.model.fileList.FileThumbnail;
import com.alranix.quqioffice.model.footprint.TeamFootprint;
import com.alranix.quqioffice.model.goodsDetail.BannerGoodsDetail;
import com.alranix.quqioffice.model.goodsDetail.GoodsDetail;
import com.alranix.quqioffice.model.recent.FavoritesData;
import com.alranix.quqioffice.model.recent.RecentData;
import com.alranix.quqioffice.model.teamType.TeamTypeRes;
import com.alranix.quqioffice.pages.myFriends.MyFriendsAdapter;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.util.UrlParamUtil;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.upload.cos.PartRes;
import com.alranix.quqioffice.utils.transfer.upload.cos.TemCredential;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadApplyRes;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInitRes;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One method for each server endpoint: builds the parameters, picks the url and the type of
 * res.data, and hands them to HttpController.
 */
public enum RequestController {
    /**
     * The enum's only constant; callers reach every method through RequestController.INSTANCE.
     */
    INSTANCE;

    /**
     * Shared type for endpoints whose data the callers do not read. The anonymous TypeToken
     * subclass keeps the generic argument ESResponse<Object> at run time despite erasure, and it
     * is built once here instead of per call like the other types.
     */
    private static final Type TYPE_OBJECT = new TypeToken<ESResponse<Object>>() {
    }.getType();

    /**
     * Requests that change data always go to the server; queries use the cache first.
     */
    private TreeMap<String, Object> serverMap() {
        // A new map on every call keeps one request's parameters out of another. TreeMap iterates
        // keys in name order, so the parameters come out sorted however the puts are ordered.
        TreeMap<String, Object> map = new TreeMap<>();
        // The mode travels in the same map as the real parameters, under
        // request_from_cache_or_server, so each method only has to start from this map.
        map.put("request_from_cache_or_server", RequestMode.ONLY_SERVER);
        return map;
    }

    /**
     * fromServer true gives the same map as serverMap; false gives an empty map with no mode
     * entry, leaving the choice of source to HttpController. For example, getUserInfo(false, cb)
     * sends no parameters at all.
     */
    private TreeMap<String, Object> cacheMap(boolean fromServer) {
        TreeMap<String, Object> map = new TreeMap<>();
        if (fromServer) {
            map.put("request_from_cache_or_server", RequestMode.ONLY_SERVER);
        }
        return map;
    }

    private void putToken(TreeMap<String, Object> map, String token) {
        // TextUtils.isEmpty treats null and the empty string alike, so the overloads that pass a
        // null token send no token key.
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
    }

    // ---------------------------------------------------------------- 登录、注册、账号

    public void getVerify(String phone, String type, String ticket, String randStr, String appId, HttpCallback callback) {
        // Account requests always go to the server, since they start from serverMap.
        TreeMap<String, Object> map = serverMap();
        map.put("phone", phone);
        map.put("type", type);
        // ticket, randStr and appId are only checked for null: a null leaves the key out, while an
        // empty string is still sent as an empty value.
        if (ticket != null) {
            map.put("ticket", ticket);
        }
        if (randStr != null) {
            map.put("rand_str", randStr);
        }
        if (appId != null) {
            map.put("app_id", appId);
        }
        // The answer's data is parsed as plain Object, so the callback learns only whether the
        // code was sent.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.GET_VERIFY_URL), map, TYPE_OBJECT, callback);
    }

    public void getCaptchaImg(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_CAPTCHA_IMG), map, new TypeToken<ESResponse<CaptchaRes>>() {
        }.getType(), callback);
    }

    public void loginByVerifyCode(String phone, String code, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // loginByVerifyCode, loginByPwd, wxLogin and register all set this flag in their
        // parameters.
        map.put("this_skip_log_out_check", true);
        map.put("phone", phone);
        map.put("code", code);
        // LoginData is the payload type the callback receives on success.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.LOGIN_BY_VERIFY_CODE_URL), map, new TypeToken<ESResponse<LoginData>>() {
        }.getType(), callback);
    }

    public void loginByPwd(String phone, String password, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("this_skip_log_out_check", true);
        map.put("phone", phone);
        map.put("password", password);
        // Same endpoint style as loginByVerifyCode, with the password sent instead of a code.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.LOGIN_BY_PWD_URL), map, new TypeToken<ESResponse<LoginData>>() {
        }.getType(), callback);
    }

    public void wxLogin(String code, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("this_skip_log_out_check", true);
        // The code is passed through unchanged as the only parameter besides the flag and the
        // mode.
        map.put("code", code);
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.WX_LOGIN_URL), map, new TypeToken<ESResponse<LoginData>>() {
        }.getType(), callback);
    }

    public void checkPhoneIsRegistered(String phone, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("phone", phone);
        // GET request; only the success or error of the answer is read, as the data is parsed as
        // Object.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.CHECK_PHONE_IS_REGISTERED), map, TYPE_OBJECT, callback);
    }

    public void register(String phone, String verifyCode, String name, String password, String confirmPassword, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("this_skip_log_out_check", true);
        map.put("phone", phone);
        map.put("code", verifyCode);
        map.put("name", name);
        map.put("password", password);
        // Both password and its confirmation are sent; any comparison between them is left to the
        // caller or the server.
        map.put("confirm_password", confirmPassword);
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.REGISTER_URL), map, new TypeToken<ESResponse<RegisterData>>() {
        }.getType(), callback);
    }

    /**
     * Asks whether a new account is ready, by its personal disk (an /api/ url needs a quqi_id).
     */
    public void checkPassport(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // quqi_id is put as a long, and HttpController receives the map with it as a Long object.
        map.put("quqi_id", quqiId);
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.CHECK_PASSPORT), map, TYPE_OBJECT, callback);
    }

    public void getRegisterGiveawayCount(HttpCallback callback) {
        // A bare map with no mode entry behaves like cacheMap(false).
        TreeMap<String, Object> map = new TreeMap<>();
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_REGISTER_GIVEAWAY_COUNT), map, new TypeToken<ESResponse<RegisterGiveawayCount>>() {
        }.getType(), callback);
    }

    public void getUserInfo(boolean fromServer, HttpCallback callback) {
        // fromServer true forces a fresh answer; false leaves the mode entry out.
        TreeMap<String, Object> map = cacheMap(fromServer);
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_USER_INFO), map, new TypeToken<ESResponse<UserInfoData>>() {
        }.getType(), callback);
    }

    public void getHasPassword(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_HAS_PASSWORD), map, new TypeToken<ESResponse<HavePasswordRes>>() {
        }.getType(), callback);
    }

    /**
     * privateMethod checks the password for the private space and answers with its token.
     */
    public void verifyPassword(boolean privateMethod, String password, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("password", password);
        // The flag only chooses between the two endpoints; the parameters are the same and both
        // answers are parsed as PrivateSpaceToken.
        String url = privateMethod ? ApiUrl.VERIFY_PASSWORD_PRIVATE_SPACE : ApiUrl.VERIFY_PASSWORD;
        HttpController.INSTANCE.post(ApiUrl.getUrl(url), map, new TypeToken<ESResponse<PrivateSpaceToken>>() {
        }.getType(), callback);
    }

    public void getOnOff(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_ON_OFF_URL), map, new TypeToken<ESResponse<OnOffRes>>() {
        }.getType(), callback);
    }

    /**
     * Sets one digit of the account's on/off code; the answer is not waited for.
     */
    public void updateOnOff(int index, int value) {
        TreeMap<String, Object> map = serverMap();
        map.put("index", index);
        map.put("value", value);
        // null is passed as callback, so no caller is told whether the change succeeded.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.UPDATE_ON_OFF_URL), map, TYPE_OBJECT, null);
    }

    public void uploadPersonalAvatar(String fileUrl, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("avatar_url", fileUrl);
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.UPDATE_PERSONAL_AVATAR), map, new TypeToken<ESResponse<UploadAvatarRes>>() {
        }.getType(), callback);
    }

    public void getBulletin(int type, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("type", type);
        // Bulletins use getBulletinUrl, a host helper of their own.
        HttpController.INSTANCE.get(ApiUrl.getBulletinUrl(ApiUrl.GET_BULLETIN), map, new TypeToken<ESResponse<BulletinRes>>() {
        }.getType(), callback);
    }

    public void checkVersion(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("platform", "android");
        // CHECK_VERSION_URL is passed as it is, without any of the ApiUrl host helpers the other
        // endpoints use.
        HttpController.INSTANCE.get(ApiUrl.CHECK_VERSION_URL, map, new TypeToken<ESResponse<CheckVersion>>() {
        }.getType(), callback);
    }

    public HttpTracker downloadFile(DownloadInfo downloadInfo, UploadCallback callback) {
        // No parameter map is built; the DownloadInfo holds what the download needs, and the
        // returned tracker is HttpController's handle for it.
        return HttpController.INSTANCE.download(downloadInfo, TYPE_OBJECT, callback);
    }

    // ---------------------------------------------------------------- 推送、统计、日志

    /**
     * The push client id is kept in LaunchState.pushClientId.
     */
    public void bindGT(HttpCallback callback) {
        String clientId = LaunchState.getInstance().pushClientId;
        // Without a push client id the method returns at once, and the callback is never invoked
        // in that case.
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        TreeMap<String, Object> map = serverMap();
        map.put("client_id", clientId);
        map.put("platform", "android");
        // Sends the stored client id together with the fixed platform name.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.BIND_GT_URL), map, TYPE_OBJECT, callback);
    }

    public void unbindGT(HttpCallback callback) {
        String clientId = LaunchState.getInstance().pushClientId;
        // Same early return as bindGT: no id means no request and no callback.
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        TreeMap<String, Object> map = serverMap();
        map.put("client_id", clientId);
        map.put("platform", "android");
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.UNBIND_GT_URL), map, TYPE_OBJECT, callback);
    }

    public void setLogPostData(LogPostData data) {
        // A null argument is ignored without any request.
        if (data == null) {
            return;
        }
        TreeMap<String, Object> map = serverMap();
        // Gson turns the object into a JsonObject whose entries become flat string parameters;
        // fields that serialise as JSON null are skipped, so they are not sent. getAsString needs
        // each value to be a primitive or string.
        JsonObject object = MyAppAgent.getInstance().getGson().toJsonTree(data).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (!entry.getValue().isJsonNull()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        // Log data goes to the log host from getLogUrl, and the null callback means the outcome is
        // not reported.
        HttpController.INSTANCE.post(ApiUrl.getLogUrl(ApiUrl.LOG_POST_DATA_URL), map, TYPE_OBJECT, null);
    }

    public void uploadDeviceMsg(String mac, String imei, String ip) {
        TreeMap<String, Object> map = serverMap();
        // Null values are sent as empty strings, so all three keys are always present.
        map.put("mac", mac == null ? "" : mac);
        map.put("imei", imei == null ? "" : imei);
        map.put("ip", ip == null ? "" : ip);
        HttpController.INSTANCE.post(ApiUrl.getLogUrl(ApiUrl.UPLOAD_DEVICE_MSG), map, TYPE_OBJECT, null);
    }

    public void getLogNotify(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // The answer is a list, parsed as List<LogNotifyRes>.
        HttpController.INSTANCE.get(ApiUrl.getLogUrl(ApiUrl.LOG_NOTIFY), map, new TypeToken<ESResponse<List<LogNotifyRes>>>() {
        }.getType(), callback);
    }

    public void logInitUpload(String name, String params, String taskId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("name", name);
        // params and taskId are optional; null or empty leaves the key out.
        if (!TextUtils.isEmpty(params)) {
            map.put("params", params);
        }
        if (!TextUtils.isEmpty(taskId)) {
            map.put("task_id", taskId);
        }
        HttpController.INSTANCE.post(ApiUrl.getLogUrl(ApiUrl.LOG_APPLY), map, new TypeToken<ESResponse<LogApplyRes>>() {
        }.getType(), callback);
    }

    public void logUpload(String uploadId, String token, File logFile, HttpCallback callback) {
        // The token goes into the request headers instead of the parameters, and no mode entry is
        // set for this upload.
        Map<String, Object> headers = new HashMap<>();
        headers.put("token", token);
        // uploadId is appended directly to the log upload path, so the path constant must end
        // where the id begins.
        HttpController.INSTANCE.uploadLog(ApiUrl.getLogUrl(ApiUrl.LOG_UPLOAD) + uploadId, logFile, headers, TYPE_OBJECT, callback);
    }

    // ---------------------------------------------------------------- 首页配置

    public void getAdConfig(HttpCallback callback) {
        // Home configuration queries start from a bare map, leaving the mode entry out.
        TreeMap<String, Object> map = new TreeMap<>();
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_AD_CONFIG), map, new TypeToken<ESResponse<AdConfig>>() {
        }.getType(), callback);
    }

    public void getHomeBanner(int position, HttpCallback callback) {
        TreeMap<String, Object> map = new TreeMap<>();
        // position is the only parameter, put as an int.
        map.put("position", position);
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_HOME_BANNER), map, new TypeToken<ESResponse<HomeBannerRes>>() {
        }.getType(), callback);
    }

    public void getTransferConf(HttpCallback callback) {
        TreeMap<String, Object> map = new TreeMap<>();
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_TRANSFER_CONFIG), map, new TypeToken<ESResponse<TransferConfigRes>>() {
        }.getType(), callback);
    }

    public void getMediaSpeedRate(HttpCallback callback) {
        TreeMap<String, Object> map = new TreeMap<>();
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_MEDIA_SPEED_RATE), map, new TypeToken<ESResponse<HasMediaSpeedRate>>() {
        }.getType(), callback);
    }

    public void getCustomerService(HttpCallback callback) {
        // Unlike the other home configuration queries, this one starts from serverMap and always
        // asks the server.
        TreeMap<String, Object> map = serverMap();
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_CUSTOMER_SERVICE), map, new TypeToken<ESResponse<CustomerService>>() {
        }.getType(), callback);
    }

    public void getCopyNode(long quqiId, boolean refresh, HttpCallback callback) {
        // refresh true forces the server, as with fromServer elsewhere.
        TreeMap<String, Object> map = cacheMap(refresh);
        map.put("quqi_id", quqiId);
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_COPY_NODE), map, new TypeToken<ESResponse<List<PreviousNode>>>() {
        }.getType(), callback);
    }

    /**
     * Remembers the last target folder of a copy or move; the answer is not waited for.
     */
    public void setCopyNode(long quqiId, long nodeId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        // Unlike the other fire-and-forget calls, this one still forwards the callback, which the
        // caller may pass as null.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.SET_COPY_NODE), map, TYPE_OBJECT, callback);
    }

    // ---------------------------------------------------------------- 群组

    public void getTeamList(HttpCallback callback) {
        TreeMap<String, Object> map = new TreeMap<>();
        // Team list requests use the group host from getGroupUrl and send no mode entry.
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(ApiUrl.GET_TEAM_LIST), map, new TypeToken<ESResponse<List<Team>>>() {
        }.getType(), callback);
    }

    /**
     * quqiIds is a comma separated list of teams.
     */
    public void getTeamsMemberInfo(String quqiIds, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // The list is sent as one string under quqi_ids.
        map.put("quqi_ids", quqiIds);
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(ApiUrl.GET_TEAMS_MEMBER_INFO), map, new TypeToken<ESResponse<List<TeamsMemberInfo>>>() {
        }.getType(), callback);
    }

    /**
     * The unread count and the push and notify switches of each team; quqiIds is a comma
     * separated list.
     */
    public void getTeamsState(String quqiIds, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_ids", quqiIds);
        // Same quqi_ids parameter as getTeamsMemberInfo, but on the main host from getUrl.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_TEAMS_STATE), map, new TypeToken<ESResponse<List<TeamsState>>>() {
        }.getType(), callback);
    }

    /**
     * Marks every change of the team as read.
     */
    public void setAllRead(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // POST with only quqi_id; the answer's data is not read.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.SET_ALL_READ), map, TYPE_OBJECT, callback);
    }

    /**
     * The latest application to join one of the user's teams.
     */
    public void getLastTeamApply(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // No parameters besides the mode; the server works out the user's teams.
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(ApiUrl.GET_LAST_TEAM_APPLY), map, new TypeToken<ESResponse<TeamApplicationRes>>() {
        }.getType(), callback);
    }

    public void deleteTeam(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // The team id becomes part of the path through the template, not a query parameter.
        String url = UrlParamUtil.formatTemplate(ApiUrl.DELETE_TEAM, quqiId);
        // Sent with the DELETE verb.
        HttpController.INSTANCE.delete(ApiUrl.getGroupUrl(url), map, TYPE_OBJECT, callback);
    }

    public void getTeamInfo(long quqiId, HttpCallback callback) {
        // Defaults to fromServer false, so the answer may come from cache.
        getTeamInfo(quqiId, false, callback);
    }

    public void getTeamInfo(long quqiId, boolean fromServer, HttpCallback callback) {
        TreeMap<String, Object> map = cacheMap(fromServer);
        map.put("quqi_id", quqiId);
        // Uses getUrl although other team queries use the group host.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_TEAM_INFO), map, new TypeToken<ESResponse<TeamInfo>>() {
        }.getType(), callback);
    }

    public void getTeamBaseInfo(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        String url = UrlParamUtil.formatTemplate(ApiUrl.GET_TEAM_BASE_INFO, quqiId);
        // The id goes into the path template on the group host.
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(url), map, new TypeToken<ESResponse<TeamBaseInfo>>() {
        }.getType(), callback);
    }

    public void createTeam(String teamName, HttpCallback callback) {
        // Defaults to type 0, not preset and an ordinary team.
        createTeam(teamName, 0, false, false, callback);
    }

    public void createTeam(String teamName, int typeId, boolean isPreset, boolean isSuperTeam, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("name", teamName);
        map.put("type_id", typeId);
        // Booleans are sent as 1 or 0.
        map.put("is_preset", isPreset ? 1 : 0);
        // isSuperTeam only picks the endpoint; the parameters stay the same.
        String url = isSuperTeam ? ApiUrl.CREATE_SUPER_TEAM : ApiUrl.CREATE_TEAM;
        HttpController.INSTANCE.post(ApiUrl.getGroupUrl(url), map, new TypeToken<ESResponse<CreateTeamRes>>() {
        }.getType(), callback);
    }

    public void createTeamCheck(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // The answer is parsed as CreateTeamRes, the same type as createTeam.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.CREATE_TEAM_CHECK), map, new TypeToken<ESResponse<CreateTeamRes>>() {
        }.getType(), callback);
    }

    public void getCreateTeamConfig(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // No parameters besides the mode.
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(ApiUrl.GET_CREATE_TEAM_CONFIG), map, new TypeToken<ESResponse<CreateTeamConfig>>() {
        }.getType(), callback);
    }

    public void getTeamTypeList(HttpCallback callback) {
        TreeMap<String, Object> map = new TreeMap<>();
        // Bare map, so no mode entry, unlike getNewTeamTypeList below.
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(ApiUrl.GET_TEAM_TYPE_LIST), map, new TypeToken<ESResponse<TeamTypeRes>>() {
        }.getType(), callback);
    }

    public void getAllTeamTypeList(HttpCallback callback) {
        TreeMap<String, Object> map = new TreeMap<>();
        // Same payload type as getTeamTypeList on a different path.
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(ApiUrl.GET_ALL_TEAM_TYPE_LIST), map, new TypeToken<ESResponse<TeamTypeRes>>() {
        }.getType(), callback);
    }

    public void getNewTeamTypeList(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // Starts from serverMap, so this list always comes from the server.
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(ApiUrl.GET_NEW_TEAM_TYPE_LIST), map, new TypeToken<ESResponse<TeamTypeRes>>() {
        }.getType(), callback);
    }

    public void setTeamType(int typeId, long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("type_id", typeId);
        String url = UrlParamUtil.formatTemplate(ApiUrl.SET_TEAM_TYPE, quqiId);
        // Team changes of this kind use the PUT verb, with the id in the path and the new value as
        // a parameter.
        HttpController.INSTANCE.put(ApiUrl.getGroupUrl(url), map, TYPE_OBJECT, callback);
    }

    public void modifyTeamName(long quqiId, String teamName, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("name", teamName);
        String url = UrlParamUtil.formatTemplate(ApiUrl.MODIFY_TEAM_NAME, quqiId);
        // The new name is sent under name, with the team id in the path.
        HttpController.INSTANCE.put(ApiUrl.getGroupUrl(url), map, TYPE_OBJECT, callback);
    }

    public void getTeamUpgradeMsg(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        String url = UrlParamUtil.formatTemplate(ApiUrl.GET_TEAM_UPGRADE_MSG, quqiId);
        // Query on the group host with the id in the path template.
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(url), map, new TypeToken<ESResponse<TeamUpgradeMsg>>() {
        }.getType(), callback);
    }

    public void upgradeTeam(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        String url = UrlParamUtil.formatTemplate(ApiUrl.UPGRADE_TEAM, quqiId);
        // POST with no parameters besides the mode; the path holds the team id.
        HttpController.INSTANCE.post(ApiUrl.getGroupUrl(url), map, TYPE_OBJECT, callback);
    }

    /**
     * passportId 0 means the user himself leaves the team.
     */
    public void quiteTeam(long quqiId, long passportId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // The member goes as a parameter while the team id sits in the path; sent with DELETE.
        map.put("passport_id", passportId);
        String url = UrlParamUtil.formatTemplate(ApiUrl.QUITE_TEAM, quqiId);
        HttpController.INSTANCE.delete(ApiUrl.getGroupUrl(url), map, TYPE_OBJECT, callback);
    }

    public void getTeamMember(long quqiId, HttpCallback callback) {
        // Defaults to containDeleted false.
        getTeamMember(quqiId, false, callback);
    }

    /**
     * containDeleted also lists the members that have left.
     */
    public void getTeamMember(long quqiId, boolean containDeleted, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // The flag only chooses the path template; both answers are parsed as TeamMember.
        String template = containDeleted ? ApiUrl.GET_TEAM_MEMBER_CONTAIN_DELETE : ApiUrl.GET_TEAM_MEMBER;
        String url = UrlParamUtil.formatTemplate(template, quqiId);
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(url), map, new TypeToken<ESResponse<TeamMember>>() {
        }.getType(), callback);
    }

    /**
     * passportIds is a comma separated list.
     */
    public void deleteMembers(long quqiId, String passportIds, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // The template takes two values, the team id and the whole comma separated id string.
        String url = UrlParamUtil.formatTemplate(ApiUrl.DELETE_MEMBERS, quqiId, passportIds);
        HttpController.INSTANCE.delete(ApiUrl.getGroupUrl(url), map, TYPE_OBJECT, callback);
    }

    public void modifyMemberName(long quqiId, long passportId, String name, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("nickname", name);
        String url = UrlParamUtil.formatTemplate(ApiUrl.ADMIN_MODIFY_MEMBER_NAME, quqiId, passportId);
        // PUT with the team and member ids in the path and the new name under nickname.
        HttpController.INSTANCE.put(ApiUrl.getGroupUrl(url), map, TYPE_OBJECT, callback);
    }

    public void addTeamMemberToFriend(long quqiId, long passportId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("passport_id", passportId);
        // Both ids go as parameters here, not in the path.
        HttpController.INSTANCE.post(ApiUrl.getGroupUrl(ApiUrl.ADD_TEAM_MEMBER_TO_FRIEND), map, TYPE_OBJECT, callback);
    }

    /**
     * passportIds is a comma separated list of friends.
     */
    public void addFriendToTeam(long quqiId, String passportIds, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("passport_ids", passportIds);
        // Team id in the path, friend ids as one parameter.
        String url = UrlParamUtil.formatTemplate(ApiUrl.ADD_FRIEND_TO_TEAM, quqiId);
        HttpController.INSTANCE.post(ApiUrl.getGroupUrl(url), map, TYPE_OBJECT, callback);
    }

    public void getTeamInviteCredential(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // The team id is appended by string concatenation, so for quqiId 42 the path ends in 42.
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(ApiUrl.GET_TEAM_INVITE_CREDENTIAL + quqiId), map, new TypeToken<ESResponse<TeamInviteCredential>>() {
        }.getType(), callback);
    }

    public void getTeamSwitch(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // Main host with quqi_id as a parameter, unlike the group-host switch queries below.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_TEAM_SWITCH), map, new TypeToken<ESResponse<TeamSwitch>>() {
        }.getType(), callback);
    }

    public void getMemberOnOff(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // The three switch queries below share this pattern: team id appended to a group path,
        // answer parsed as SwitchState.
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(ApiUrl.GET_MEMBER_ON_OFF + quqiId), map, new TypeToken<ESResponse<SwitchState>>() {
        }.getType(), callback);
    }

    public void getChatOnOff(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(ApiUrl.GET_CHAT_ON_OFF + quqiId), map, new TypeToken<ESResponse<SwitchState>>() {
        }.getType(), callback);
    }

    public void getAddMemberOnOff(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(ApiUrl.GET_ADD_MEMBER_ON_OFF + quqiId), map, new TypeToken<ESResponse<SwitchState>>() {
        }.getType(), callback);
    }

    /**
     * switchType: 0 置顶, 1 推送, 2 未读提醒, 3 外发分享, 4 申请加入, 5 邀请加入, 6 允许被搜索,
     * 7 连信, 8 显示成员, 9 允许添加新成员.
     */
    public void setTeamSwitch(int switchType, long quqiId, int onOff, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // on_off is the one parameter all switch types share.
        map.put("on_off", onOff);
        String url;
        // Types 0, 1 and 4 to 9 append the team id to a group path; types 2 and 3 instead send
        // quqi_id as a parameter on the main host. For switchType 2 and quqiId 7 the map holds
        // on_off, quqi_id=7 and the mode.
        switch (switchType) {
            case 0:
                url = ApiUrl.getGroupUrl(ApiUrl.SET_TEAM_STICK + quqiId);
                break;
            case 1:
                url = ApiUrl.getGroupUrl(ApiUrl.SET_APP_PUSH_SWITCH + quqiId);
                break;
            case 2:
                map.put("quqi_id", quqiId);
                url = ApiUrl.getUrl(ApiUrl.SET_NOTIFY_SWITCH);
                break;
            case 3:
                map.put("quqi_id", quqiId);
                url = ApiUrl.getUrl(ApiUrl.SET_SHARE_SWITCH);
                break;
            case 4:
                url = ApiUrl.getGroupUrl(ApiUrl.SET_APPLICATION_SWITCH + quqiId);
                break;
            case 5:
                url = ApiUrl.getGroupUrl(ApiUrl.SET_INVITE_SWITCH + quqiId);
                break;
            case 6:
                url = ApiUrl.getGroupUrl(ApiUrl.SET_ALLOW_SEARCHED + quqiId);
                break;
            case 7:
                url = ApiUrl.getGroupUrl(ApiUrl.SET_CHAT_ON_OFF + quqiId);
                break;
            case 8:
                url = ApiUrl.getGroupUrl(ApiUrl.SET_MEMBER_ON_OFF + quqiId);
                break;
            case 9:
                url = ApiUrl.getGroupUrl(ApiUrl.ADD_MEMBER_ON_OFF + quqiId);
                break;
            default:
                // An unknown switchType, such as 10, sends nothing; a non-null callback gets
                // onException with two null arguments and the method returns.
                if (callback != null) {
                    callback.onException(null, null);
                }
                return;
        }
        // Every known switch type is sent with PUT.
        HttpController.INSTANCE.put(url, map, TYPE_OBJECT, callback);
    }

    public void setDefaultBanner(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        String url = UrlParamUtil.formatTemplate(ApiUrl.SET_DEFAULT_BANNER, quqiId);
        // PUT with only the mode; the path holds the team id.
        HttpController.INSTANCE.put(ApiUrl.getGroupUrl(url), map, TYPE_OBJECT, callback);
    }

    public void getExistingBanner(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // Team id appended to the gallery path; the answer is a list of TeamBanner.
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(ApiUrl.QUQI_GALLERY_LIST + quqiId), map, new TypeToken<ESResponse<List<TeamBanner>>>() {
        }.getType(), callback);
    }

    public void setTeamBanner(long quqiId, String bannerId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        String url = UrlParamUtil.formatTemplate(ApiUrl.SET_BANNER_BY_GALLERY, quqiId, bannerId);
        // Both the team id and the banner id go into the path template.
        HttpController.INSTANCE.put(ApiUrl.getGroupUrl(url), map, TYPE_OBJECT, callback);
    }

    public void updateBanner(long quqiId, File file, HttpCallback callback) {
        String url = UrlParamUtil.formatTemplate(ApiUrl.UPDATE_TEAM_BANNER, quqiId);
        // The image file is the request body, and no parameter map is built, so no mode entry is
        // sent; the answer is the updated TeamBaseInfo.
        HttpController.INSTANCE.putImages(ApiUrl.getGroupUrl(url), file, new TypeToken<ESResponse<TeamBaseInfo>>() {
        }.getType(), callback);
    }

    public void uploadTeamAvatar(String fileUrl, long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("avatar_url", fileUrl);
        String url = UrlParamUtil.formatTemplate(ApiUrl.UPDATE_TEAM_AVATAR, quqiId);
        // The avatar url, uploaded earlier, is sent as avatar_url with the team id in the path.
        HttpController.INSTANCE.put(ApiUrl.getGroupUrl(url), map, new TypeToken<ESResponse<UploadAvatarRes>>() {
        }.getType(), callback);
    }

    public void checkTeamAnnouncement(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        String url = UrlParamUtil.formatTemplate(ApiUrl.GET_TEAM_ANNOUNCEMENT, quqiId);
        // The answer says through IsExistRes whether an announcement is there.
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(url), map, new TypeToken<ESResponse<IsExistRes>>() {
        }.getType(), callback);
    }

    public void getTeamFootprint(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // Group host with quqi_id as a parameter.
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(ApiUrl.GET_TEAM_FOOTPRINT), map, new TypeToken<ESResponse<TeamFootprint>>() {
        }.getType(), callback);
    }

    public void addTeamFootprint(long quqiId, int type) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("type", type);
        // Fire-and-forget: null callback, so the outcome is not reported.
        HttpController.INSTANCE.post(ApiUrl.getGroupUrl(ApiUrl.ADD_TEAM_FOOTPRINT), map, TYPE_OBJECT, null);
    }

    /**
     * applyIds is a comma separated list.
     */
    public void getApplyStatus(String applyIds, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // The comma separated ids are appended to the path as one string.
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(ApiUrl.GET_APPLY_STATUS + applyIds), map, new TypeToken<ESResponse<GetApplyStatusRes>>() {
        }.getType(), callback);
    }

    public void operateApply(String applyId, boolean agree, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // Agree is sent as status 1 and reject as 2.
        map.put("status", agree ? 1 : 2);
        HttpController.INSTANCE.put(ApiUrl.getGroupUrl(ApiUrl.PROCESS_TEAM_APPLICATION + applyId), map, TYPE_OBJECT, callback);
    }

    public void getMyRightsList(int pageType, long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        String url;
        // pageType 1 picks the account's rights and 2 the personal team's; any other value, such
        // as 0, picks the team's rights. All three use getApiHost.
        if (pageType == 1) {
            url = ApiUrl.GET_RIGHTS_OF_ACCOUNT;
        } else if (pageType == 2) {
            url = ApiUrl.GET_RIGHTS_OF_PERSONAL_TEAM;
        } else {
            url = ApiUrl.GET_RIGHTS_OF_TEAM;
        }
        HttpController.INSTANCE.get(ApiUrl.getApiHost(url), map, new TypeToken<ESResponse<List<Rights>>>() {
        }.getType(), callback);
    }

    // ---------------------------------------------------------------- 文件列表

    public void getFileList(long quqiId, long nodeId, int sortBy, int pageNo, HttpCallback callback) {
        // The overload passes a null token, so no token key is sent.
        getFileList(quqiId, nodeId, sortBy, pageNo, null, callback);
    }

    /**
     * token opens a folder of the private or the encrypted space.
     */
    public void getFileList(long quqiId, long nodeId, int sortBy, int pageNo, String token, HttpCallback callback) {
        // Bare map without mode entry, so the source of the list is left to HttpController.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        map.put("sort_by", sortBy);
        map.put("pn", pageNo);
        putToken(map, token);
        // pn carries the page number and sort_by the order.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_FILE_LIST_URL), map, new TypeToken<ESResponse<FileListRes>>() {
        }.getType(), callback);
    }

    public void getAlbumList(long quqiId, long nodeId, int pageNo, HttpCallback callback) {
        getAlbumList(quqiId, nodeId, pageNo, null, callback);
    }

    public void getAlbumList(long quqiId, long nodeId, int pageNo, String token, HttpCallback callback) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        map.put("pn", pageNo);
        putToken(map, token);
        // The same TextUtils.isEmpty test as putToken picks the endpoint, so a token is sent
        // exactly when the private space album path is used.
        String url = TextUtils.isEmpty(token) ? ApiUrl.GET_ALBUM_LIST : ApiUrl.GET_PRIVATE_SPACE_ALBUM_LIST;
        HttpController.INSTANCE.get(ApiUrl.getAlbumUrl(url), map, new TypeToken<ESResponse<FileListRes>>() {
        }.getType(), callback);
    }

    public void getFileListStatus(long quqiId, String nodeIds, HttpCallback callback) {
        // Passes a null token.
        getFileListStatus(quqiId, nodeIds, null, callback);
    }

    /**
     * nodeIds is a comma separated list.
     */
    public void getFileListStatus(long quqiId, String nodeIds, String token, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_ids", nodeIds);
        putToken(map, token);
        // A query sent with POST, carrying the ids as one string.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.GET_FILE_LIST_STATUS), map, new TypeToken<ESResponse<FileListStatus>>() {
        }.getType(), callback);
    }

    public void getFileThumbnails(long quqiId, String nodeIds, int type, HttpCallback callback) {
        getFileThumbnails(quqiId, nodeIds, type, null, callback);
    }

    public void getFileThumbnails(long quqiId, String nodeIds, int type, String token, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_ids", nodeIds);
        map.put("type", type);
        putToken(map, token);
        // The answer is a list with one FileThumbnail per entry.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.GET_FILE_THUMBNAILS), map, new TypeToken<ESResponse<List<FileThumbnail>>>() {
        }.getType(), callback);
    }

    /**
     * Sets the list or grid view of a folder; the answer is not waited for.
     */
    public void setFileListMode(long quqiId, long nodeId, int mode) {
        // Passes a null token.
        setFileListMode(quqiId, nodeId, mode, null);
    }

    public void setFileListMode(long quqiId, long nodeId, int mode, String token) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        map.put("mode", mode);
        putToken(map, token);
        // Fire-and-forget: null callback.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.SET_FILE_LIST_MODEL), map, TYPE_OBJECT, null);
    }

    public void getTeamFileByType(long quqiId, int category, boolean isPersonal, int pageNo, HttpCallback callback) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("quqi_id", quqiId);
        map.put("category", category);
        // isPersonal is sent as 1 or 0; the request has no mode entry.
        map.put("is_personal", isPersonal ? 1 : 0);
        map.put("pn", pageNo);
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_ALL_DIR_BY_TYPE), map, new TypeToken<ESResponse<FileListRes>>() {
        }.getType(), callback);
    }

    public void getDirList(long quqiId, long nodeId, String token, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        putToken(map, token);
        // Always from the server; the answer is a plain list of FileData.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_DIR_LIST_URL), map, new TypeToken<ESResponse<List<FileData>>>() {
        }.getType(), callback);
    }

    public void getDirPath(long quqiId, long nodeId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        // The answer is the list of PreviousNode entries of the folder's path.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_DIR_PATH), map, new TypeToken<ESResponse<List<PreviousNode>>>() {
        }.getType(), callback);
    }

    /**
     * nodeIds is a comma separated list of folders.
     */
    public void getFoldersChildNode(long quqiId, String nodeIds, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_ids", nodeIds);
        // The ids go as one string in a POST body.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.GET_FOLDERS_CHIDE_NODE), map, new TypeToken<ESResponse<FolderChildNode>>() {
        }.getType(), callback);
    }

    public void apiInitData(long quqiId, long nodeId, boolean fromServer, HttpCallback callback) {
        // fromServer decides whether the mode entry is set.
        TreeMap<String, Object> map = cacheMap(fromServer);
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.API_INIT_DATA), map, new TypeToken<ESResponse<ApiInitDataRes>>() {
        }.getType(), callback);
    }

    public void makeDir(long quqiId, long parentId, String name, String token, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("parent_id", parentId);
        map.put("name", name);
        putToken(map, token);
        // Same endpoint as makeDirOrWiki with isWiki false; both answers are parsed as
        // CreateDocRes.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.MAKE_DIR_URL), map, new TypeToken<ESResponse<CreateDocRes>>() {
        }.getType(), callback);
    }

    public void makeDirOrWiki(long quqiId, long parentId, String name, boolean isWiki, HttpCallback callback) {
        // Passes a null token.
        makeDirOrWiki(quqiId, parentId, name, isWiki, null, callback);
    }

    /**
     * isWiki creates an online document instead of a folder.
     */
    public void makeDirOrWiki(long quqiId, long parentId, String name, boolean isWiki, String token, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("parent_id", parentId);
        map.put("name", name);
        putToken(map, token);
        // isWiki only picks the endpoint; the parameters stay the same.
        String url = isWiki ? ApiUrl.MAKE_DOC_URL : ApiUrl.MAKE_DIR_URL;
        HttpController.INSTANCE.post(ApiUrl.getUrl(url), map, new TypeToken<ESResponse<CreateDocRes>>() {
        }.getType(), callback);
    }

    public void fileRename(boolean isDir, String name, long quqiId, long nodeId, HttpCallback callback) {
        // Passes a null token.
        fileRename(isDir, name, quqiId, nodeId, null, callback);
    }

    public void fileRename(boolean isDir, String name, long quqiId, long nodeId, String token, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        map.put("name", name);
        putToken(map, token);
        // isDir picks the rename endpoint for folders or for documents.
        String url = isDir ? ApiUrl.FILE_RENAME_DIR : ApiUrl.FILE_RENAME_DOC;
        HttpController.INSTANCE.post(ApiUrl.getUrl(url), map, new TypeToken<ESResponse<UpdateNameRes>>() {
        }.getType(), callback);
    }

    public void batchDelete(long quqiId, String nodeIds, HttpCallback callback) {
        // Passes a null token.
        batchDelete(quqiId, nodeIds, null, callback);
    }

    /**
     * nodeIds is a comma separated list.
     */
    public void batchDelete(long quqiId, String nodeIds, String token, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_ids", nodeIds);
        putToken(map, token);
        // POST with the ids as one string; only success or error is read.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.BATCH_DELETE_FILE), map, TYPE_OBJECT, callback);
    }

    /**
     * Copies (isCopy) or moves the nodes of one team into the target folder of another.
     */
    public void batchCopy(boolean isCopy, long fromQuqiId, String nodeIds, long toQuqiId, long toNodeId, String token, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", fromQuqiId);
        map.put("node_ids", nodeIds);
        map.put("target_quqi_id", toQuqiId);
        map.put("target_node_id", toNodeId);
        putToken(map, token);
        // isCopy false sends the same parameters to BATCH_REMOVE_FILE, so one method serves both
        // copy and move.
        String url = isCopy ? ApiUrl.BATCH_COPY_FILE : ApiUrl.BATCH_REMOVE_FILE;
        HttpController.INSTANCE.post(ApiUrl.getUrl(url), map, TYPE_OBJECT, callback);
    }

    public void batchMoveCheck(long fromQuqiId, String nodeIds, long toQuqiId, long toNodeId, String token, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", fromQuqiId);
        map.put("node_ids", nodeIds);
        map.put("target_quqi_id", toQuqiId);
        map.put("target_node_id", toNodeId);
        putToken(map, token);
        // Same parameters as a move in batchCopy, sent to the check endpoint instead.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.BATCH_REMOVE_CHECK), map, TYPE_OBJECT, callback);
    }

    public HttpTracker getDoc(long quqiId, long nodeId, String token, SimpleHttpCallback callback) {
        // Defaults to fromServer false.
        return getDoc(quqiId, nodeId, token, false, callback);
    }

    public HttpTracker getDoc(long quqiId, long nodeId, String token, boolean fromServer, SimpleHttpCallback callback) {
        TreeMap<String, Object> map = cacheMap(fromServer);
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        putToken(map, token);
        // Returns HttpController's tracker for the request and takes a SimpleHttpCallback instead
        // of an HttpCallback.
        return HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_DOC), map, new TypeToken<ESResponse<DocDetail>>() {
        }.getType(), callback);
    }

    public HttpTracker getDocMsg(String quqiId, String nodeId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // Ids arrive as strings here and are put as strings.
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        return HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_DOC_INFO), map, new TypeToken<ESResponse<DocInfo>>() {
        }.getType(), callback);
    }

    public HttpTracker getDowUrl(String url, HttpCallback callback) {
        // The caller's url is requested as is, with no parameter map; the name of the controller
        // method says redirects are not followed.
        return HttpController.INSTANCE.doGetWithoutRedirect(url, new TypeToken<ESResponse<GetDowUrl>>() {
        }.getType(), callback);
    }

    public HttpTracker convertSheet(String quqiId, String nodeId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        // Both conversions post quqi_id and node_id and parse the answer as GetDowUrl.
        return HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.SHEET_TRANSFORM_TO_EXCEL), map, new TypeToken<ESResponse<GetDowUrl>>() {
        }.getType(), callback);
    }

    public HttpTracker convertWiki(String quqiId, String nodeId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        // Same parameters and answer type as convertSheet on another path.
        return HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.HTML_TRANSFORM_TO_WORD), map, new TypeToken<ESResponse<GetDowUrl>>() {
        }.getType(), callback);
    }

    public void getVideoParams(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // Always from the server, with quqi_id as the only parameter.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_VIDEO_PARAMS_URL), map, new TypeToken<ESResponse<VideoRecordParamsRes>>() {
        }.getType(), callback);
    }

    public void getVideoUrl(long quqiId, long nodeId, String token, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        // The token is optional through putToken.
        putToken(map, token);
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_VIDEO_URL), map, new TypeToken<ESResponse<GetVideoUrlData>>() {
        }.getType(), callback);
    }

    public void checkIsEncryptedFile(long quqiId, long nodeId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        // GET with the two ids; the answer is CheckIsEncryptedFile.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.CHECK_IS_ENCRYPTED_FILE), map, new TypeToken<ESResponse<CheckIsEncryptedFile>>() {
        }.getType(), callback);
    }

    // ---------------------------------------------------------------- 收藏、最近、回收站

    public void getFavorites(HttpCallback callback) {
        // Bare map without mode entry.
        TreeMap<String, Object> map = new TreeMap<>();
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_FAVORITES), map, new TypeToken<ESResponse<FavoritesData>>() {
        }.getType(), callback);
    }

    public void addCollect(long quqiId, long nodeId, String name, String relationPath, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        // This overload always sends tree_id 1; name and path are optional and left out when null.
        map.put("tree_id", 1);
        if (name != null) {
            map.put("name", name);
        }
        if (relationPath != null) {
            map.put("path", relationPath);
        }
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.ADD_COLLECT), map, TYPE_OBJECT, callback);
    }

    public void addCollect(long quqiId, long nodeId, long treeId, String name, String fileType, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        // tree_id comes from the caller; file_type is optional like name.
        map.put("tree_id", treeId);
        if (name != null) {
            map.put("name", name);
        }
        if (fileType != null) {
            map.put("file_type", fileType);
        }
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.ADD_COLLECT), map, TYPE_OBJECT, callback);
    }

    /**
     * json is the list of the nodes to collect.
     */
    public void batchAddCollect(long quqiId, String json, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // The JSON text goes as one string parameter named list.
        map.put("list", json);
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.BATCH_ADD_COLLECT), map, TYPE_OBJECT, callback);
    }

    public void cancelCollect(long quqiId, long nodeId, HttpCallback callback) {
        // Defaults treeId to 1, like the first addCollect overload.
        cancelCollect(quqiId, nodeId, 1, callback);
    }

    public void cancelCollect(long quqiId, long nodeId, long treeId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        map.put("tree_id", treeId);
        // POST with all three ids; the answer's data is not read.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.CANCEL_COLLECT), map, TYPE_OBJECT, callback);
    }

    public void getRecent(HttpCallback callback) {
        // Bare map without mode entry.
        TreeMap<String, Object> map = new TreeMap<>();
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_RECENT), map, new TypeToken<ESResponse<RecentData>>() {
        }.getType(), callback);
    }

    public void deleteRecentRecord(long quqiId, long nodeId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        // POST with the two ids; the answer's data is not read.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.DELETE_RECENT_RECORD), map, TYPE_OBJECT, callback);
    }

    public void getRecycleBin(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // Always from the server.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.RECYCLE_BIN), map, new TypeToken<ESResponse<RecycleDataRes>>() {
        }.getType(), callback);
    }

    /**
     * seqs is a comma separated list of recycle-bin records.
     */
    public void batchRestore(long quqiId, String seqs, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // The record ids go as one string under seqs.
        map.put("seqs", seqs);
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.RECYCLE_BIN_RESTORE), map, TYPE_OBJECT, callback);
    }

    public void batchSmash(long quqiId, String seqs, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("seqs", seqs);
        // Same parameters as batchRestore on another path.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.RECYCLE_BIN_SMASH), map, TYPE_OBJECT, callback);
    }

    // ---------------------------------------------------------------- 分享

    public void addShare(long quqiId, long nodeId, int expireDays, boolean encrypt, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        map.put("expire_days", expireDays);
        // encrypt is sent as 1 or 0 and expire_days as given.
        map.put("encrypt", encrypt ? 1 : 0);
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.ADD_SHARE_URL), map, new TypeToken<ESResponse<AddShareRes>>() {
        }.getType(), callback);
    }

    public void getHasShareTeams(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // No parameters besides the mode.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_HAS_FILE_SHARE_TEAMS), map, new TypeToken<ESResponse<HasShareTeam>>() {
        }.getType(), callback);
    }

    public void getFileShareList(long quqiId, int plan, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("plan", plan);
        // quqiId 0 picks the all-teams endpoint, and quqi_id is still sent, with the value 0.
        String url = quqiId == 0 ? ApiUrl.GET_ALL_TEAM_FILE_SHARE_LIST : ApiUrl.GET_FILE_SHARE_LIST;
        HttpController.INSTANCE.get(ApiUrl.getUrl(url), map, new TypeToken<ESResponse<FileShareShell>>() {
        }.getType(), callback);
    }

    public void getFileShareDetail(long quqiId, String nodeId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        // nodeId arrives as a string here.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_SHARE_DETAIL), map, new TypeToken<ESResponse<FileShare>>() {
        }.getType(), callback);
    }

    public void setShareInvalid(long quqiId, String nodeId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        // POST with both ids; the answer's data is not read.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.SET_SHARES_INVALID), map, TYPE_OBJECT, callback);
    }

    /**
     * json is the list of {quqi_id, node_id} to stop sharing.
     */
    public void batchSetShareInvalid(String json, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("list", json);
        // The JSON text goes as one string parameter named list.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.BATCH_SET_SHARES_INVALID), map, TYPE_OBJECT, callback);
    }

    // ---------------------------------------------------------------- 私密空间、加密空间

    public void getPrivateSpaceStatus(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // Status and info queries both parse the answer as PrivateSpaceInfo.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_PRIVATE_SPACE_STATUS), map, new TypeToken<ESResponse<PrivateSpaceInfo>>() {
        }.getType(), callback);
    }

    public void getPrivateSpaceInfo(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_PRIVATE_SPACE_INFO), map, new TypeToken<ESResponse<PrivateSpaceInfo>>() {
        }.getType(), callback);
    }

    public void getPrivateSpaceStorageInfo(long quqiId, String token, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        putToken(map, token);
        // Same payload type as above, with an optional token.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_PRIVATE_SPACE_STORAGE_INFO), map, new TypeToken<ESResponse<PrivateSpaceInfo>>() {
        }.getType(), callback);
    }

    public void setPrivateSpaceIsOpen(boolean isOpen, long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // isOpen only picks the open or close endpoint.
        String url = isOpen ? ApiUrl.OPEN_PRIVATE_SPACE : ApiUrl.CLOSE_PRIVATE_SPACE;
        HttpController.INSTANCE.post(ApiUrl.getUrl(url), map, TYPE_OBJECT, callback);
    }

    public void setPrivateShakeIsOpen(boolean isOpen, long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // The flag is sent as on_off 1 or 0.
        map.put("on_off", isOpen ? 1 : 0);
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.SET_PRIVATE_SPACE_SHAKE_ON_OFF), map, TYPE_OBJECT, callback);
    }

    /**
     * token is the one given by verifyPassword.
     */
    public void setPrivateSpacePwd(long quqiId, String token, String password, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("password", password);
        // The token rides along through putToken and is left out when empty.
        putToken(map, token);
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.SET_PRIVATE_SPACE_PWD), map, TYPE_OBJECT, callback);
    }

    public void enterPrivateSpaceInfo(long quqiId, String password, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("password", password);
        // The answer is parsed as PrivateSpaceToken, which later calls pass back as their token.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.ENTER_PRIVATE_SPACE), map, new TypeToken<ESResponse<PrivateSpaceToken>>() {
        }.getType(), callback);
    }

    /**
     * into moves the nodes into the private space, otherwise out of it into the target folder.
     */
    public void moveIntoPrivate(boolean into, long quqiId, long targetNodeId, String nodeIds, String token, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("target_node_id", targetNodeId);
        map.put("node_ids", nodeIds);
        putToken(map, token);
        // into picks the endpoint; target_node_id is sent in both directions.
        String url = into ? ApiUrl.MOVE_INTO_PRIVATE_SPACE : ApiUrl.MOVE_OUT_PRIVATE_SPACE;
        HttpController.INSTANCE.post(ApiUrl.getUrl(url), map, TYPE_OBJECT, callback);
    }

    public void privateSpaceFileCopy(boolean isCopy, long quqiId, String nodeIds, long targetNodeId, String token, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_ids", nodeIds);
        map.put("target_node_id", targetNodeId);
        putToken(map, token);
        // isCopy false sends the same parameters to the move endpoint.
        String url = isCopy ? ApiUrl.PRIVATE_SPACE_FILE_COPY : ApiUrl.PRIVATE_SPACE_FILE_MOVE;
        HttpController.INSTANCE.post(ApiUrl.getUrl(url), map, TYPE_OBJECT, callback);
    }

    public void privateBatchDelete(long quqiId, String nodeIds, String token, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("node_ids", nodeIds);
        putToken(map, token);
        // Same id and token parameters as the other private space calls.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.PRIVATE_SPACE_FILE_DELETE), map, TYPE_OBJECT, callback);
    }

    public void getEncryptedStatus(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // Always from the server.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_ENCRYPTED_SPACE_STATUS), map, new TypeToken<ESResponse<EncryptedSpaceStatusRes>>() {
        }.getType(), callback);
    }

    /**
     * status is one of EncryptedSpaceStatus; price is the entry price of CHARGE.
     */
    public void setEncryptedStatus(long quqiId, int status, String password, int price, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("status", status);
        // price is always sent, whatever the status; password only when it is not null.
        map.put("price", price);
        if (password != null) {
            map.put("password", password);
        }
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.SET_ENCRYPTED_SPACE_ENTRY_SHOW), map, new TypeToken<ESResponse<EncryptedSpaceStatusRes>>() {
        }.getType(), callback);
    }

    public void enterEncryptedSpace(long quqiId, String password, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // A null password leaves the key out; the answer is a PrivateSpaceToken as for the private
        // space.
        if (password != null) {
            map.put("password", password);
        }
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.ENTER_ENCRYPTED_SPACE), map, new TypeToken<ESResponse<PrivateSpaceToken>>() {
        }.getType(), callback);
    }

    /**
     * Buys the entry of a charged encrypted space.
     */
    public void payEnterEncryptedSpace(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // POST with quqi_id only; the answer's data is not read.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.PAY_ENTER_ENCRYPTED_SPACE), map, TYPE_OBJECT, callback);
    }

    public void getEncryptedTip(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // Always from the server.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_ENCRYPTED_SPACE_TIP), map, new TypeToken<ESResponse<EncryptedSpaceTip>>() {
        }.getType(), callback);
    }

    public void getEncryptedFileOperations(long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // Group host with quqi_id as a parameter.
        HttpController.INSTANCE.get(ApiUrl.getGroupUrl(ApiUrl.GET_ENCRYPTED_FILE_OPERATIONS), map, new TypeToken<ESResponse<EncryptedFileOperation>>() {
        }.getType(), callback);
    }

    // ---------------------------------------------------------------- 上传

    public void getUploadSizeLimit(String quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // quqiId arrives as a string here.
        map.put("quqi_id", quqiId);
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_UPLOAD_SIZE_LIMIT), map, new TypeToken<ESResponse<UploadSizeLimit>>() {
        }.getType(), callback);
    }

    public HttpTracker initUpload(UploadInfo uploadInfo, boolean slice, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", uploadInfo.quqiId);
        map.put("tree_id", uploadInfo.treeId);
        map.put("parent_id", uploadInfo.parentId);
        map.put("name", uploadInfo.name);
        map.put("size", uploadInfo.size);
        // Missing hashes are sent as empty strings, so md5 and sha are always present; slice is
        // sent as is_slice 1 or 0.
        map.put("md5", uploadInfo.fileMd5 == null ? "" : uploadInfo.fileMd5);
        map.put("sha", uploadInfo.fileSHA == null ? "" : uploadInfo.fileSHA);
        map.put("is_slice", slice ? 1 : 0);
        // Returns the tracker; the answer is parsed as UploadInitRes.
        return HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.UPLOAD_INIT_URL), map, new TypeToken<ESResponse<UploadInitRes>>() {
        }.getType(), callback);
    }

    /**
     * url is the upload host given by initUpload.
     */
    public void getUploadCredential(boolean useCache, String url, String token, String taskId, HttpCallback callback) {
        TreeMap<String, Object> map = new TreeMap<>();
        // The only method here that can ask for ONLY_CACHE: useCache true reads a stored answer,
        // false asks the server.
        map.put("request_from_cache_or_server", useCache ? RequestMode.ONLY_CACHE : RequestMode.ONLY_SERVER);
        map.put("token", token);
        map.put("task_id", taskId);
        // The path is appended to the caller's url instead of an ApiUrl host.
        HttpController.INSTANCE.get(url + ApiUrl.GET_UPLOAD_CREDENTIAL, map, new TypeToken<ESResponse<TemCredential>>() {
        }.getType(), callback);
    }

    public void getUploadedParts(String url, String token, String taskId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("token", token);
        map.put("task_id", taskId);
        // Same host pattern as getUploadCredential, always from the server.
        HttpController.INSTANCE.get(url + ApiUrl.UPLOADED_PARTS, map, new TypeToken<ESResponse<PartRes>>() {
        }.getType(), callback);
    }

    public HttpTracker simpleUpload(UploadInfo uploadInfo, UploadCallback callback) {
        // Bare map without mode entry; token and task id come from the cos fields of uploadInfo.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("token", uploadInfo.cosToken);
        map.put("task_id", uploadInfo.cosTaskId);
        List<UploadFileInfo> fileInfoList = new ArrayList<>();
        // One file, read from uploadInfo.path and sent under the form name file.
        fileInfoList.add(new UploadFileInfo(uploadInfo.path, "file"));
        // 0L sits where startUpload passes uploadInfo.progress, so a simple upload always starts
        // from the first byte.
        return HttpController.INSTANCE.upload(uploadInfo.url + ApiUrl.SIMPLE_UPLOAD, map, 0L, uploadInfo.suffix,
                uploadInfo.cosUploadId, uploadInfo.name, null, new TypeToken<ESResponse<UploadFileRes>>() {
                }.getType(), fileInfoList, callback);
    }

    public void uploadFinish(String taskId, String token, String quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("task_id", taskId);
        map.put("token", token);
        map.put("quqi_id", quqiId);
        // Unlike the upload calls, the finish call goes to the main host from getUrl.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.UPLOAD_FINISH), map, new TypeToken<ESResponse<UploadFileRes>>() {
        }.getType(), callback);
    }

    /**
     * Abandons an unfinished upload; the answer is not waited for.
     */
    public void uploadDelete(String url, String taskId, String token) {
        TreeMap<String, Object> map = serverMap();
        map.put("task_id", taskId);
        map.put("token", token);
        // Fire-and-forget on the caller's host: null callback.
        HttpController.INSTANCE.post(url + ApiUrl.UPLOAD_DELETE, map, TYPE_OBJECT, null);
    }

    public void getUploadFileBatchDeleteHost(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // The answer reuses the UploadInitRes type.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_UPLOAD_DELETE_HOST), map, new TypeToken<ESResponse<UploadInitRes>>() {
        }.getType(), callback);
    }

    /**
     * tasks is the list of {task_id, token} to abandon.
     */
    public void uploadBatchDelete(String url, String tasks) {
        TreeMap<String, Object> map = serverMap();
        // The task list goes as one string under tasks; the call is fire-and-forget.
        map.put("tasks", tasks);
        HttpController.INSTANCE.post(url + ApiUrl.UPLOAD_BATCH_DELETE, map, TYPE_OBJECT, null);
    }

    public HttpTracker applyUpload(UploadInfo uploadInfo, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", uploadInfo.quqiId);
        map.put("tree_id", uploadInfo.treeId);
        map.put("parent_id", uploadInfo.parentId);
        map.put("group_id", uploadInfo.groupId);
        map.put("name", uploadInfo.name);
        map.put("size", uploadInfo.size);
        map.put("md5", uploadInfo.fileMd5 == null ? "" : uploadInfo.fileMd5);
        // Like initUpload but with group_id and without sha or is_slice.
        return HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.UPLOAD_APPLY_URL), map, new TypeToken<ESResponse<UploadApplyRes>>() {
        }.getType(), callback);
    }

    public HttpTracker startUpload(UploadInfo uploadInfo, UploadCallback callback) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("token", uploadInfo.token);
        map.put("group_id", uploadInfo.groupId);
        map.put("node_id", uploadInfo.nodeId);
        // progress is sent as the offset parameter and passed again to upload, so a started upload
        // resumes from that byte.
        map.put("offset", uploadInfo.progress);
        List<UploadFileInfo> fileInfoList = new ArrayList<>();
        fileInfoList.add(new UploadFileInfo(uploadInfo.path, "file"));
        // Uses uploadInfo.uploadId where simpleUpload uses cosUploadId.
        return HttpController.INSTANCE.upload(uploadInfo.url + ApiUrl.UPLOAD_START_URL, map, uploadInfo.progress, uploadInfo.suffix,
                uploadInfo.uploadId, uploadInfo.name, null, new TypeToken<ESResponse<UploadFileRes>>() {
                }.getType(), fileInfoList, callback);
    }

    public void deleteUpload(UploadInfo uploadInfo, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("token", uploadInfo.token);
        map.put("upload_id", uploadInfo.uploadId);
        map.put("group_id", uploadInfo.groupId);
        // Posted to the upload host in uploadInfo.url, with a callback unlike uploadDelete.
        HttpController.INSTANCE.post(uploadInfo.url + ApiUrl.UPLOAD_DELETE_URL, map, TYPE_OBJECT, callback);
    }

    // ---------------------------------------------------------------- 消息

    /**
     * teams and sticks are comma separated lists of chat groups.
     */
    public void getChatList(String teams, String sticks, HttpCallback callback) {
        TreeMap<String, Object> map = new TreeMap<>();
        // teams is sent under the name groups; no mode entry is set.
        map.put("groups", teams);
        map.put("sticks", sticks);
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_CHAT_LIST), map, new TypeToken<ESResponse<ChatListData>>() {
        }.getType(), callback);
    }

    public void getChatDetailList(long groupId, String accessToken, String lastMessageId, int type, int pageSize, HttpCallback callback) {
        // The long id becomes a string by concatenation, so 15 turns into "15".
        getChatDetailList(groupId + "", accessToken, lastMessageId, type, pageSize, callback);
    }

    /**
     * An empty lastMessageId asks for the newest messages.
     */
    public void getChatDetailList(String groupId, String accessToken, String lastMessageId, int type, int pageSize, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("group_id", groupId);
        map.put("access_token", accessToken);
        // null is sent as an empty string, so the key is always present.
        map.put("last_message_id", lastMessageId == null ? "" : lastMessageId);
        map.put("type", type);
        map.put("page_size", pageSize);
        // type and page_size are passed through as given.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_CHAT_DETAIL_LIST), map, new TypeToken<ESResponse<ChatDetailData>>() {
        }.getType(), callback);
    }

    public void getGroupInfo(String groupId, String accessToken, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("group_id", groupId);
        map.put("access_token", accessToken);
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_GROUP_INFO), map, new TypeToken<ESResponse<GetGroupInfoRes>>() {
        }.getType(), callback);
    }

    public void sendChatMessage(String content, String messageLevel, String groupId, String accessToken, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("content", content);
        map.put("message_level", messageLevel);
        map.put("group_id", groupId);
        map.put("access_token", accessToken);
        // The answer is parsed as the nested ChatDetailData.ChatDetail, one message.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.CHAT_SEND_MESSAGE), map, new TypeToken<ESResponse<ChatDetailData.ChatDetail>>() {
        }.getType(), callback);
    }

    /**
     * The chat of one file; nodeId 0 is the chat with one person.
     */
    public void getAccessToken(long passportId, long nodeId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("passport_id", passportId);
        map.put("node_id", nodeId);
        // GET with both ids; the answer holds the access token.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_ACCESS_TOKEN), map, new TypeToken<ESResponse<AccessTokenRes>>() {
        }.getType(), callback);
    }

    public void addChatGroup(long passportId, long nodeId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("passport_id", passportId);
        map.put("node_id", nodeId);
        // Same parameters and answer type as getAccessToken, sent with POST to another path.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.ADD_CHAT_GROUP), map, new TypeToken<ESResponse<AccessTokenRes>>() {
        }.getType(), callback);
    }

    /**
     * The system chats (team, friend and system messages) of one owner.
     */
    public void updateAccessToken(long ownerId, int groupType, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("owner_id", ownerId);
        map.put("group_type", groupType);
        // GET with owner_id and group_type.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.UPDATE_ACCESS_TOKEN), map, new TypeToken<ESResponse<AccessTokenRes>>() {
        }.getType(), callback);
    }

    // ---------------------------------------------------------------- 好友

    public void getMyFriends(int pageType, long quqiId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        String url = ApiUrl.getUrl(ApiUrl.MY_FRIEND_LIST);
        // The page that adds friends to a team lists those who are not in it yet.
        if (pageType == MyFriendsAdapter.GroupOperationViewType) {
            // On that page the team id goes into a path template on the group host; other pages
            // keep the main host url.
            url = ApiUrl.getGroupUrl(UrlParamUtil.formatTemplate(ApiUrl.MY_FRIEND_LIST_TEAM, quqiId));
        }
        HttpController.INSTANCE.get(url, map, new TypeToken<ESResponse<MyFriendRes>>() {
        }.getType(), callback);
    }

    public void getFriendApplyCount(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // No parameters besides the mode.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_FRIEND_APPLY_COUNT), map, new TypeToken<ESResponse<CountRes>>() {
        }.getType(), callback);
    }

    public void getFriendApplyList(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_FRIEND_APPLY_LIST), map, new TypeToken<ESResponse<MyFriendRes>>() {
        }.getType(), callback);
    }

    public void getFriendApplyStatus(String applyIds, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("apply_ids", applyIds);
        // The ids go as one string under apply_ids, unlike getApplyStatus, which puts them in the
        // path.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_FRIEND_APPLY_STATUS), map, new TypeToken<ESResponse<GetApplyStatusRes>>() {
        }.getType(), callback);
    }

    public void processFriendApply(String applyId, boolean agree, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // agree picks one of two templates; the apply id goes into the path and the request uses
        // PUT.
        String template = agree ? ApiUrl.PROCESS_FRIEND_APPLY_AGREE : ApiUrl.PROCESS_FRIEND_APPLY_REJECT;
        HttpController.INSTANCE.put(ApiUrl.getUrl(UrlParamUtil.formatTemplate(template, applyId)), map, TYPE_OBJECT, callback);
    }

    public void setFriendNickName(String passportId, String nickName, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("nickname", nickName);
        // The friend's id is appended to the path; the new name goes under nickname.
        HttpController.INSTANCE.put(ApiUrl.getUrl(ApiUrl.SETTING_FRIEND_NICK_NAME + passportId), map, TYPE_OBJECT, callback);
    }

    public void deleteFriend(String passportId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // DELETE with the friend's id appended to the path.
        HttpController.INSTANCE.delete(ApiUrl.getUrl(ApiUrl.DELETE_FRIEND + passportId), map, TYPE_OBJECT, callback);
    }

    public void giveBiscuitToFriend(String passportId, int amount, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("passport_id", passportId);
        // amount is sent as an int.
        map.put("amount", amount);
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.SEND_BISCUIT_TO_FRIEND), map, TYPE_OBJECT, callback);
    }

    // ---------------------------------------------------------------- 会员、钱包、订单、商城

    public void getVipInfo(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // Membership, wallet and order calls use getApiHost.
        HttpController.INSTANCE.get(ApiUrl.getApiHost(ApiUrl.GET_VIP_INFO), map, new TypeToken<ESResponse<VipInfo>>() {
        }.getType(), callback);
    }

    public void getVipAndWallet(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        HttpController.INSTANCE.get(ApiUrl.getApiHost(ApiUrl.GET_VIP_AND_WALLET), map, new TypeToken<ESResponse<VipAndWallet>>() {
        }.getType(), callback);
    }

    public void getVipRightsConfig(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        HttpController.INSTANCE.get(ApiUrl.getApiHost(ApiUrl.GET_VIP_RIGHTS_CONFIG), map, new TypeToken<ESResponse<VipRightsConfig>>() {
        }.getType(), callback);
    }

    public void getVipUpgradeGoodsInfo(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        HttpController.INSTANCE.get(ApiUrl.getApiHost(ApiUrl.GET_VIP_UPGRADE_GOODS_INFO), map, new TypeToken<ESResponse<List<VipUpgradeGoods>>>() {
        }.getType(), callback);
    }

    public void getVipGoodsList(int goodsType, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // goods_type chooses which goods are listed.
        map.put("goods_type", goodsType);
        HttpController.INSTANCE.get(ApiUrl.getApiHost(ApiUrl.GET_VIP_GOODS_LIST), map, new TypeToken<ESResponse<List<WalletGoods>>>() {
        }.getType(), callback);
    }

    public void getWalletInfo(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        HttpController.INSTANCE.get(ApiUrl.getApiHost(ApiUrl.GET_WALLET_INFO), map, new TypeToken<ESResponse<WalletInfo>>() {
        }.getType(), callback);
    }

    public void getWalletGoodsList(int goodsType, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("goods_type", goodsType);
        // Same parameter and payload type as getVipGoodsList on the wallet path.
        HttpController.INSTANCE.get(ApiUrl.getApiHost(ApiUrl.GET_WALLET_GOODS_LIST), map, new TypeToken<ESResponse<List<WalletGoods>>>() {
        }.getType(), callback);
    }

    public void getPaymentChannel(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // The answer is a list of PaymentChannel.
        HttpController.INSTANCE.get(ApiUrl.getApiHost(ApiUrl.GET_RECHARGE_CHANNEL), map, new TypeToken<ESResponse<List<PaymentChannel>>>() {
        }.getType(), callback);
    }

    /**
     * amount is the custom amount of a recharge, 0 otherwise.
     */
    public void generateWalletOrder(int channelId, int goodsId, String couponId, float amount, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("channel_id", channelId);
        map.put("goods_id", goodsId);
        // An empty or null coupon id leaves the key out, while amount is always sent.
        if (!TextUtils.isEmpty(couponId)) {
            map.put("coupon_id", couponId);
        }
        map.put("amount", amount);
        HttpController.INSTANCE.post(ApiUrl.getApiHost(ApiUrl.GENERATE_WALLET_ORDER), map, new TypeToken<ESResponse<WalletGoodsOrder>>() {
        }.getType(), callback);
    }

    public void generateOrder(long quqiId, String goodsId, String attrId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("goods_id", goodsId);
        map.put("attr_id", attrId);
        // Both goods ids arrive as strings.
        HttpController.INSTANCE.post(ApiUrl.getApiHost(ApiUrl.GENERATE_ORDER), map, new TypeToken<ESResponse<PurchaseOrder>>() {
        }.getType(), callback);
    }

    public void payWithBiscuit(String orderId, boolean autoRenew, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("order_id", orderId);
        // autoRenew is sent as 1 or 0.
        map.put("auto_renew", autoRenew ? 1 : 0);
        HttpController.INSTANCE.post(ApiUrl.getApiHost(ApiUrl.PAY_USE_BISCUIT), map, TYPE_OBJECT, callback);
    }

    public void getBiscuitList(boolean isBiscuit, int pageNo, String uniId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("pn", pageNo);
        // uniId is optional; empty leaves it out.
        if (!TextUtils.isEmpty(uniId)) {
            map.put("uni_id", uniId);
        }
        String url = isBiscuit ? ApiUrl.GET_BISCUIT_LIST : ApiUrl.GET_BEAN_LIST;
        // isBiscuit picks the list path, and every question mark in it is removed before
        // getApiHost adds the host.
        HttpController.INSTANCE.get(ApiUrl.getApiHost(url.replace("?", "")), map, new TypeToken<ESResponse<BiscuitList>>() {
        }.getType(), callback);
    }

    public void getPayOrderList(String yearMonth, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // yearMonth is sent under month as given.
        map.put("month", yearMonth);
        HttpController.INSTANCE.get(ApiUrl.getApiHost(ApiUrl.GET_PAY_ORDER_LIST), map, new TypeToken<ESResponse<List<PayOrder>>>() {
        }.getType(), callback);
    }

    public void getPayOrderDetail(String orderId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // The order id is appended to the path.
        HttpController.INSTANCE.get(ApiUrl.getApiHost(ApiUrl.GET_PAY_ORDER_DETAIL + orderId), map, new TypeToken<ESResponse<PayOrderDetail>>() {
        }.getType(), callback);
    }

    public void getGoodsOrderList(int type, String yearMonth, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("type", type);
        map.put("month", yearMonth);
        // type and month are both sent.
        HttpController.INSTANCE.get(ApiUrl.getApiHost(ApiUrl.GET_GOODS_ORDER_LIST), map, new TypeToken<ESResponse<GoodsOrderList>>() {
        }.getType(), callback);
    }

    public void getGoodsOrderDetail(String orderId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // The order id is appended to the path.
        HttpController.INSTANCE.get(ApiUrl.getApiHost(ApiUrl.GET_GOODS_ORDER_DETAIL + orderId), map, new TypeToken<ESResponse<GoodsOrder>>() {
        }.getType(), callback);
    }

    public void getMyCoupons(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // The coupon calls use getUrl, not getApiHost like the payment calls.
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.GET_MY_COUPONS), map, new TypeToken<ESResponse<CouponRes>>() {
        }.getType(), callback);
    }

    public void checkHasCoupons(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        HttpController.INSTANCE.get(ApiUrl.getUrl(ApiUrl.CHECK_HAS_COUPONS), map, new TypeToken<ESResponse<CheckHasCoupon>>() {
        }.getType(), callback);
    }

    public void receiveCoupons(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // POST with no parameters besides the mode.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.RECEIVE_COUPONS), map, TYPE_OBJECT, callback);
    }

    /**
     * Closes the coupon pop-up for good; the answer is not waited for.
     */
    public void updateCouponsState() {
        TreeMap<String, Object> map = serverMap();
        // Fire-and-forget: null callback.
        HttpController.INSTANCE.post(ApiUrl.getUrl(ApiUrl.UPDATE_COUPONS_STATE), map, TYPE_OBJECT, null);
    }

    public void getMarketTypeList(HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        // The answer is a list of MarketType.
        HttpController.INSTANCE.get(ApiUrl.getApiHost(ApiUrl.GET_MARK_TYPE_LIST), map, new TypeToken<ESResponse<List<MarketType>>>() {
        }.getType(), callback);
    }

    public void getMarketList(long quqiId, int pageType, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // page_type and quqi_id decide which goods are listed.
        map.put("page_type", pageType);
        HttpController.INSTANCE.get(ApiUrl.getApiHost(ApiUrl.GET_MARK_LIST), map, new TypeToken<ESResponse<Market>>() {
        }.getType(), callback);
    }

    public void getGoodsDetail(long quqiId, String goodsId, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        map.put("goods_id", goodsId);
        // goodsId arrives as a string.
        HttpController.INSTANCE.get(ApiUrl.getApiHost(ApiUrl.GET_GOODS_DETAIL), map, new TypeToken<ESResponse<GoodsDetail>>() {
        }.getType(), callback);
    }

    /**
     * goodsIds is a comma separated list of banner goods.
     */
    public void getBannerMarket(long quqiId, String goodsIds, HttpCallback callback) {
        TreeMap<String, Object> map = serverMap();
        map.put("quqi_id", quqiId);
        // The ids go as one string under goods_ids; the answer is a list of BannerGoodsDetail.
        map.put("goods_ids", goodsIds);
        HttpController.INSTANCE.get(ApiUrl.getApiHost(ApiUrl.GET_MARKET_GOODS_LIST), map, new TypeToken<ESResponse<List<BannerGoodsDetail>>>() {
        }.getType(), callback);
    }
}
