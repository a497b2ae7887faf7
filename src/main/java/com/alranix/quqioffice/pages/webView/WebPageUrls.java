/*
 * Holds the asset locations of the bundled HTML pages and their page names, some ending in ".html"
 * and some bare route names. All fields are public and non-final, so any code can reassign them,
 * which changes every URL built afterwards.
 */
package com.alranix.quqioffice.pages.webView;

public class WebPageUrls {
    public static String resourceBaseUrl = "file:///android_asset/htmlRes/www";
    public static String distBaseUrl = "file:///android_asset/htmlRes/dist/index.html#/";

    public static String searchFilePage = "searchFile.html";    // 搜索文件页面
    public static String docPreviewPage = "docPreview.html";
    public static String accountBindPage = "accountBind.html";
    public static String changePhonePage = "changePhone.html";
    public static String changePasswordPage = "changePassword.html";


    public static String aboutUsPage = "aboutUs";   // 关于页
    public static String feedbackPage = "feedback"; // 意见反馈页
    public static String searchTeamPage = "searchTeam";
    public static String userCenterPage = "userCenter";
    public static String vipPurchasePage = "vipPurchasePage";   // 购买页
    public static String vipCenterPage = "vipCenter";
    public static String vipUpgradePage = "vipUpgrade"; // 升级页
    public static String redeemCodePage = "redeemCode";
    public static String groupReportPage = "groupReport";
    public static String addFriendPage = "addFriend";
    public static String groupAnnouncementPage = "groupAnnouncement";

    public static String buildDistPageUrl(String page) {
        return distBaseUrl + page;
    }
}
