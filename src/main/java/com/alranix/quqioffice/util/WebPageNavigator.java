/*
 * Opens in-app pages through ARouter. All but one route go to the inner web page, with a
 * WEB_PAGE_URL built from WebPageUrls.buildDistPageUrl plus a query string from
 * UrlParamUtil.toQueryString. The query maps are TreeMaps, so parameters appear sorted by key.
 * STOP_AUTO_BACK is true for most pages, follows the caller's flag for VIP and coupon pages, and
 * is false for the market fallback. The add-friend page gets no STOP_AUTO_BACK extra. Values are
 * appended as plain text without URL encoding.
 */
package com.alranix.quqioffice.util;

import android.content.Context;

import app.util2.StatusBarUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.pages.webView.WebPageUrls;
import com.alranix.quqioffice.session.SessionManager;

import java.util.TreeMap;

public class WebPageNavigator {

    public static void openRedeemCodePage(Context context) {
        TreeMap<String, Object> map = new TreeMap<>();
        // Only the bar height is passed, so the url ends in "?barHeight=" followed by that height.
        map.put("barHeight", StatusBarUtils.getAvailableHeight(context));
        ARouter.getInstance()
                .build("/app/innerWebPage").withBoolean("STOP_AUTO_BACK", true)
                .withString("WEB_PAGE_URL", WebPageUrls.buildDistPageUrl(WebPageUrls.redeemCodePage) + "?" + UrlParamUtil.toQueryString(map))
                .navigation();
    }

    public static void openVipPage(Context context, boolean toAutoBack) {
        // Goes through openCouponPage with null ids and then openVipPageFull with vipType 0, so
        // only barHeight and passport_id are sent.
        openCouponPage(context, null, null, toAutoBack);
    }

    public static void openVipPageStopBack(Context context) {
        openVipPage(context,true);
    }

    public static void openVipPageByType(Context context, int vipType, boolean toAutoBack) {
        openVipPageFull(context, vipType, null, null, toAutoBack);
    }

    public static void openCouponPage(Context context, String couponId, String passportCouponId, boolean toAutoBack) {
        openVipPageFull(context, 0, couponId, passportCouponId, toAutoBack);
    }

    /**
     * The toAutoBack flag is passed straight through as STOP_AUTO_BACK.
     */
    public static void openVipPageFull(Context context, int vipType, String couponId, String passportCouponId, boolean toAutoBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("barHeight", StatusBarUtils.getAvailableHeight(context));
        map.put("passport_id", SessionManager.getInstance().getUserId());
        // A zero vipType and null ids are left out. With everything present, the key order is
        // barHeight, couponId, passportCouponId, passport_id, vipType, since 'C' sorts before '_'.
        if (vipType != 0) {
            map.put("vipType", vipType);
        }
        if (couponId != null) {
            map.put("couponId", couponId);
        }
        if (passportCouponId != null) {
            map.put("passportCouponId", passportCouponId);
        }

        ARouter.getInstance()
                .build("/app/innerWebPage").withBoolean("STOP_AUTO_BACK", toAutoBack)
                .withString("WEB_PAGE_URL", WebPageUrls.buildDistPageUrl(WebPageUrls.vipPurchasePage) + "?" + UrlParamUtil.toQueryString(map))
                .navigation();
    }

    public static void openMarketPage(Context context) {
        // When the market is enabled, the native market page opens with PAGE_TYPE 0. Otherwise the
        // VIP purchase web page opens with the same parameters as openVipPage and STOP_AUTO_BACK
        // false.
        if (AppPreferences.getInstance().isMarketEnabled()) {
            ARouter.getInstance().build("/app/marketPage")
                    .withInt("PAGE_TYPE", 0)
                    .navigation();
        } else {
            TreeMap<String, Object> map = new TreeMap<>();
            map.put("barHeight", StatusBarUtils.getAvailableHeight(context));
            map.put("passport_id", SessionManager.getInstance().getUserId());
            ARouter.getInstance()
                    .build("/app/innerWebPage").withBoolean("STOP_AUTO_BACK", false)
                    .withString("WEB_PAGE_URL", WebPageUrls.buildDistPageUrl(WebPageUrls.vipPurchasePage) + "?" + UrlParamUtil.toQueryString(map))
                    .navigation();
        }
    }

    public static void openUserCenter(Context context) {
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("barHeight", StatusBarUtils.getAvailableHeight(context));
        // userName is always sent; personal_quqi_id only when a personal team exists.
        map.put("userName", SessionManager.getInstance().getUserName());
        Team team = SessionManager.getInstance().getPersonalTeam();
        if (team != null) {
            map.put("personal_quqi_id", team.quqiId);
        }

        ARouter.getInstance()
                .build("/app/innerWebPage").withBoolean("STOP_AUTO_BACK", true)
                .withString("WEB_PAGE_URL", WebPageUrls.buildDistPageUrl(WebPageUrls.vipUpgradePage) + "?" + UrlParamUtil.toQueryString(map))
                .navigation();
    }

    public static void openGroupReportPage(Context context, long quqiId) {
        TreeMap<String, Object> map = new TreeMap<>();
        // Only quqi_id is sent here, with no bar height, so the context is not used.
        map.put("quqi_id", quqiId);

        ARouter.getInstance()
                .build("/app/innerWebPage").withBoolean("STOP_AUTO_BACK", true)
                .withString("WEB_PAGE_URL", WebPageUrls.buildDistPageUrl(WebPageUrls.groupReportPage) + "?" + UrlParamUtil.toQueryString(map))
                .navigation();
    }

    public static void openAddFriendPage() {
        // No query string and no STOP_AUTO_BACK extra, so the web page gets whatever default that
        // route applies.
        ARouter.getInstance()
                .build("/app/innerWebPage")
                .withString("WEB_PAGE_URL", WebPageUrls.buildDistPageUrl(WebPageUrls.addFriendPage))
                .navigation();
    }

    /**
     * Uses the same group report page as openGroupReportPage, marked by isFeedBack=true.
     */
    public static void openFeedbackPage(long quqiId, long nodeId, String fileName, String fileType) {
        // For example (5, 9, "a.pdf", "pdf") gives
        // "file_type=pdf&isFeedBack=true&node_id=9&node_name=a.pdf&quqi_id=5".
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("isFeedBack", true);
        map.put("quqi_id", quqiId);
        map.put("node_id", nodeId);
        map.put("node_name", fileName);
        map.put("file_type", fileType);

        ARouter.getInstance()
                .build("/app/innerWebPage").withBoolean("STOP_AUTO_BACK", true)
                .withString("WEB_PAGE_URL", WebPageUrls.buildDistPageUrl(WebPageUrls.groupReportPage) + "?" + UrlParamUtil.toQueryString(map))
                .navigation();
    }

    public static void openBlankPage(Context context) {
    }

}
