/*
 * Keeps the signed-in account's state in one lazily created instance: user id, cookie, teams,
 * current team, VIP info, private space tokens, user agent and a string of setting digits. Several
 * getters fall back to AppPreferences when the in-memory value is empty or non-positive. The
 * cookie, user id, VIP type and settings string are written through to preferences, so they
 * survive a restart. Team lookups scan the in-memory list by quqiId. clearSession resets the
 * account, refreshTeam updates one team from a network call, and gotoLoginPage leaves for the
 * login screen.
 */
package com.alranix.quqioffice.session;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.model.VipRightsConfig;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.DeviceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionManager {
    private static SessionManager instance = null;
    private boolean showSuffix;
    private boolean showVideoName;
    /**
     * Loaded lazily from DataCache by getVipRightsConfig, and never null once that method has run.
     */
    private VipRightsConfig vipRightsConfig;

    /**
     * Base agent string, filled from preferences or built once. getUserAgent appends the app tags
     * to it on every call without storing the result.
     */
    private String userAgent = "";
    private boolean nameMultiline;

    /**
     * Any value at or below zero makes getUserId read the stored passport id. Both the -1 set here
     * and the 0 set by clearSession trigger that.
     */
    private long userId = -1;
    /**
     * An empty value means the cookie is not loaded or the user is signed out. getCookie then
     * retries preferences, and isAccountSet reports false.
     */
    private String cookie = "";
    /**
     * Zero or less means no team has been chosen, and getCurrentTeamId then falls back to the
     * first team. This value is never persisted.
     */
    private long currentTeamId = 0;
    /**
     * Becomes null after clearSession. getTeams recreates an empty list, and the lookup methods
     * test for null themselves.
     */
    private List<Team> teams = new ArrayList<>();
    /**
     * Created when the first token is stored, keyed by the id passed to setPrivateSpaceToken.
     */
    private Map<Long, PrivateSpaceToken> privateSpaceTokens;
    /**
     * Each position is read as one digit: index 1 gives the list mode, and indexes 4 and 5 give
     * the sort type.
     */
    private String onOffCode = "";
    /**
     * Null until setVipInfo runs; getVipType then uses the stored VIP type instead.
     */
    private VipInfo vipInfo;

    private SessionManager() {
        new ArrayList<>();
    }

    public static SessionManager getInstance() {
        if (null == instance) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Asks WebView for the default agent and falls back to the http.agent system property if that
     * throws. If neither yields an agent, the result is an empty string.
     */
    private String buildUserAgent() {
        String ua = null;
        try {
            MyAppAgent agent = MyAppAgent.getInstance();
            agent.getApp();
            ua = WebSettings.getDefaultUserAgent(agent);
        } catch (Exception e) {
            ua = System.getProperty("http.agent");
        }
        if (ua == null) {
            return "";
        } else {
            // 非可打印 ASCII 字符转成 \\uXXXX 形式
            StringBuilder sb = new StringBuilder();
            int length = ua.length();
            for (int i = 0; i < length; i++) {
                char c = ua.charAt(i);
                // Keeps only printable ASCII, codes 32 to 126, so the string can be sent as a
                // header value.
                if (c > 31 && c < 127) {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
            return sb.toString();
        }
    }

    /**
     * The cleared values are also written to preferences so the lazy getters do not reload the
     * previous account. VIP info, private space tokens and the on-off code are left as they
     * are.
     */
    public void clearSession() {
        // Set to zero rather than -1; getUserId treats both as unset and rereads preferences,
        // which now hold 0 as well.
        userId = 0;
        cookie = "";
        currentTeamId = 0;
        // Null rather than empty. currentTeamId stays 0 until a new list arrives and a team is
        // chosen.
        teams = null;

        AppPreferences.getInstance().setPassportId(userId);
        AppPreferences.getInstance().setCookie(cookie);
        AppPreferences.getInstance().setUserName("");
        AppPreferences.getInstance().setUserAvatar("");
    }

    public boolean isAccountSet() {
        // Goes through getCookie, so a cookie saved in preferences counts even before it is loaded
        // into memory.
        return !"".equals(getCookie());
    }

    /**
     * Empty or null input is ignored.
     */
    public void saveAvatarUrl(String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            AppPreferences.getInstance().setUserAvatar(avatarUrl);
        }
    }

    /**
     * Empty or null input is ignored.
     */
    public void saveUserName(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            AppPreferences.getInstance().setUserName(userName);
        }
    }

    public void setVipInfo(VipInfo data) {
        vipInfo = data;
        // Stores type 0 on clearing, so getVipType reads 0 after a restart while no VipInfo is
        // loaded.
        AppPreferences.getInstance().setCurrentVipType(data == null ? 0 : data.getType());
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public boolean isVip() {
        return vipInfo != null && vipInfo.isVip();
    }

    public int getVipType() {
        // There are three cases. With no VipInfo loaded, it returns the type stored by the last
        // setVipInfo. With VIP info loaded and isVip true, it returns its type. With info loaded
        // but isVip false, it returns 0, even if a type is set.
        return vipInfo == null ? AppPreferences.getInstance().getCurrentVipType() : isVip() ? vipInfo.getType() : 0;
    }

    public VipRightsConfig getVipRightsConfig() {
        // The cached JSON is parsed only while the field is null, so later changes to the cache
        // are not picked up.
        if (vipRightsConfig == null) {
            String json = DataCache.getInstance().getData("VIP_RIGHTS_CONFIG");
            if (!TextUtils.isEmpty(json)) {
                vipRightsConfig = MyAppAgent.getInstance().getGson().fromJson(json, new TypeToken<VipRightsConfig>() {
                }.getType());
            }
        }
        // An empty cache, or JSON that parses to null, gives a default config, so callers never
        // receive null.
        if (vipRightsConfig == null) {
            vipRightsConfig = new VipRightsConfig();
        }
        return vipRightsConfig;
    }

    /**
     * While the cookie stays empty, every call reads preferences again.
     */
    public String getCookie() {
        if (TextUtils.isEmpty(cookie)) {
            cookie = AppPreferences.getInstance().getCookie();
        }

        return cookie;
    }

    /**
     * Empty or null cookies are ignored, so this cannot clear the cookie; clearSession does that.
     */
    public void setCookie(String cookie) {
        if (!TextUtils.isEmpty(cookie)) {
            this.cookie = cookie;
            AppPreferences.getInstance().setCookie(cookie);
        }
    }

    public long getUserId() {
        // Rereads the stored passport id whenever the cached id is zero or negative, as it is
        // after construction or clearSession.
        if (userId <= 0) {
            userId = AppPreferences.getInstance().getPassportId();
        }

        return userId;
    }

    public void setUserId(long id) {
        // Non-positive ids are ignored, so this cannot reset the user; clearSession does that.
        if (id > 0) {
            userId = id;
            AppPreferences.getInstance().setPassportId(userId);
        }
    }

    public List<Team> getTeams() {
        // Returns the live list, not a copy. Adding or removing items changes the session's teams
        // directly, as refreshTeam does.
        if (teams == null) {
            teams = new ArrayList<>();
        }
        return teams;
    }

    public Team getTeamById(long id) {
        // Ids of zero or less return null without a search; otherwise the first team with a
        // matching quqiId is returned.
        if (id <= 0) {
            return null;
        }
        if (teams != null && teams.size() > 0) {
            for (Team team : teams) {
                if (team.quqiId == id) {
                    return team;
                }
            }
        }
        return null;
    }

    public Team getTeam(long id) {
        return getTeamById(id);
    }

    /**
     * Reloads the team list and takes the given team from it; a team no longer listed is dropped.
     */
    public void refreshTeam(final long id) {
        // Non-positive ids send no request at all.
        if (id <= 0) {
            return;
        }
        RequestController.INSTANCE.getTeamList(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                // Cached responses and non-list payloads are ignored, so only a fresh server list
                // changes the session.
                if (isCache || !(res.data instanceof List)) {
                    return;
                }
                Team fresh = null;
                // Items that are not a Team are skipped, and the first team with the id is taken.
                for (Object item : (List) res.data) {
                    if (item instanceof Team && ((Team) item).quqiId == id) {
                        fresh = (Team) item;
                        break;
                    }
                }
                // getTeams recreates the list if clearSession nulled it, so a found team still has
                // somewhere to go.
                List<Team> list = getTeams();
                // Only the first stored entry with the id is replaced or removed. For example,
                // stored teams [5, 7] with team 7 missing from the response leave [5].
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).quqiId == id) {
                        if (fresh == null) {
                            list.remove(i);
                        } else {
                            list.set(i, fresh);
                        }
                        return;
                    }
                }
                // The team was not stored yet, so it is appended at the end.
                if (fresh != null) {
                    list.add(fresh);
                }
            }

            // Failures and exceptions leave the stored list unchanged.
            @Override
            public void onFailed(int errorCode, String errorMsg) {
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
            }
        });
    }

    public boolean hasTeam(long id) {
        // Non-positive ids are never reported as present, even if a stored team carries one.
        if (id <= 0) {
            return false;
        }
        if (teams != null && teams.size() > 0) {
            for (Team team : teams) {
                if (id == team.quqiId) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getTeamName(long id) {
        // Unknown and non-positive ids both return an empty string, as does a team whose name is
        // empty.
        if (id <= 0) {
            return "";
        }
        if (teams != null && teams.size() > 0) {
            for (Team team : teams) {
                if (team.quqiId == id) {
                    return team.name;
                }
            }
        }
        return "";
    }

    public boolean isPersonalTeam(long id) {
        // Unlike the other lookups, this one has no id check. Team type value 2 is what both this
        // and getPersonalTeam test.
        boolean isPersonalTeam = false;
        if (teams != null && teams.size() > 0) {
            for (Team team : teams) {
                if (team.quqiId == id) {
                    isPersonalTeam = team.type == 2;
                    break;
                }
            }
        }
        return isPersonalTeam;
    }

    public Team getPersonalTeam() {
        // Returns the first team of type 2, or null when there is none or the list is empty.
        if (teams != null && teams.size() > 0) {
            for (Team team : teams) {
                if (team.type == 2) {
                    return team;
                }
            }
        }
        return null;
    }

    public void setTeams(List<Team> list) {
        // A null list is stored as an empty one, and the given list is kept by reference. The
        // current team is not checked here; ensureCurrentTeam does that.
        if (list == null) {
            list = new ArrayList<>();
        }
        this.teams = list;
    }

    public long getCurrentTeamId() {
        // With no team chosen, this takes the first team's id and caches it. For example, teams
        // [12, 30] with currentTeamId 0 give 12. With no teams it stays 0.
        if (currentTeamId <= 0) {
            if (teams != null && teams.size() > 0) {
                currentTeamId = teams.get(0).quqiId;
            }
        }
        return currentTeamId;
    }

    public void setCurrentQuqiId(long id) {
        setCurrentTeamId(id);
    }

    public void setCurrentTeamId(long id) {
        // Non-positive ids are ignored, so only clearSession resets the current team.
        if (id > 0) {
            currentTeamId = id;
        }
    }

    /**
     * Meant to follow setTeams. If the chosen id is not in the list, it switches to the first
     * team. For example, current 30 with teams [12, 44] gives 12, and 0 with the same list also
     * gives 12. An empty list leaves the id unchanged.
     */
    public void ensureCurrentTeam() {
        if (teams != null && teams.size() > 0) {
            boolean isCurrentTeamExistsInTeams = false;
            for (Team team : teams) {
                if (team.quqiId == currentTeamId) {
                    isCurrentTeamExistsInTeams = true;
                    break;
                }
            }
            if (!isCurrentTeamExistsInTeams) {
                setCurrentTeamId(teams.get(0).quqiId);
            }
        }
    }

    /**
     * Persisted so that setOnOffCharAt can reload it once the in-memory copy is empty.
     */
    public void setOnOffCode(String onOffCode) {
        // A null code makes getSortType and getListMode return 0.
        AppPreferences.getInstance().setSortOnOff(onOffCode);
        this.onOffCode = onOffCode;
    }

    public String getUserAgent() {
        // Resolved once, in order: memory, then preferences, then a newly built agent that is
        // stored. Later runs reuse the first stored agent, even if the system agent changes.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = AppPreferences.getInstance().getUserAgent();
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = buildUserAgent();
                AppPreferences.getInstance().setUserAgent(userAgent);
            }
        }

        String channel = AppPreferences.getInstance().getApkChannel();
        // A missing channel is saved with a default, so later calls report the same channel.
        if (TextUtils.isEmpty(channel)) {
            channel = "tencent";
            AppPreferences.getInstance().setApkChannel(channel);
        }
        // Rebuilt on every call from the cached base agent, the fixed build and version tags, the
        // channel and the device model.
        return userAgent + " quqiapp" + " quqiBuild/86"
                + " quqiVersion/3.5.9" + " quqiChannel/" + channel
                + " quqiDevice/" + DeviceModel.getSafeModel();
    }

    public int getSortType() {
        // Reads only the in-memory code, which is 0 until setOnOffCode or setOnOffCharAt loads
        // one. It needs at least 6 characters. A 1 at index 4 gives 4; otherwise index 5 is read
        // as a digit. For example, "010013" gives 4 and "010003" gives 3.
        if (onOffCode != null) {
            int len = onOffCode.length();
            if (len > 5) {
                if (Character.getNumericValue(onOffCode.charAt(4)) == 1) {
                    return 4;
                } else {
                    return Character.getNumericValue(onOffCode.charAt(5));
                }
            }
        }

        return 0;
    }

    public int getListMode() {
        // Needs at least 2 characters, and index 1 is read as a digit. For example, "02000" gives
        // 2, while "0" or a null code gives 0.
        if (onOffCode != null) {
            int len = onOffCode.length();
            if (len > 1) {
                return Character.getNumericValue(onOffCode.charAt(1));
            }
        }

        return 0;
    }

    public boolean isNameMultiline() {
        return nameMultiline;
    }

    public void setNameMultiline(boolean nameMultiline) {
        this.nameMultiline = nameMultiline;
    }

    public boolean isShowSuffix() {
        return showSuffix;
    }

    public void setShowSuffix(boolean showSuffix) {
        this.showSuffix = showSuffix;
    }

    public boolean isShowVideoName() {
        return showVideoName;
    }

    public void setShowVideoName(boolean showVideoName) {
        this.showVideoName = showVideoName;
    }

    public String getUserName() {
        // Always read from preferences, with no copy kept in memory. saveUserName skips empty
        // names.
        return AppPreferences.getInstance().getUserName();
    }

    /**
     * This and getNickname both return the same stored user name.
     */
    public String getNickName() {
        return getUserName();
    }

    public String getNickname() {
        return getUserName();
    }

    public String getAvatarUrl() {
        return AppPreferences.getInstance().getUserAvatar();
    }

    public void gotoLogin() {
        gotoLoginPage(false, false);
    }

    public void gotoLoginPage(boolean isGotoPwdLoginPage, boolean isOtherDeviceLogin) {
        // Unbinds through RequestController, then opens the login route in a new, cleared task,
        // which drops the current back stack. Session fields are not cleared here; that is left to
        // clearSession.
        RequestController.INSTANCE.unbindGT(null);
        ARouter.getInstance()
                .build("/app/loginPage")
                .withBoolean("IS_NEED_GOTO_PWD_LOGIN_PAGE", isGotoPwdLoginPage)
                .withBoolean("IS_OTHER_DEVICE_LOGIN", isOtherDeviceLogin)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
    }

    public void gotoOtherDeviceLogin() {
        gotoLoginPage(false, true);
    }

    public void setPrivateSpaceToken(long id, PrivateSpaceToken token) {
        // Null tokens are ignored, so this cannot remove a token. A second token for the same id
        // replaces the first.
        if (token == null) {
            return;
        }
        if (privateSpaceTokens == null) {
            privateSpaceTokens = new HashMap<>();
        }
        privateSpaceTokens.put(id, token);
    }

    public PrivateSpaceToken getPrivateSpaceToken(long id) {
        if (privateSpaceTokens == null) {
            return null;
        }
        return privateSpaceTokens.get(id);
    }

    public void setOnOffCharAt(int index, int value) {
        // Reloads from preferences when memory holds nothing, so a change is applied on top of the
        // stored settings.
        if (TextUtils.isEmpty(onOffCode)) {
            onOffCode = AppPreferences.getInstance().getSortOnOff();
        }
        if (onOffCode == null) {
            return;
        }
        int length = onOffCode.length();
        // An index at or past the end leaves the code unchanged; for example, with length 5, index
        // 5 does nothing.
        if (index >= length) {
            return;
        }
        // Replaces one character with the decimal text of value. For example, "01000" with index 1
        // and value 2 gives "02000".
        onOffCode = onOffCode.substring(0, index) + value
                + onOffCode.substring(index + 1, length);
        // Written back after each change, so preferences and memory hold the same code.
        AppPreferences.getInstance().setSortOnOff(onOffCode);
    }

    /**
     * Delegates to setOnOffCharAt, as setOnOff does.
     */
    public void saveSetting(int index, int value) {
        setOnOffCharAt(index, value);
    }

    public void setOnOff(int index, int value) {
        setOnOffCharAt(index, value);
    }
}
