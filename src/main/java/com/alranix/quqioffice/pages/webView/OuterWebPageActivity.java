/*
 * Shows a web page in a WebView after ARouter supplies the URL and an optional title, and appends
 * the current dark-mode flag and a build number to the URL. The WebViewClient catches special
 * links that the page navigates to and turns them into native actions: closing the page, opening
 * team folders, joining teams, showing dialogs, payment sheets and toolbar styling. Joining a team
 * the session does not know yet starts a wait that ends in one of two ways: an EventBus result
 * that finds the team, or a ten-second timeout. The fields teamQuquiId, nodeId, timeoutTask and
 * handler carry that wait between handleJoinTeam, onMessageEvent and onDestroy. Toolbar actions
 * reach back into the page through runJavascript.
 */
package com.alranix.quqioffice.pages.webView;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.model.ShareConfig;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.WalletGoods;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppUtils;
import com.alranix.quqioffice.util.CookieHelper;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.widget.payment.RechargeDialog;
import com.alranix.quqioffice.wxapi.WXShareHelper;

import app.dialog.CommonDialog;
import app.sheet.ActionItem;
import app.sheet.ActionSheet.Builder;
import app.skin.SkinManager;
import app.util2.LogUtils;
import app.util2.NumberUtils;
import app.util2.StatusBarUtils;

import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import app.callback.DialogCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/outerWebPage")
public class OuterWebPageActivity extends BaseActivity {
    /**
     * Set from the "WEB_PAGE_URL" extra by router injection. initData then rewrites it with the
     * dark and build parameters, and the rewritten value is what the share sheet sends.
     */
    @Autowired(name = "WEB_PAGE_URL")
    public String url;
    @Autowired(name = "WEB_PAGE_TITLE")
    public String title;
    private WebView webView;
    private ViewGroup webViewParent;
    /**
     * Name of a JavaScript function registered by the page through switchRightTitle. onActionFour
     * calls it with no arguments, and null or empty means the right title does nothing.
     */
    private String callbackName;
    /**
     * Delayed close posted by handleJoinTeam while the joined team is unknown locally;
     * onMessageEvent cancels it once the team appears.
     */
    private Runnable timeoutTask;
    /**
     * Created on first use by handleJoinTeam; onDestroy clears its queue and sets it back to null.
     */
    private Handler handler;
    /**
     * Team id parsed from a join link and kept until the team is found or the wait times out; both
     * outcomes set it back to -1.
     */
    private long teamQuquiId;
    /**
     * Folder node id from the same join link, passed as NODE_ID when the team's file list opens.
     */
    private long nodeId;
    /**
     * Set in onPageStarted for the bind-phone and complete-info pages and read by isFinishUrl to
     * choose the success event. Empty means neither page has started.
     */
    private String currentPagePath = "";

    @Override
    protected int getLayoutId() {
        return R.layout.outer_web_page_activity_layout;
    }

    @Override
    protected void initView() {
        // Placeholder until the title extra in setupListeners or the page's own title in
        // onReceivedTitle replaces it.
        toolbar.setTitle("加载中...");
        webView = findViewById(R.id.web_view);
        // Color 0 is fully transparent, so the activity background shows before the page paints.
        webView.setBackgroundColor(0);
        webViewParent = findViewById(R.id.parent_of_webview);

        WebSettings webSettings = webView.getSettings();
        // Fixed at 100 percent so the system font scale does not enlarge page text.
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUserAgentString(SessionManager.getInstance().getUserAgent());
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // File URLs may load, but the next two settings stop scripts in file pages from reading
        // other files or other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        CookieHelper.initWebViewCookies(webView);
    }

    @Override
    protected void initData() {
        // A null or empty URL shows a toast and closes the page before anything is loaded.
        if (TextUtils.isEmpty(url)) {
            showToast("URL为空, 无法打开");
            finish();
            return;
        }
        // The separator lets the appended parameters either extend an existing query string or
        // start a new one.
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        url = url + "dark=" + (SkinManager.getInstance(this).getMode() == 2) + "&build=" + 86;

        LogUtils.logError("sample", "initData: url = " + url);
        webView.loadUrl(url);
    }

