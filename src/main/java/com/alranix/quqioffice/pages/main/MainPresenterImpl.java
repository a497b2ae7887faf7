/*
 * Runs the home page's requests through RequestController and VipInfoLoader and turns each reply
 * into a call on the HomeView passed to the constructor, which is the only state it holds. Each
 * load method starts its request, or three in loadHomeConfigs, and returns at once; results arrive
 * later in callbacks, so view calls follow reply order, not call order. Some replies go to shared
 * stores instead of the view: on-off flags into SessionManager, the VIP rights config and log
 * notify ids into DataCache. Most failure paths do nothing; only user info, previous node and
 * coupon receiving react to them.
 */
package com.alranix.quqioffice.pages.main;

import android.text.TextUtils;

import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.AdConfig;
import com.alranix.quqioffice.model.BulletinRes;
import com.alranix.quqioffice.model.HomeBannerRes;
import com.alranix.quqioffice.model.LogNotifyRes;
import com.alranix.quqioffice.model.OnOffRes;
import com.alranix.quqioffice.model.PreviousNode;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.TransferConfigRes;
import com.alranix.quqioffice.model.UserInfoData;
import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.model.VipRightsConfig;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.VipInfoLoader;
import app.util2.DateUtils;

import java.util.List;

/**
 * 主页业务逻辑实现
 */

public class MainPresenterImpl implements HomePresenter {
    /**
     * Package-private and set only in the constructor; callbacks read it when they fire, so every
     * reply goes to the view this presenter was built with.
     */
    HomeView view;

    public MainPresenterImpl(HomeView view) {
        this.view = view;

    }

    @Override
    public void loadData() {

        // Only a successful load reaches the view; a failure message is dropped, so the view keeps
        // whatever VIP info it showed before.
        VipInfoLoader.requestVipInfo(new VipInfoLoader.VipCallback() {
            @Override
            public void onVipInfoLoaded(VipInfo vipInfo) {
                view.showVipInfo(vipInfo);
            }

            @Override
            public void onVipLoadFailed(String message) {

            }
        });
    }