    @Override
    protected void setupListeners() {
        // 开启ARouter注入
        ARouter.getInstance().inject(this);
        // Undone in onDestroy; this registration lets onMessageEvent receive team-join results.
        EventBus.getDefault().register(this);

        // The gainBeans and award pages draw behind a transparent toolbar, and award also switches
        // to the white back icon and title.
        if (url.contains("/p/mobile/gainBeans.html")) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else if (url.contains("/p/mobile/award.html")) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
            setStatusBarStyle(true);
        }

        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }

        // Branches are tested top to bottom and the first match wins. Each branch that returns
        // true keeps the WebView from loading the link and handles it natively instead.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logError("sample", "shouldOverrideUrlLoading: url:" + url);
                // Cookies are saved before the main page opens and this page closes.
                if (isFinishUrl(url)) {
                    CookieHelper.saveCookies();
                    navigateToMain();
                    closePage();
                    return true;
                } else if (url.contains("didAppResetPassword")) {
                    closePage();
                    return true;
                } else if (url.contains("didAppJoinTeam")) {
                    handleJoinTeam(url);
                    return true;
                } else if (url.contains("app/closeSharePageInApp")) {
                    closePage();
                    return true;
                } else if (url.contains("app/saveShareDocInApp")) {
                    saveShareDoc(url);
                    return true;
                } else if (url.contains("app/openPersonalDiskInApp")) {
                    // Opens the personal team's file list if the session has one; the page closes
                    // either way.
                    Team team = SessionManager.getInstance().getPersonalTeam();
                    if (team != null) {
                        ARouter.getInstance().build("/app/superFileListActivity")
                                .withLong("QUQI_ID",team.quqiId)
                                .withString("DIR_NAME",team.name)
                                .navigation();
                    }
                    closePage();
                    return true;
                } else if (url.startsWith("quqidisk://")) {
                    closePage();
                    return true;
                } else if (url.startsWith("app://closePage")) {
                    closePage();
                    return true;
                } else if (url.startsWith("app://openPage")) {
                    openPage(url);
                    return true;
                } else if (url.startsWith("app://operate")) {
                    handleAppAction(url);
                    return true;
                } else {
                    // Links that match no rule keep the default WebView handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records which onboarding page is showing and logs its enter event. Other URLs
                // leave currentPagePath unchanged.
                if (url.contains("/p/mobile/bindPhone.html")) {
                    currentPagePath = "/p/mobile/bindPhone.html";
                    AnalyticsUtil.logEvent(context, "BindPhoneEnter");
                } else if (url.contains("/p/mobile/completeInfo.htm")) {
                    currentPagePath = "/p/mobile/completeInfo.htm";
                    AnalyticsUtil.logEvent(context, "CompleteInfoEnter");
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty page title keeps the current toolbar text.
                if (!TextUtils.isEmpty(title)) {
                    toolbar.setTitle(title);
                }
            }
        });
    }

    /**
     * Returns true for links containing the API host followed by "/m/" or "/share/doc/save". In
     * the "/m/" case it also logs the success event for the last onboarding page seen, so a finish
     * link after bindPhone.html started logs BindPhoneSuccess.
     */
    private boolean isFinishUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains(ApiUrl.getHost() + "/m/")) {
            if ("/p/mobile/bindPhone.html".equals(currentPagePath)) {
                AnalyticsUtil.logEvent(context, "BindPhoneSuccess");
            } else if ("/p/mobile/completeInfo.htm".equals(currentPagePath)) {
                AnalyticsUtil.logEvent(context, "CompleteInfoSuccess");
            }

            return true;
        } else if (url.contains(ApiUrl.getHost() + "/share/doc/save")) {
            return true;
        }
        return false;
    }

    public void saveShareDoc(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // strip the URL prefix before splitting into path segments
        String content = url.substring(8);
        String[] tempStr = content.split("/");
        if (tempStr.length < 4) {
            return;
        }
        long quqiId = AppUtils.parseLongSafe(tempStr[1]);
        long nodeId = AppUtils.parseLongSafe(tempStr[2]);
        Team team = SessionManager.getInstance().getTeamById(quqiId);
        // For an unknown team, the ids are kept in LaunchState and the main page opens; a known
        // team opens its file list directly.
        if (team == null) {
            LaunchState.getInstance().pendingShareQuqiId = quqiId;
            LaunchState.getInstance().pendingShareNodeId = nodeId;
            navigateToMain();
        } else {
            ARouter.getInstance().build("/app/superFileListActivity")
                    .withLong("QUQI_ID", team.quqiId)
                    .withString("DIR_NAME", team.name)
                    .navigation();
        }
        // Reached from both branches, so the page closes once the link is handled.
        closePage();
    }

    /**
     * Parses the join link the same way as saveShareDoc, but keeps the ids in fields because the
     * team may not be in the session yet.
     */
    public void handleJoinTeam(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // strip the URL prefix before splitting into path segments
        String content = url.substring(8);
        String[] tempStr = content.split("/");
        if (tempStr.length < 4) {
            return;
        }
        teamQuquiId = AppUtils.parseLongSafe(tempStr[1]);
        nodeId = AppUtils.parseLongSafe(tempStr[2]);
        Team team = SessionManager.getInstance().getTeamById(teamQuquiId);
        // The team is not known yet, so this waits up to 10000 ms for onMessageEvent to report it.
        // If nothing arrives in time, the task resets the id and closes the page.
        if (team == null) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    teamQuquiId = -1;
                    closePage();
                }
            };
            // Created once and reused; onDestroy removes anything still queued on it.
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(timeoutTask, 10000);
        } else {
            // The team is known: clearing the pending id stops a later event from navigating
            // again, and the folder opens at NODE_ID.
            teamQuquiId = -1;
            ARouter.getInstance().build("/app/superFileListActivity")
                    .withLong("QUQI_ID", team.quqiId)
                    .withLong("NODE_ID", nodeId)
                    .withString("DIR_NAME", team.name)
                    .navigation();
            closePage();
        }
    }

    public void openPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // A switch on a null String throws, so a missing path returns first.
        if (uri == null || uri.getPath() == null) {
            return;
        }
        LogUtils.log("openPage: path = " + uri.getPath());
        switch (uri.getPath()) {
            case "/gotoLoginPage.html":
                logout();
                break;
            case "/gotoVipPage.html":
                WebPageNavigator.openVipPageStopBack(context);
                break;
            default:
                break;
        }
    }

    public void handleAppAction(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null || uri.getPath() == null) {
            return;
        }
        LogUtils.log("actions: path = " + uri.getPath());
        switch (uri.getPath()) {
            case "/exitApp":
                exitApp();
                break;
            case "/showDialog":
                showDialogFromUri(url);
                break;
            case "/showPaymentChannelDialog":
                String jsonStr = uri.getQueryParameter("goods");
                // The literal "undefined" is rejected along with a missing or empty value.
                if (TextUtils.isEmpty(jsonStr) || "undefined".equals(jsonStr)) {
                    return;
                }
                try {
                    // Malformed JSON throws here and lands in the catch below, which shows a toast
                    // instead of the dialog.
                    WalletGoods goods = MyAppAgent.getInstance().getGson().fromJson(jsonStr, new TypeToken<WalletGoods>() {}.getType());
                    if (goods == null) {
                        return;
                    }
                    RechargeDialog.RechargeBuilder builder = new RechargeDialog.RechargeBuilder(context);
                    builder.setRenewal(NumberUtils.isFlagSet(goods.renewable));
                    builder.setGoods(goods);
                    builder.setRecharge(false);
                    builder.load();
                } catch (Exception e) {
                    // malformed goods data: no dialog is shown
                    LogUtils.logError("sample", "showPaymentChannelDialog: " + e);
                    showToast("支付信息加载失败");
                }
                break;
            case "/clearLoginState":
                SessionManager.getInstance().clearSession();
                break;
            case "/switchRightTitle":
                // getBooleanQueryParameter gives false for a missing value, "false" or "0". Hiding
                // also clears the callback, so onActionFour has nothing to run.
                boolean isShow = uri.getBooleanQueryParameter("isShow", false);
                if (!isShow) {
                    callbackName = null;
                    toolbar.setRightTitleVisible(View.GONE);
                    return;
                }
                String rightTitle = uri.getQueryParameter("title");
                if (rightTitle != null) {
                    toolbar.setRightTitle(rightTitle);
                }
                // A missing callback parameter stores null, so the right title can show but does
                // nothing.
                callbackName = uri.getQueryParameter("callback");
                break;
            case "/statusBarTransparent":
                setTransparentStatusBar();
                break;
            case "/bannerExpand":
                setBannerExpandedStyle();
                break;
            case "/bannerCollapse":
                boolean isDark = uri.getBooleanQueryParameter("isDark", false);
                setBannerCollapsedStyle(isDark);
                break;
            case "/relogin":
                // Hands over to the login flow and closes this page.
                SessionManager.getInstance().gotoLogin();
                finish();
                break;
        }
    }

    /**
     * The cast requires the WebView's layout params to be CoordinatorLayout params. Zeroing all
     * margins removes any offset the layout gave the WebView, and fitsSystemWindows lets it take
     * system-bar insets.
     */
    public void setTransparentStatusBar() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        webView.setFitsSystemWindows(true);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) webView.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        webView.setLayoutParams(params);
    }

    /**
     * True pairs the non-light status bar mode with a white back icon and title; false gives the
     * light mode with black.
     */
    public void setStatusBarStyle(boolean isDark) {
        if (isDark) {
            StatusBarUtils.setLightStatusBarMode(this, false);
            toolbar.setLeftIcon(R.drawable.ic_back_white);
            toolbar.setTitleColor(getResources().getColor(R.color.white));
        } else {
            StatusBarUtils.setLightStatusBarMode(this, true);
            toolbar.setLeftIcon(R.drawable.ic_back_black);
            toolbar.setTitleColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Same effect as setStatusBarStyle(false).
     */
    public void setBannerExpandedStyle() {
        StatusBarUtils.setLightStatusBarMode(this, true);
        toolbar.setLeftIcon(R.drawable.ic_back_black);
        toolbar.setTitleColor(getResources().getColor(R.color.black));
    }

    /**
     * Only isDark true restores the theme defaults, reading the status bar mode from the
     * windowLightStatusBar resource; false leaves the current look unchanged.
     */
    public void setBannerCollapsedStyle(boolean isDark) {
        if (!isDark) {
            return;
        }
        StatusBarUtils.setLightStatusBarMode(this, getResources().getBoolean(R.bool.windowLightStatusBar));
        toolbar.setLeftIcon(R.drawable.ic_back);
        toolbar.setTitleColor(getResources().getColor(R.color.textColorBlack));
    }

    /**
     * evaluateJavascript is available from KitKat on, and older versions run the script through a
     * javascript: URL load. A null WebView or null script is ignored.
     */
    public void runJavascript(String js) {
        if (webView == null || js == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:" + js, null);
        } else {
            webView.loadUrl("javascript:" + js);
        }
    }

    /**
     * Query parameters that are missing reach the dialog builder as null.
     */
    public void showDialogFromUri(String url) {
        Uri uri = Uri.parse(url);
        String title = uri.getQueryParameter("title");
        String content = uri.getQueryParameter("content");
        String cancelTxt = uri.getQueryParameter("cancel");
        String confirmTxt = uri.getQueryParameter("confirm");
        showConfirmDialog(title, content, cancelTxt, confirmTxt);
    }

    public void showConfirmDialog(String title, String content, String cancelText, String confirmText) {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setCancelText(cancelText);
        builder.setConfirmText(confirmText);
        // Both callbacks are empty, so neither button triggers further action from this class.
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel(boolean isCheckBoxCheck) {
            }
        });
        builder.create();
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the task, leaving the exit page
     * as the only one.
     */
    public void exitApp() {
        ARouter.getInstance().build("/app/exitAppPage")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
    }

    public void navigateToMain() {
        ARouter.getInstance().build("/app/main").navigation();
    }

    public void logout() {
        SessionManager.getInstance().gotoLogin();
    }

    /**
     * Every link handler closes the page through here, and it only finishes the activity.
     */
    public void closePage() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies fullscreen for the new orientation on each configuration change.
        AppUtils.setFullscreenByOrientation(newConfig, getWindow());
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Steps back through web history first and closes only when there is none. Leaving from the
     * bind-phone page restarts the task at the login page before finishing.
     */
    @Override
    public void onBackPressed() {
        if (webView == null) {
            super.onBackPressed();
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (webView.getUrl() != null && webView.getUrl().contains("/p/mobile/bindPhone")) {
                ARouter.getInstance().build("/app/loginPage")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .navigation();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.stopLoading();
            if (webViewParent != null) {
                // Detaches the WebView from its parent before it is destroyed.
                webViewParent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }

        if (handler != null) {
            // Removes the join timeout along with anything else queued, so closePage cannot run
            // after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Runs on the main thread, so the UI calls here are allowed. For codes 105 and 106 it looks up
     * the team saved by handleJoinTeam again. If found, it cancels the timeout, clears the pending
     * id and opens the team folder at nodeId; a miss keeps waiting for a later event or the
     * timeout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult event) {
        switch (event.code) {
            case 105:
            case 106:
                Team team = SessionManager.getInstance().getTeamById(teamQuquiId);
                if (team != null) {
                    teamQuquiId = -1;
                    if (handler != null && timeoutTask != null) {
                        handler.removeCallbacks(timeoutTask);
                    }
                    hideLoading();
                    showToast("加入成功");
                    ARouter.getInstance().build("/app/superFileListActivity")
                            .withLong("QUQI_ID", team.quqiId)
                            .withLong("NODE_ID", nodeId)
                            .withString("DIR_NAME", team.name)
                            .navigation();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void close() {
        onBackPressed();
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
    }

    @Override
    protected void onActionThree() {
        super.onActionThree();
        if (webView == null) {
            return;
        }

        // Shows a one-item WeChat share sheet, and a position of -1 is ignored. A selection first
        // runs the page's shareAction() script, then shares the url field with the page title, or
        // with a fixed fallback title when the page has none.
        Builder builder = new Builder(context);
        builder.setTitle("分享本页到");
        builder.setColumns(1);
        builder.addItem(new ActionItem(R.drawable.ic_share_to_wx, "微信"));
        builder.setListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == -1) {
                    return;
                }
                runJavascript("shareAction()");
                ShareConfig config = new ShareConfig();
                config.operateType = 0;
                config.url = url;
                config.title = TextUtils.isEmpty(webView.getTitle()) ? "示例网盘-多人共享云存储" : webView.getTitle();
                config.description = "来自示例网盘客户端";
                config.thumbUrl = ApiUrl.getHost() + "/assets/img/share_img.jpg";
                new WXShareHelper(context).share(config);
            }
        });
        builder.show(getWindow().getDecorView());
    }

    @Override
    protected void onActionFour() {
        super.onActionFour();
        if (!TextUtils.isEmpty(callbackName)) {
            // Runs the function registered through switchRightTitle; a callback named "onSave"
            // becomes "onSave()".
            runJavascript(callbackName + "()");
        }
    }

    @Override
    protected void onResumeAgain() {
        super.onResumeAgain();
        if (url != null) {
            // Asks the gainBeans page to reload its VIP info whenever onResumeAgain fires.
            if (url.contains("/p/mobile/gainBeans.html")) {
                runJavascript("getVipInfo()");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The start and end calls use the same page key, pairing this visit on onResume and
        // onPause for analytics.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("/p/mobile/gainBeans.html")) {
                AnalyticsUtil.startPage("bing_detailsPage_visit");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("/p/mobile/gainBeans.html")) {
                AnalyticsUtil.endPage("bing_detailsPage_visit");
            }
        }
    }
}