    @Override
    public void loadTransferConfig() {
        RequestController.INSTANCE.getTransferConf(new HttpCallback() {

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                // The data is cast and passed on without a null check, so the view must accept a
                // null config.
                TransferConfigRes config = (TransferConfigRes) response.data;
                view.showTransferConfig(config);
            }

            @Override
            public void onFailed(int responseCode, String msg) {

            }

            @Override
            public void onException(Throwable e, String msg) {

            }
        });
    }

    @Override
    public void loadHomeConfigs() {
        // Three independent requests start back to back; banner, VIP rights and ad config replies
        // may arrive in any order, and a failure of one does not affect the others.
        loadHomeBanner();
        loadVipRights();
        RequestController.INSTANCE.getAdConfig(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                AdConfig config = (AdConfig) response.data;
                if (config == null) {
                    return;
                }
                view.showAdConfig(config);
            }

            @Override
            public void onFailed(int responseCode, String msg) {

            }

            @Override
            public void onException(Throwable e, String msg) {

            }
        });
    }

    public void loadHomeBanner() {
        RequestController.INSTANCE.getHomeBanner(10, new HttpCallback() {

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                HomeBannerRes config = (HomeBannerRes) response.data;
                if (config == null) {
                    return;
                }
                // Only the first banner is shown; a null or empty list shows nothing, leaving the
                // current banner as it was.
                if (config.banners != null && config.banners.size() != 0) {
                    view.showBanner(config.banners.get(0));
                }
            }

            @Override
            public void onFailed(int responseCode, String msg) {

            }

            @Override
            public void onException(Throwable e, String msg) {

            }
        });
    }

    public void clearCoupons() {
        // Passing null tells the view to clear its coupons; receiveCoupons calls this on every
        // outcome.
        view.showCoupons(null);
    }

    public void loadVipRights() {
        // Caches the config as JSON under VIP_RIGHTS_CONFIG for readers elsewhere; the view is not
        // told, and a null config leaves any earlier cached copy in place.
        RequestController.INSTANCE.getVipRightsConfig(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {

                VipRightsConfig config = (VipRightsConfig) response.data;
                if (config != null) {
                    DataCache.getInstance().saveData("VIP_RIGHTS_CONFIG",
                            MyAppAgent.getInstance().getGson().toJson(config));
                }
            }

            @Override
            public void onFailed(int responseCode, String msg) {

            }

            @Override
            public void onException(Throwable e, String msg) {

            }
        });
    }

    @Override
    public void loadOnOffConfig() {

        RequestController.INSTANCE.getOnOff(new HttpCallback() {


            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                OnOffRes data = (OnOffRes) response.data;
                if (data == null) {
                    return;
                }
                // The on-off code is replaced only when non-empty, so an empty value keeps the
                // old one.
                if (!TextUtils.isEmpty(data.onOff)) {
                    SessionManager.getInstance().setOnOffCode(data.onOff);
                }
                // These three flags are written on every non-null reply, even when onOff is empty.
                // Only the value 1 counts as true, so 0, 2 or -1 all turn a flag off.
                SessionManager.getInstance().setNameMultiline(data.nameLines == 1);
                SessionManager.getInstance().setShowVideoName(data.showVideoName == 1);
                SessionManager.getInstance().setShowSuffix(data.showSuffix == 1);
            }

            @Override
            public void onFailed(int responseCode, String msg) {

            }

            @Override
            public void onException(Throwable e, String msg) {

            }
        });

    }

    @Override
    public void receiveCoupons() {
        // Success, failure and exception all clear the coupons, so the view drops its coupon list
        // whether or not the claim worked.
        RequestController.INSTANCE.receiveCoupons(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                clearCoupons();
            }

            @Override
            public void onFailed(int responseCode, String msg) {
                clearCoupons();
            }

            @Override
            public void onException(Throwable e, String msg) {
                clearCoupons();
            }
        });
    }

    @Override
    public void loadLogUploadDates() {
        RequestController.INSTANCE.getLogNotify(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                // Unchecked cast to a list; null or empty means the view is never asked to upload.
                List<LogNotifyRes> notifies = (List<LogNotifyRes>) response.data;
                if (notifies == null || notifies.size() <= 0) {
                    return;
                }

                // One formatted date per notify item, in list order; index tracks the array slot
                // because the loop is a for-each.
                String[] logDates = new String[notifies.size()];
                int index = 0;
                for (LogNotifyRes item : notifies) {
                    // logDate is in seconds; 1000L turns it into milliseconds in long arithmetic,
                    // e.g. 1600000000 becomes 1600000000000. An int product would overflow.
                    logDates[index] = DateUtils.formatDate(item.logDate * 1000L);
                    // Key is "LOG_NOTIFY_ID_" plus the raw seconds value; items with the same
                    // logDate overwrite each other's cached id.
                    DataCache.getInstance().saveData("LOG_NOTIFY_ID_" + item.logDate, item.notifyId + "");
                    index++;
                }
                // Called once with the whole array, after every notify id has been cached.
                view.uploadLogs(logDates);
            }

            @Override
            public void onFailed(int responseCode, String msg) {

            }

            @Override
            public void onException(Throwable e, String msg) {

            }
        });
    }

    @Override
    public void loadUserInfo() {
        // On success the data goes to the view unchecked; failures and exceptions surface their
        // message through showMessage.
        RequestController.INSTANCE.getUserInfo(true, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                UserInfoData data = (UserInfoData) response.data;
                view.showUserInfo(data);
            }

            @Override
            public void onFailed(int responseCode, String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onException(Throwable e, String msg) {
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void bindPushClientId() {

        // 更新GT Id
        RequestController.INSTANCE.bindGT(null);
    }

    @Override
    public void loadTeam(final long teamId) {

        // teamId is final so the callback can pass the same id back with the result, letting the
        // view match the reply to the team it asked about.
        RequestController.INSTANCE.getTeamInfo(teamId, new HttpCallback() {

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                TeamInfo teamInfo = (TeamInfo) response.data;
                // A null body is dropped silently, as are failures and exceptions.
                if (teamInfo == null) {
                    return;
                }
                view.showTeamInfo(teamId, teamInfo);
            }

            @Override
            public void onFailed(int responseCode, String msg) {

            }

            @Override
            public void onException(Throwable e, String msg) {

            }
        });
    }

    @Override
    public void loadPreviousNode(long teamId, final boolean refresh) {
        // A zero id makes no request and calls nothing on the view, not even onPreviousNodeFailed.
        if (teamId == 0L) {
            return;
        }

        RequestController.INSTANCE.getCopyNode(teamId, refresh, new HttpCallback() {

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                PreviousNode node = null;
                List<PreviousNode> nodeList = (List<PreviousNode>) response.data;
                // With a non-empty list, only the first node is used.
                if (nodeList != null && nodeList.size() > 0) {
                    node = nodeList.get(0);
                    // A node whose team is no longer in the session is rewritten in place to point
                    // at the personal team, with node_id 0 and the team's name.
                    if (!SessionManager.getInstance().hasTeam(node.quqi_id)) {
                        // 上次使用的企业知库不存在
                        Team team = SessionManager.getInstance().getPersonalTeam();
                        // Without a personal team the reply is dropped and the view hears nothing.
                        if (team == null) {
                            return;
                        }
                        node.quqi_id = team.quqiId;
                        node.node_id = 0L;
                        node.node_name = team.name;
                    }
                } else {
                    // An empty or missing list falls back to a new node for the personal team,
                    // again with node_id 0; without a personal team nothing is shown.
                    Team team = SessionManager.getInstance().getPersonalTeam();
                    if (team == null) {
                        return;
                    }
                    node = new PreviousNode(team.quqiId, 0L, 1L, team.name);

                }
                if (node == null) {
                    return;
                }
                view.showPreviousNode(node);
            }

            @Override
            public void onFailed(int responseCode, String msg) {
                // Failures and exceptions both report through onPreviousNodeFailed with the
                // request's message.
                view.onPreviousNodeFailed(msg);
            }

            @Override
            public void onException(Throwable e, String msg) {
                view.onPreviousNodeFailed(msg);

            }
        });
    }

    @Override
    public void loadBulletin(int tabIndex) {

        // The tab index is passed as given; the reply is cast and handed over even when null, and
        // errors are ignored.
        RequestController.INSTANCE.getBulletin(tabIndex, new HttpCallback() {

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                view.showBulletin((BulletinRes) response.data);
            }

            @Override
            public void onFailed(int responseCode, String msg) {

            }

            @Override
            public void onException(Throwable e, String msg) {

            }
        });
    }

    @Override
    public void reportDevice(String macAddress, String imei, String localIp) {
        // No callback is given, so the view learns nothing of the outcome.
        RequestController.INSTANCE.uploadDeviceMsg(macAddress, imei, localIp);
    }
}
