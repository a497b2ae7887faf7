package com.alranix.quqioffice.pages.webView;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.annotations.MediaType;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.http.socket.res.PaymentResult;
import com.alranix.quqioffice.listeners.OnPairSelectedListener;
import com.alranix.quqioffice.model.AtUserComplete;
import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.model.ShareConfig;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.UploadAvatarRes;
import com.alranix.quqioffice.model.WalletGoods;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerConfig;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerNavigator;
import com.alranix.quqioffice.pages.docPreview.actions.CollectStateListener;
import com.alranix.quqioffice.pages.docPreview.actions.DocPreviewPresenter2;
import com.alranix.quqioffice.pages.docPreview.actions.DocPreviewPresenter;
import com.alranix.quqioffice.pages.docPreview.mediaPreview.MediaPreviewLauncher;
import com.alranix.quqioffice.pages.update.UpdatePageView;
import com.alranix.quqioffice.pages.update.UpdatePresenter;
import com.alranix.quqioffice.pages.update.UpdatePresenterImpl;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.utils.audioPlayer.TrackInfo;
import com.alranix.quqioffice.utils.glide.GlideEngine;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadBuilder;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfoBuilder;
import com.alranix.quqioffice.utils.transfer.iterface.AddQueueListener;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.AppUtils;
import com.alranix.quqioffice.util.CookieHelper;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.InputMethodUtils;
import com.alranix.quqioffice.util.MarketLauncher;
import com.alranix.quqioffice.util.UriRouter;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.fileopen.FileNavigator;
import com.alranix.quqioffice.widget.ExplainDialog;
import com.alranix.quqioffice.widget.PaymentResultDialog;
import com.alranix.quqioffice.widget.UnablePreviewLayout;
import com.alranix.quqioffice.widget.VerifyCodeDialog;
import com.alranix.quqioffice.widget.VipUpgradeSuccessDialog;
import com.alranix.quqioffice.widget.biscuit.BiscuitPopup;
import com.alranix.quqioffice.widget.coupon.dialog.CouponDialog;
import com.alranix.quqioffice.widget.payment.RechargeDialog;
import com.alranix.quqioffice.widget.praise.PraiseDialog;
import com.alranix.quqioffice.widget.share.ShareInfo;
import com.alranix.quqioffice.widget.share.popup.SharePopup;
import com.alranix.quqioffice.widget.upgrade.UpgradeCallback;
import com.alranix.quqioffice.widget.upgrade.UpgradeDialog;
import com.alranix.quqioffice.wxapi.WXLoginHelper;
import com.alranix.quqioffice.wxapi.WXShareHelper;

import app.util2.ActivityUtils;
import app.util2.ClipboardHelper;
import app.util2.LogUtils;
import app.util2.NumberUtils;
import app.util2.StatusBarUtils;
import file.type.FileTypePredicates;
import app.skin.SkinManager;
import app.callback.DialogCallback;
import app.dialog.CommonDialog;
import app.progress.ProgressDialog;
import app.util.DensityUtils;

import net.glxn.qrgen.android.QRCode;

import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/innerWebPage")
public class InnerWebPageActivity extends BaseActivity implements UpdatePageView, CollectStateListener {
    /**
     * Assigned in initView and destroyed in onDestroy. evaluateJs does nothing while it is null,
     * so late callbacks after teardown are dropped rather than crashing.
     */
    private WebView webView;
    /**
     * Container whose child views are removed in onDestroy before the WebView itself is destroyed.
     */
    private ViewGroup webViewParent;
    /**
     * Created in setupListeners with this activity as its view; used by the /checkUpdate action
     * and by the update dialog's confirm button.
     */
    private UpdatePresenter appUpdater;

    /**
     * Set by the avatar actions from their type parameter (true only for "0"). It stays set until
     * the picker result arrives, where it selects the personal upload over the team upload.
     */
    private boolean isPersonalAvatar;
    /**
     * Team id for a team avatar upload, parsed from the avatar action's quqi_id; the personal
     * upload path does not pass it on.
     */
    private long avatarQuqiId = 0;
    private ProgressDialog progressDialog;
    /**
     * Created in setupListeners, or again in openFileAfterCheck if it is null. onDestroy clears
     * its callbacks and nulls it, after which updateProgress posts nothing.
     */
    private Handler handler;
    /**
     * The pending retry of openFileAfterCheck, kept so that cancelling the loading dialog can
     * remove it from handler.
     */
    private Runnable retryRunnable;
    /**
     * Fallback view filled by /showNonsupportView; its download listener is cleared in onDestroy.
     */
    private UnablePreviewLayout unablePreviewLayout;

    /**
     * Built in setupListeners with the injected requestToken. It shows file actions for
     * /docShowToolBar and receives the folder-picker result under request code 2.
     */
    private DocPreviewPresenter docPreviewPresenter;


    @Autowired(name = "WEB_PAGE_URL")
    public String webPageUrl;
    /**
     * Team id. With fileMode 3 it selects the team for the admin check in initData and the private
     * space token in onResume.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;
    /**
     * Passed to setFileMode and forwarded to child pages and file actions. The value 3 turns on
     * the private space token refresh and the non-admin disableEdit flag.
     */
    @Autowired(name = "fileMode")
    public int fileMode;
    /**
     * Token forwarded to child pages, navigators and the directory picker. onResume replaces it
     * with the stored private space token when fileMode is 3.
     */
    @Autowired(name = "REQUEST_TOKEN")
    public String requestToken;
    /**
     * Only compared with "t-quqi", to start and end the document preview analytics page.
     */
    @Autowired(name = "FILE_TYPE")
    public String fileType;
    /**
     * When true, a completed payment on the VIP purchase page refreshes the page's VIP data
     * instead of finishing. handleReactPage passes it on to the next page.
     */
    @Autowired(name = "STOP_AUTO_BACK")
    boolean stopAutoBack;

    /**
     * Set by the /jsDialogSwitch action. While true, the next back press goes to the page's
     * backPressed() and clears the flag.
     */
    private boolean jsDialogShown = false;

    /**
     * Opens the external web page route on ApiUrl's host with url concatenated directly, so url is
     * given as a path such as "/p/cviNotice.html".
     */
    public void openOuterWebPage(String url) {
        ARouter.getInstance().build("/app/outerWebPage")
                .withString("WEB_PAGE_URL", ApiUrl.getHost() + url)
                .navigation();
    }

    public void handleOpenPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null || uri.getPath() == null) {
            return;
        }
        LogUtils.log("openPage: path = " + uri.getPath());
        switch (uri.getPath()) {
            case "/docPreview.html": // 文档预览
                handleDocPreview(uri);
                break;
            case "/teamFileList.html": // 打开文件夹
                long quqiId = AppUtils.parseLongSafe(uri.getQueryParameter("quqi_id"));
                long nodeId = AppUtils.parseLongSafe(uri.getQueryParameter("node_id"));
                // The folder opens only once SessionManager knows the team; otherwise
                // openFileAfterCheck keeps retrying.
                openFileAfterCheck(quqiId, nodeId);
                break;
            case "/ServiceTerms.html": // 用户服务协议
                openOuterWebPage("/p/tiaokuan.html");
                break;
            case "/PrivacyPolicy.html": // 隐私协议
                openOuterWebPage("/p/diskPrivacyPolicy.html");
                break;
                case "/accountCancellation.html": // 账号注销
                openOuterWebPage("/p/mobile/accountCancellation/accountCancellation.html");
                break;
            case "/proclamation.html": // 特别声明
                openOuterWebPage("/p/cviNotice.html");
                break;
            case "/commitPage.html":// 打开聊天或会话
                long quqi_id = AppUtils.parseLongSafe(uri.getQueryParameter("quqi_id"));
                long node_id = AppUtils.parseLongSafe(uri.getQueryParameter("node_id"));
                String dirName = uri.getQueryParameter("name");
                String groupId = uri.getQueryParameter("group_id");
                String token = uri.getQueryParameter("token");
                // The page may send the literal text "undefined" for unset values. Both that and
                // an absent parameter become an empty string before the extras are built.
                if (groupId == null || "undefined".equals(groupId)) {
                    groupId = "";
                }
                if (token == null || "undefined".equals(token)) {
                    token = "";
                }
                ARouter.getInstance().build("/app/chatMessagePage")
                        .withLong("QUQI_ID", quqi_id)
                        .withLong("NODE_ID", node_id)
                        .withString("chat_token", token)
                        .withString("chat_group_id", groupId)
                        .withString("DIR_NAME", dirName)
                        .navigation();
                break;
            case "/feedback.html": // 意见反馈
                // Opens a fresh instance of this activity on the feedback page. Because type=200
                // already puts a ? in the URL, initData appends its own parameters with &.
                String webPageUrl = WebPageUrls.buildDistPageUrl(WebPageUrls.feedbackPage)
                        + "?type=200";
                ARouter.getInstance().build("/app/innerWebPage")
                        .withString("WEB_PAGE_URL", webPageUrl)
                        .navigation();
                break;
            case "/marketPage.html": // 商城
                ARouter.getInstance().build("/app/marketPage")
                        .withInt("PAGE_TYPE", 0)
                        .navigation();
                break;
            case "/teamRights.html": // 商城-团队权益
                ARouter.getInstance().build("/app/teamRightsPage")
                        .withInt("PAGE_TYPE", 3)
                        .navigation();
                break;
            case "/privateSpaceManagement.html": // 私密空间管理
                // Opens the native private space management screen with no extras.
                ARouter.getInstance().build("/app/privateSpaceManagement").navigation();
                break;
            case "/openMyRightsPage.html": // 商城-我的权益
                ARouter.getInstance().build("/app/teamRightsPage")
                        .withInt("PAGE_TYPE", 1)
                        .navigation();
                break;
            case "/marketGoodsDetail.html": // 商城-权益详情页
                try {
                    // The nested url parameter is URL-decoded once more on top of
                    // getQueryParameter's own decoding. It is then opened through UriRouter, and
                    // the goods_id of the decoded URL is logged as the event label.
                    String detailUrl = URLDecoder.decode(uri.getQueryParameter("url"), "UTF-8");
                    if (!TextUtils.isEmpty(detailUrl)) {
                        UriRouter.openLink(context, detailUrl);
                        Uri goodsUri = Uri.parse(detailUrl);
                        if (goodsUri != null) {
                            AnalyticsUtil.logEventWithLabel(context, "marketGoodsDetail", goodsUri.getQueryParameter("goods_id"));
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            default: {
                String pageUrl = uri.getPath() + "?" + uri.getQuery();
                ARouter.getInstance().build("/app/innerWebPage")
                        .withString("WEB_PAGE_URL", pageUrl)
                        .navigation();
                break;
            }
        }
    }

    public void handleReactPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The VIP purchase page is checked before the generic replacement, so it opens through
        // WebPageNavigator instead of as a plain page.
        if (url.contains("app://openReactPage/vipPurchasePage")) {
            WebPageNavigator.openVipPageStopBack(context);
            return;
        }

        ARouter.getInstance().build("/app/innerWebPage")
                .withBoolean("STOP_AUTO_BACK", stopAutoBack)
                .withString("WEB_PAGE_URL", url.replace("app://openReactPage/", WebPageUrls.distBaseUrl))
                .navigation();
    }

    // 上传团队头像
    public void uploadTeamAvatar(String fileUrl) {
        // Reached from onActivityResult with the compressed image path. The flag set by the avatar
        // action that opened the picker diverts personal avatars before any team request is made.
        if (isPersonalAvatar) {
            uploadPersonalAvatar(fileUrl);
            return;
        }
        // Uses avatarQuqiId from the same avatar action. The exception and failure callbacks
        // delete the picker's image cache. Success deletes it only when the response carries data.
        RequestController.INSTANCE.uploadTeamAvatar(fileUrl, avatarQuqiId, new HttpCallback() {
            @Override
            public void onException(Throwable error, String msg) {
                InnerWebPageActivity.this.hideLoading();
                InnerWebPageActivity.this.showToast(msg == null ? "上传失败" : msg);
                PictureFileUtils.deleteCacheDirFile(InnerWebPageActivity.this.context, PictureMimeType.ofImage());
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                InnerWebPageActivity.this.showToast(errorMsg);
                PictureFileUtils.deleteCacheDirFile(InnerWebPageActivity.this.context, PictureMimeType.ofImage());
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCached) {
                InnerWebPageActivity.this.hideLoading();
                // response.data is cast to UploadAvatarRes. A null payload returns early and
                // leaves the picture cache in place.
                UploadAvatarRes avatarRes = (UploadAvatarRes) response.data;
                if (avatarRes == null) {
                    return;
                }
                PictureFileUtils.deleteCacheDirFile(InnerWebPageActivity.this.context, PictureMimeType.ofImage());
            }
        });
    }

    /**
     * Uploads the user's own avatar. On success with a non-empty URL, and only while this activity
     * shows the user center page, it posts code 114 on EventBus and passes the URL to the page's
     * appUpdateAvatar.
     */
    public void uploadPersonalAvatar(String fileUrl) {
        RequestController.INSTANCE.uploadPersonalAvatar(fileUrl, new HttpCallback() {
            @Override
            public void onException(Throwable error, String msg) {
                InnerWebPageActivity.this.hideLoading();
                InnerWebPageActivity.this.showToast(msg == null ? "上传失败" : msg);
                PictureFileUtils.deleteCacheDirFile(InnerWebPageActivity.this.context, PictureMimeType.ofImage());
            }

            @Override
            public void onFailed(int c, String msg) {
                InnerWebPageActivity.this.showToast(msg);
                PictureFileUtils.deleteCacheDirFile(InnerWebPageActivity.this.context, PictureMimeType.ofImage());

            }

            @Override
            public void onSuccess(ESResponse response, boolean isCached) {
                InnerWebPageActivity.this.hideLoading();
                UploadAvatarRes avatarRes = (UploadAvatarRes) response.data;
                if (avatarRes == null) {
                    return;
                }

                if (!TextUtils.isEmpty(avatarRes.avatarUrl)) {
                    if (InnerWebPageActivity.this.webPageUrl.contains(WebPageUrls.userCenterPage)) {
                        EventBus.getDefault().post(new CodedResult<>(114));
                        // JSONObject.quote turns the URL into a double-quoted, escaped string
                        // literal, so it is a valid JS argument.
                        InnerWebPageActivity.this.evaluateJs("appUpdateAvatar(" + JSONObject.quote(avatarRes.avatarUrl) + ")");
                    }
                }
                PictureFileUtils.deleteCacheDirFile(InnerWebPageActivity.this.context, PictureMimeType.ofImage());
            }
        });
    }

    /**
     * Reverses setTransparentToolbar's fitsSystemWindows and zeroes the margins. The cast requires
     * the WebView's layout params to be CoordinatorLayout params.
     */
    public void resetWebViewLayout() {
        webView.setFitsSystemWindows(false);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) webView.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        webView.setLayoutParams(lp);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inner_web_page_activity_layout;
    }

    /**
     * Builds the final URL from webPageUrl and loads it. It needs webView from initView and a
     * non-null webPageUrl.
     */
    @Override
    protected void initData() {
        // Adds the current team id only when the URL has no quqi_id yet. With team 7, "/a.html"
        // becomes "/a.html?quqi_id=7" and "/a.html?x=1" becomes "/a.html?x=1&quqi_id=7".
        if (!webPageUrl.contains("quqi_id")) {
            if (webPageUrl.contains("?")) {
                webPageUrl += "&quqi_id=" + SessionManager.getInstance().getCurrentTeamId();
            } else {
                webPageUrl += "?quqi_id=" + SessionManager.getInstance().getCurrentTeamId();
            }
        }
        // disableEdit is true only for fileMode 3 when the team is found and its isAdmin is not 1.
        // An unknown team leaves editing enabled.
        boolean disableEdit = false;
        if (fileMode == 3) {
            Team currentTeam = SessionManager.getInstance().getTeamById(quqiId);
            if (currentTeam != null && currentTeam.isAdmin != 1) {
                disableEdit = true;
            }
        }
        // Always joined with &, since the step above guarantees a ? unless quqi_id was already
        // present. dark is true when the skin mode is 2. "/a.html?quqi_id=7" becomes
        // "/a.html?quqi_id=7&env=0&dark=false&disableEdit=false", and file URLs get the same
        // suffix.
        webPageUrl += "&env=0"
                + "&dark=" + (SkinManager.getInstance(this).getMode() == 2)
                + "&disableEdit=" + disableEdit;

        if (webPageUrl.startsWith("file:///")) {
            webView.loadUrl(webPageUrl);
        } else {
            if (!webPageUrl.startsWith("/")) {
                webPageUrl = "/" + webPageUrl;
            }
            LogUtils.logError("webpage", "initData: url = " + webPageUrl);
            webView.loadUrl(WebPageUrls.resourceBaseUrl + webPageUrl);
        }
    }

    @Override
    protected void initView() {
        // Injection runs first because setFileMode below and the presenter built in setupListeners
        // read the injected fields.
        ARouter.getInstance().inject(this);

        setFileMode(fileMode);
        // Cleared on open, so a refresh request left by an earlier page does not reload this page
        // in its first onResume.
        LaunchState.getInstance().refreshOnResume = false;
        webView = findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webViewParent = findViewById(R.id.parent_of_webview);
        unablePreviewLayout = findViewById(R.id.nonsupport_layout);
        WebSettings settings = webView.getSettings();
        // Text zoom is fixed at 100% so the system font scale does not resize the page layout.
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(SessionManager.getInstance().getUserAgent());
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(true);

        // Prepares session cookies for the WebView. After each page load, onPageFinished also
        // hands the stored cookie to the page's setCookieToJs.
        CookieHelper.initWebViewCookies(webView);
        CookieHelper.loadCookies();
    }

    @Override
    protected void setupListeners() {
        // Registers for the CodedResult events handled in onMessageEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        appUpdater = new UpdatePresenterImpl(this);
        // Created without a Looper argument, so it posts to the looper of the thread running
        // setupListeners. updateProgress and the openFileAfterCheck retries depend on it.
        handler = new Handler();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page load, so each loaded page receives the cookie as
                // a quoted JS string.
                evaluateJs("setCookieToJs(" + JSONObject.quote(AppPreferences.getInstance().getCookie()) + ")");
                // The search page gets pan-mode soft input, so the keyboard does not resize it.
                // The whole team list is serialized with Gson and passed as a JS object literal.
                if (url.contains(WebPageUrls.searchFilePage)) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    String teamListJson = MyAppAgent.getInstance().getGson().toJson(SessionManager.getInstance().getTeams());
                    evaluateJs("setTeamList(" + teamListJson + ")");
                }
            }

            // 页面通过 app:// 链接调用原生功能
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logError("webpage", "shouldOverrideUrlLoading: url = " + url);
                if (url.startsWith("app://closePage")) {
                    closePage(url);
                    return true;
                } else if (url.startsWith("app://openPage")) {
                    handleOpenPage(url);
                    return true;
                } else if (url.startsWith("app://operate")) {
                    handleOperateAction(url);
                    return true;
                } else if (url.startsWith("app://openReactPage")) {
                    handleReactPage(url);
                    return true;
                }
                if (url.startsWith("https://")) {
                    ARouter.getInstance().build("/app/outerWebPage").withString("WEB_PAGE_URL", url).navigation();
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        unablePreviewLayout.setNormalLayout(null);
        // After a download succeeds the fallback view moves to state 4. Opening a local file is
        // handed back to the layout itself.
        unablePreviewLayout.setOnUnablePreviewListener(new UnablePreviewLayout.OnUnablePreviewListener() {
            @Override
            public void onOpenLocalFile(String filePath) {
                InnerWebPageActivity.this.unablePreviewLayout.openLocalFile();
            }

            @Override
            public void onDownloadSuccess() {
                InnerWebPageActivity.this.unablePreviewLayout.setState(4);
            }
        });
        // The presenter gets this activity both as context and as its CollectStateListener, plus
        // requestToken as it is at this point.
        docPreviewPresenter = DocPreviewPresenter.create(this, new DocPreviewPresenter2(this), requestToken);
    }

    public void collapseBanner(boolean isDarkBg) {
        // The status bar's light mode is the inverse of isDarkBg, so a dark banner gets non-light
        // mode. No layout changes are made.
        StatusBarUtils.setLightStatusBarMode(this, !isDarkBg);
    }

    public void expandBanner(boolean isDarkBg) {
        // Same effect as collapseBanner: only the status bar mode changes, based on isDarkBg.
        StatusBarUtils.setLightStatusBarMode(this, !isDarkBg);
    }

    /**
     * Used by /statusBarTransparent. It sets fitsSystemWindows on the WebView and clears its
     * margins; resetWebViewLayout turns the flag off again.
     */
    public void setTransparentToolbar(boolean isDarkBg) {
        LogUtils.log("transparentToolbar isDarkBg = " + isDarkBg);
        StatusBarUtils.setLightStatusBarMode(this, !isDarkBg);
        webView.setFitsSystemWindows(true);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) webView.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        webView.setLayoutParams(lp);
    }

    /**
     * Single-image avatar picker with a square crop, a circular dim layer, compression and an
     * 80x80 crop size. The request code, 690 for the camera and 21 for the gallery, lets
     * onActivityResult route the result to the avatar upload.
     */
    public void openImagePicker(boolean openCamera) {
        PictureSelector selector = PictureSelector.create(this);
        PictureSelectionModel model = openCamera ? selector.openCamera(PictureMimeType.ofImage()) : selector.openGallery(PictureMimeType.ofImage());
        model.imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(1)
                .previewImage(true)
                .isGif(false)
                .isCamera(false)
                .compress(true)
                .enableCrop(true)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .minimumCompressSize(100)
                .cropWH(80, 80)
                .forResult(openCamera ? 690 : 21);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both avatar request codes end here, whether or not an image was chosen. Only the first
        // selected item's compressed path is uploaded.
        if (requestCode == 690 || requestCode == 21) {
            if (data != null) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    uploadTeamAvatar(selectList.get(0).getCompressPath());
                }
            }
            return;
        }
        // Request code 2 is the folder picker result. It is passed to the presenter even when data
        // is null.
        if (requestCode == 2) {
            if (docPreviewPresenter != null) {
                docPreviewPresenter.onFolderPicked(data);
            }
            return;
        }
        // Returning with request code 1 asks the praise prompt to show if it is due, with source
        // 2.
        if (requestCode == 1) {
            PraiseDialog.PraiseBuilder praiseBuilder = PraiseDialog.PraiseBuilder.obtain(this);
            praiseBuilder.setSource(2);
            praiseBuilder.showIfDue();
            return;
        }

        // Request code 16 comes from /pickPicture. The compressed image is base64-encoded and sent
        // to pictureDidPick as a quoted PNG data URL.
        if (requestCode == 16) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                String imageUrl = FileUtils.encodeFileToBase64(selectList.get(0).getCompressPath());
                String fileBase64 = "data:image/png;base64," + imageUrl;
                evaluateJs("pictureDidPick(" + JSONObject.quote(fileBase64) + ")");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Order of handling: a page dialog flagged by jsDialogShown takes the press first, then
        // WebView history, and only an empty history notifies the page and leaves.
        if (webView == null) {
            super.onBackPressed();
            return;
        }
        if (jsDialogShown) {
            // The flag is cleared before notifying, so the next press reaches history or exit even
            // if the page never reports its dialog closed.
            jsDialogShown = false;
            evaluateJs("backPressed()");
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // The page is told about the back press before the activity finishes, while the
            // WebView still exists.
            evaluateJs("backPressed()");
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Loading is stopped and the WebView is detached from its parent before destroy() is
        // called.
        if (webView != null) {
            webView.stopLoading();
            if (webViewParent != null) {
                webViewParent.removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();
        }

        if (unablePreviewLayout != null) {
            // Clears the fallback layout's download listener so a download finishing later does
            // not reach this destroyed activity's views.
            unablePreviewLayout.clearDownloadListener();
        }
        if (handler != null) {
            // Passing null removes every pending callback, including openFileAfterCheck retries
            // and progress posts. handler is then nulled so updateProgress and the retry cancel
            // skip it.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Receives CodedResult events on the main thread and forwards them to the page only where the
     * current URL matches. Codes without a case are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult event) {
        if (event == null) {
            return;
        }
        switch (event.code) {
            case -999:
                if (webView != null) {
                    // event.data is inserted without quoting, so it must already be a JS
                    // expression such as a JSON object.
                    evaluateJs("socketMsg(" + event.data + ")");
                }
                break;
            case 2000:
                // Payment results are acted on only while this activity shows the VIP purchase or
                // VIP center page.
                if (webPageUrl.contains(WebPageUrls.vipPurchasePage) || webPageUrl.contains(WebPageUrls.vipCenterPage)) {
                    PaymentResult paymentResult = (PaymentResult) event.data;
                    if (paymentResult == null) {
                        return;
                    }
                    // A failed type-4 payment shows a failure dialog and stops. A failed payment
                    // of any other type is not stopped here and reaches the checks below.
                    if (!NumberUtils.isFlagSet(paymentResult.isSuccess) && paymentResult.type == 4) {
                        PaymentResultDialog.PaymentResultBuilder paymentBuilder = new PaymentResultDialog.PaymentResultBuilder(context);
                        paymentBuilder.setSuccess(false);
                        paymentBuilder.setBiscuitPayment(false);
                        paymentBuilder.build();
                        return;
                    }

                    // For types 1 and 4, the VIP purchase page without stopAutoBack just finishes.
                    // Otherwise the page refreshes VIP info, and type 4 also gets a success
                    // dialog. For example, type 4 on the VIP center page calls updateVipInfo and
                    // vipPaymentComplete, then shows the dialog.
                    if (paymentResult.type == 1 || paymentResult.type == 4) {
                        if (!stopAutoBack && webPageUrl.contains(WebPageUrls.vipPurchasePage)) {
                            finish();
                            return;
                        }
                        evaluateJs("updateVipInfo()");
                        evaluateJs("vipPaymentComplete()");
                        if (paymentResult.type == 4) {
                            PaymentResultDialog.PaymentResultBuilder paymentBuilder = new PaymentResultDialog.PaymentResultBuilder(context);
                            paymentBuilder.setSuccess(true);
                            paymentBuilder.setBiscuitPayment(false);
                            paymentBuilder.build();
                        }
                    }
                }
                break;
            case 2003:
                // Code 2003 asks the VIP purchase page to open its biscuit payment dialog; other
                // pages ignore it.
                if (webPageUrl.contains(WebPageUrls.vipPurchasePage)) {
                    evaluateJs("showBiscuitPaymentDialog()");
                }
                break;
            case 111:
                AtUserComplete atUser = (AtUserComplete) event.data;
                // Code 111 carries the user chosen on the @ page, which /commitAtFriend posts.
                // Name and passport id must both be non-empty before the user is sent to
                // setAtUserData as JSON.
                if (atUser == null || TextUtils.isEmpty(atUser.name) || TextUtils.isEmpty(atUser.passportId)) {
                    return;
                }
                if (webView != null) {
                    evaluateJs("setAtUserData(" + MyAppAgent.getInstance().getGson().toJson(atUser) + ")");
                }
                break;
            case 112: // 微信登录
                String authCode = (String) event.data;
                if (!TextUtils.isEmpty(authCode) && webView != null) {
                    // The auth code is forwarded only on the account binding page. It goes
                    // together with the market channel, both quoted as JS strings.
                    if (webPageUrl.contains("accountBind.html")) {
                        evaluateJs("bindWechat(" + JSONObject.quote(authCode) + ", " + JSONObject.quote(MarketLauncher.getChannel()) + ")");
                    }
                }
                break;
            default:
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started for this URL. The branches mirror
        // onResume's, so each start has a matching end.
        if (!TextUtils.isEmpty(webPageUrl)) {
            if (webPageUrl.contains(WebPageUrls.vipPurchasePage)) {
                AnalyticsUtil.endPage("member_goodsPage_visit");
            } else if (webPageUrl.contains(WebPageUrls.vipCenterPage)) {
                AnalyticsUtil.endPage("vipCenter");
            } else if (webPageUrl.contains(WebPageUrls.docPreviewPage)) {
                if ("t-quqi".equals(fileType)) {
                    AnalyticsUtil.endPage("quqiDoc_previewPage_visit");
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Without an account the login flow starts and nothing below runs, including the token
        // refresh and the analytics page start.
        if (!SessionManager.getInstance().isAccountSet()) {
            SessionManager.getInstance().gotoLogin();
            return;
        }

        // For fileMode 3, a non-empty stored private space token replaces requestToken, so pages
        // opened afterwards receive the current token.
        if (fileMode == 3) {
            PrivateSpaceToken token = SessionManager.getInstance().getPrivateSpaceToken(quqiId);
            if (token != null && token.getToken() != null && token.getToken().length() > 0) {
                requestToken = token.getToken();
            }
        }

        // A refresh requested through /updatePage, or by a page closed with isRefresh=true,
        // reloads once. The shared flag is cleared before reloading, so it is not repeated.
        if (LaunchState.getInstance().refreshOnResume) {
            LaunchState.getInstance().refreshOnResume = false;
            if (webView != null) {
                webView.reload();
            }
        }

        if (!TextUtils.isEmpty(webPageUrl)) {
            if (webPageUrl.contains(WebPageUrls.vipPurchasePage)) {
                AnalyticsUtil.startPage("member_goodsPage_visit");
            } else if (webPageUrl.contains(WebPageUrls.vipCenterPage)) {
                AnalyticsUtil.startPage("vipCenter");
            } else if (webPageUrl.contains(WebPageUrls.docPreviewPage)) {
                if ("t-quqi".equals(fileType)) {
                    AnalyticsUtil.startPage("quqiDoc_previewPage_visit");
                }
            }
        }
    }

    @Override
    public void onNoUpdate() {
        showToast("已是最新版本");
    }

    public void closePage(String url) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Reset first, so a missing or path-less URL leaves no stale refresh request behind.
            LaunchState.getInstance().refreshOnResume = false;
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (uri != null && uri.getPath() != null) {
                    LaunchState.getInstance().refreshOnResume = uri.getBooleanQueryParameter("isRefresh", false);
                    // Closing the change-phone page with a refresh also posts code 114.
                    if (LaunchState.getInstance().refreshOnResume && webPageUrl.contains(WebPageUrls.changePhonePage)) {
                        EventBus.getDefault().post(new CodedResult<String>(114));
                    }
                }
            }
            finish();
        }
    }

    /**
     * Shared path for every native-to-page call. It skips when the WebView is gone or the code is
     * null. evaluateJavascript is used from API 19; older versions fall back to loadUrl with the
     * javascript: scheme. The null callback discards any return value.
     */
    public void evaluateJs(String jsCode) {
        if (webView == null || jsCode == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:" + jsCode, null);
        } else {
            webView.loadUrl("javascript:" + jsCode);
        }
    }

    @Override
    public void onDownloaded(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            showToast("下载错误");
        } else {
            onApkReady(filePath);
        }
    }

    @Override
    public void showUpdateDialog(final String url, final String versionName, int versionCode, String updateLog, boolean mustUpdate) {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
        builder.setTitle("新版本: " + versionName);
        builder.setMessage(updateLog);
        builder.setCancelable(!mustUpdate);
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                appUpdater.downloadApk(url, versionName);
            }

            @Override
            public void onCancel(boolean userClick) {
            }
        });
        builder.create();
    }

    @Override
    public void showProgress() {
        // A single ProgressDialog is created lazily and reused. Back can cancel it, but touches
        // outside it cannot.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void updateProgress(final int progress) {
        // The update is posted through handler to its thread. After onDestroy handler is null, so
        // late progress values are dropped.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.setProgress(progress);
                    }
                }
            });
        }
    }

    @Override
    public void hideProgress() {
        // Cancels the dialog but keeps the instance for the next showProgress.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
    }

    // 团队数据尚未加载时，10 秒后重试
    public void openFileAfterCheck(final long quqiId, final long nodeId) {
        // Polls until SessionManager knows the team. Each miss shows the loading dialog and
        // schedules another attempt 10,000 ms later. Once the team is found, the dialog is hidden
        // and the folder opens in list mode with fileMode 4, as a team rather than personal
        // folder.
        Team team = SessionManager.getInstance().getTeamById(quqiId);
        if (team != null) {
            hideLoading();
            FileNavigator navigator = FileNavigator.from(this);
            navigator.setListMode(true);
            navigator.setQuqiId(quqiId);
            navigator.setNodeId(nodeId);
            navigator.setPersonal(false);
            navigator.setFileMode(4);
            navigator.checkAndOpen();
        } else {
            showLoadingDialog("进入中...", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Cancelling the dialog removes the pending retry, which ends the polling.
                    if (handler != null && retryRunnable != null) {
                        handler.removeCallbacks(retryRunnable);
                    }
                }
            });
            // A new runnable replaces the field each round, so a cancel always removes the most
            // recently scheduled attempt.
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    openFileAfterCheck(quqiId, nodeId);
                }
            };
            // Recreated if it was nulled, for example by onDestroy, so postDelayed has a handler
            // to post to.
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(retryRunnable, 10 * 1000);
        }
    }

    @Override
    public void onRenamed(long quqiId, long nodeId, String newName) {
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        if (webView != null && !TextUtils.isEmpty(newName)) {
            evaluateJs("docRename(" + JSONObject.quote(newName) + ")");
        }
    }

    @Override
    public void onDeleted(long quqiId, long nodeId) {
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        finish();
    }

    @Override
    public void onApkReady(String apkPath) {
        AppUtils.installApk(context, apkPath);
    }

    @Override
    public void setCollected(boolean isCollected) {
        evaluateJs("docFav(" + (isCollected ? 1 : 0) + ")");
    }

    public void showSharePopup(long quqiId, long nodeId, String fileType, String title, String suffix) {
        // Requires a positive team id, a node id of zero or more and a non-empty file type;
        // otherwise nothing is shown. The popup is anchored on the window's decor view.
        if (quqiId <= 0 || nodeId < 0 || TextUtils.isEmpty(fileType)) {
            return;
        }
        ShareInfo shareInfo = new ShareInfo(quqiId, nodeId, fileType, title, suffix);
        SharePopup.Builder sharePopup = new SharePopup.Builder(this);
        sharePopup.setShareInfo(shareInfo);
        sharePopup.show(getWindow().getDecorView());
    }

    /**
     * Opens the file named by a docPreview.html link. Images, videos and audio go to the media
     * previewer with fileMode 4. Editable text opens in a new instance of this activity.
     * Everything else goes to FileNavigator.
     */
    public void handleDocPreview(Uri uri) {
        if (uri == null) {
            return;
        }
        long quqiId = AppUtils.parseLongSafe(uri.getQueryParameter("quqi_id"));
        long nodeId = AppUtils.parseLongSafe(uri.getQueryParameter("node_id"));
        long treeId = AppUtils.parseLongSafe(uri.getQueryParameter("tree_id"));
        String name = uri.getQueryParameter("title");
        String fileType = uri.getQueryParameter("filetype");
        // Same validity rule as showSharePopup: quqi_id must be positive, while node_id 0 is
        // accepted.
        if (quqiId <= 0 || nodeId < 0 || TextUtils.isEmpty(fileType)) {
            return;
        }
        if (FileTypePredicates.isImageType(fileType)) {
            MediaPreviewLauncher launcher = MediaPreviewLauncher.create(this);
            launcher.setMediaType(MediaType.PICTURE);
            launcher.setFileMode(4);
            launcher.openSingleFile(new FileData(quqiId, nodeId, fileType, name));
        } else if (FileTypePredicates.isVideoType(fileType)) {
            MediaPreviewLauncher launcher = MediaPreviewLauncher.create(this);
            launcher.setMediaType(MediaType.VIDEO);
            launcher.setFileMode(4);
            launcher.openSingleFile(new FileData(quqiId, nodeId, fileType, name));
        } else if (FileTypePredicates.isAudioType(fileType)) {
            MediaPreviewLauncher launcher = MediaPreviewLauncher.create(this);
            launcher.setMediaType(MediaType.AUDIO);
            launcher.setFileMode(4);
            launcher.openSingleFile(new FileData(quqiId, nodeId, fileType, name));
        } else if (FileTypePredicates.isEditableTextType(fileType)) {
            // Makes this team current, then opens the text page with the token, fileMode and file
            // type as extras for injection.
            SessionManager.getInstance().setCurrentTeamId(quqiId);
            ARouter.getInstance().build("/app/innerWebPage")
                    .withString("WEB_PAGE_URL", uri.getPath() + "?" + uri.getQuery())
                    .withString("REQUEST_TOKEN", requestToken)
                    .withInt("fileMode", fileMode)
                    .withString("FILE_TYPE", fileType)
                    .navigation();
        } else {
            // 打开云盘文件
            if (FileTypePredicates.isAudioType(fileType)) {
                List<TrackInfo> list = new ArrayList<>();
                list.add(new TrackInfo(name, quqiId, nodeId, requestToken, fileMode));
                String audioFilesJson = MyAppAgent.getInstance().getGson().toJson(list);
                DataCache.getInstance().saveData("open_audio_files_KEY", audioFilesJson);
            }

            FileNavigator navigator = FileNavigator.from(this);
            // "dir" and "folder" types open as a listing; other types open the file itself. The
            // page's token and fileMode are passed on.
            navigator.setListMode("dir".equals(fileType) || "folder".equals(fileType));
            navigator.setQuqiId(quqiId);
            navigator.setNodeId(nodeId);
            navigator.setRequestToken(requestToken);
            navigator.setFileType(fileType);
            navigator.setDirName(name);
            navigator.setPersonal(false);
            navigator.setFileMode(fileMode);
            navigator.checkAndOpen();
        }
    }

    public void handleOperateAction(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null || uri.getPath() == null) {
            return;
        }
        switch (uri.getPath()) {
            case "/showKeyboard": {// 显示键盘
                // Forces the soft keyboard open for the WebView, for page inputs that cannot raise
                // it themselves.
                InputMethodUtils.showKeyboardForView(context, webView);
                break;
            }
            case "/checkUpdate": {// 检测更新
                appUpdater.checkUpdate(false);
                break;
            }
            case "/goodReview": {// 给个好评
                MarketLauncher.openMarket(this, 0);
                break;
            }
            case "/copyToClipboard": {// 云盘分享-复制链接
                String shareContent = uri.getQueryParameter("content");
                ClipboardHelper.create(context, shareContent).copyToClipboard();
                break;
            }
            case "/showVerifyDialog": {// 显示验证码弹窗
                // No dialog is built once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                VerifyCodeDialog.VerifyCodeDialogBuilder builder = new VerifyCodeDialog.VerifyCodeDialogBuilder(context);
                builder.setCallback(new OnPairSelectedListener() {
                    @Override
                    public void onPairSelected(String position, String prizeId) {
                        // The dialog's two strings go to verifyResult as a JS object literal with
                        // text and id fields.
                        evaluateJs("verifyResult({ text:" + JSONObject.quote(position) + ", id:" + JSONObject.quote(prizeId) + "})");
                    }
                });
                builder.build().show();
                break;
            }
            case "/openInInnerBrowser": { // 打开内置浏览器
                String targetUrl = uri.getQueryParameter("url");
                LogUtils.log("actions: targetUrl = " + targetUrl);
                // The url is opened unchanged in the external page, unlike openOuterWebPage, which
                // prefixes the API host.
                if (TextUtils.isEmpty(targetUrl)) {
                    return;
                }
                ARouter.getInstance().build("/app/outerWebPage").withString("WEB_PAGE_URL", targetUrl).navigation();
                break;
            }
            case "/showNonsupportView": {
                long quqiId = AppUtils.parseLongSafe(uri.getQueryParameter("quqi_id"));
                long nodeId = AppUtils.parseLongSafe(uri.getQueryParameter("node_id"));
                String fileType = uri.getQueryParameter("filetype");
                // Builds a DocDetail from the query and shows the fallback layout in state 1.
                // preview_tip_type becomes the large-size argument, and missing numbers are parsed
                // with the safe helpers.
                int version = AppUtils.parseIntSafe(uri.getQueryParameter("version"));
                String title = uri.getQueryParameter("title");
                String editor = uri.getQueryParameter("editor");
                String suffix = uri.getQueryParameter("suffix");
                long updateTime = AppUtils.parseLongSafe(uri.getQueryParameter("updatetime"));
                long size = AppUtils.parseLongSafe(uri.getQueryParameter("size"));
                int isLargeSize = AppUtils.parseIntSafe(uri.getQueryParameter("preview_tip_type"));

                LogUtils.log("actions: version = " + version);

                if (unablePreviewLayout != null) {
                    unablePreviewLayout.showDetailWithState(
                            new DocDetail(quqiId, 1L, nodeId, title, suffix,
                                    fileType, "", version, size, updateTime, editor, isLargeSize), 1);
                }
                break;
            }
            case "/docShowToolBar": {
                long quqiId = AppUtils.parseLongSafe(uri.getQueryParameter("quqi_id"));
                long nodeId = AppUtils.parseLongSafe(uri.getQueryParameter("node_id"));
                long parentId = AppUtils.parseLongSafe(uri.getQueryParameter("parent_id"));
                String fileType = uri.getQueryParameter("filetype");
                int version = AppUtils.parseIntSafe(uri.getQueryParameter("version"));
                String title = uri.getQueryParameter("title");
                String suffix = uri.getQueryParameter("ext");
                long updateTime = AppUtils.parseLongSafe(uri.getQueryParameter("updatetime"));
                long size = AppUtils.parseLongSafe(uri.getQueryParameter("size"));
                int isFav = AppUtils.parseIntSafe(uri.getQueryParameter("is_fav"));
                // Shows native file actions for the document described by the query. is_fav and
                // this page's fileMode go to the presenter.
                if (docPreviewPresenter != null) {
                    docPreviewPresenter.showFileActions(new DocDetail(quqiId, nodeId, parentId, title, suffix, fileType,
                            version, size, updateTime, isFav), fileMode);
                }
                break;
            }
            case "/uploadAvatarCamera": {
                // type "0" uploads a personal avatar; any other or missing value uploads for the
                // team in quqi_id. The flags are read later, when the picker result arrives.
                isPersonalAvatar = "0".equals(uri.getQueryParameter("type"));
                avatarQuqiId = AppUtils.parseLongSafe(uri.getQueryParameter("quqi_id"));
                openImagePicker(true);
                break;
            }
            case "/uploadAvatarPhoto": {
                isPersonalAvatar = "0".equals(uri.getQueryParameter("type"));
                avatarQuqiId = AppUtils.parseLongSafe(uri.getQueryParameter("quqi_id"));
                openImagePicker(false);
                break;
            }
            case "/updatePage": {
                // Only sets the shared flag. The reload happens in the next onResume of any
                // instance of this activity.
                LaunchState.getInstance().refreshOnResume = true;
                break;
            }
            case "/quitTeam": {// 退出团队
                // Posts code 104 before this page closes.
                EventBus.getDefault().post(new CodedResult<String>(104));
                finish();
                break;
            }
            case "/bindWechat": {// 绑定微信
                // Starts the native login. onMessageEvent's code 112 case forwards a returned auth
                // code to the account binding page.
                WXLoginHelper wxLoginHelper = new WXLoginHelper(context);
                wxLoginHelper.login();
                break;
            }
            case "/inviteFriend": {
                String imageType = uri.getQueryParameter("type");
                String url2 = uri.getQueryParameter("invite_url");
                String description = uri.getQueryParameter("title");
                String shareTitle = uri.getQueryParameter("Share_title");
                String thumbUrl = uri.getQueryParameter("image");
                boolean operateType = uri.getBooleanQueryParameter("isSharePic", false);
                // type, invite_url and title are required. type 2 saves a QR code of the link and
                // stops. type 3 copies the link and goes on to build the share config. types 1 and
                // 0 share to the timeline or to a friend. Other values build the config but share
                // nothing.
                if (TextUtils.isEmpty(imageType) || TextUtils.isEmpty(url2) || TextUtils.isEmpty(description)) {
                    return;
                }
                // QR images are 180dp square, drawn black on a light grey background.
                int qrCodeSize = DensityUtils.dpToPx(context, 180f);
                if ("2".equals(imageType)) { // 保存二维码
                    QRCode code = QRCode.from(url2);
                    code.withColor(0xff000000, 0xfff2f2f2);
                    code.withSize(qrCodeSize, qrCodeSize);
                    File tempFile = code.file();
                    if (tempFile != null && tempFile.isFile()) {
                        String qrcodeFilePath = FileUtils.getValidPath(FileUtils.getImageDir(), tempFile.getName(), true);
                        FileUtils.copyFile(tempFile.getAbsolutePath(), qrcodeFilePath);
                        // The media scanner broadcast makes the copied image visible in the
                        // gallery.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(qrcodeFilePath))));
                        showToast("二维码已保存至相册");
                    }
                    return;
                }

                if ("3".equals(imageType)) {
                    ClipboardHelper.create(context, url2).copyToClipboard();
                }

                ShareConfig shareConfig = new ShareConfig();
                shareConfig.url = url2;
                shareConfig.title = shareTitle;
                shareConfig.description = description;
                shareConfig.thumbUrl = thumbUrl;
                shareConfig.operateType = operateType ? 1 : 0;

                // With isSharePic, the shared url is replaced by the local path of a QR image of
                // the invite link, and operateType 1 marks it as an image share.
                if (operateType) {
                    QRCode qrCode = QRCode.from(url2);
                    qrCode.withColor(0xff000000, 0xfff2f2f2);
                    qrCode.withSize(qrCodeSize, qrCodeSize);
                    shareConfig.url = qrCode.file().getAbsolutePath();
                }
                if ("1".equals(imageType)) { // 朋友圈
                    shareConfig.isTimeLine = true;
                    new WXShareHelper(context).share(shareConfig);
                } else if ("0".equals(imageType)) {// 好友
                    shareConfig.isTimeLine = false;
                    new WXShareHelper(context).share(shareConfig);
                }
                break;
            }
            case "/downFile": {// 下载文件
                long quqiId = AppUtils.parseLongSafe(uri.getQueryParameter("quqi_id"));
                long nodeId = AppUtils.parseLongSafe(uri.getQueryParameter("node_id"));
                long treeId = AppUtils.parseLongSafe(uri.getQueryParameter("tree_id"));
                long parentId = AppUtils.parseLongSafe(uri.getQueryParameter("parent_id"));
                String fileName = uri.getQueryParameter("name");
                long size = AppUtils.parseLongSafe(uri.getQueryParameter("size"));
                String fileType = uri.getQueryParameter("filetype");
                String version = uri.getQueryParameter("version");
                // Download needs a positive quqi_id and a node id, tree id and size of zero or
                // more. On success the toast reports one item added to the transfer list.
                if (quqiId <= 0 || nodeId < 0 || treeId < 0 || size < 0) {
                    return;
                }
                DownloadBuilder.download(this, new DownloadInfoBuilder()
                        .setQuqiId(quqiId)
                        .setNodeId(nodeId)
                        .setTreeId(treeId)
                        .setParentId(parentId)
                        .setName(fileName)
                        .setSize(size)
                        .setFileType(fileType)
                        .setVersion(version)
                        .build(), new AddQueueListener() {
                    @Override
                    public void onCancel(String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            InnerWebPageActivity.this.showToast(msg);
                        }
                    }

                    @Override
                    public void onComplete() {
                        InnerWebPageActivity.this.showToast(InnerWebPageActivity.this.context.getString(R.string.has_added_to_transfer_list, 1));
                    }
                });
                break;
            }
            case "/openSharePopup": {// 分享弹窗
                showSharePopup(AppUtils.parseLongSafe(uri.getQueryParameter("quqi_id")),
                        AppUtils.parseLongSafe(uri.getQueryParameter("node_id")),
                        uri.getQueryParameter("filetype"), uri.getQueryParameter("title"),
                        uri.getQueryParameter("suffix"));
                break;
            }
            case "/transferOutFile": {// 转存文件
                long quqiId = AppUtils.parseLongSafe(uri.getQueryParameter("quqi_id"));
                long nodeId = AppUtils.parseLongSafe(uri.getQueryParameter("node_id"));
                long parentId = AppUtils.parseLongSafe(uri.getQueryParameter("parent_id"));
                long updateTime = AppUtils.parseLongSafe(uri.getQueryParameter("update_time"));
                String lastEditor = uri.getQueryParameter("last_editor_name");
                long size = AppUtils.parseLongSafe(uri.getQueryParameter("size"));
                String fileName = uri.getQueryParameter("name");
                String fileType = uri.getQueryParameter("file_type");

                // The source file is stored as Gson JSON in DataCache under
                // TRANSFER_OUT_DATA_CACHE before the picker opens. The picker config itself
                // carries only the team, token and node id.
                String fileJsonStr = MyAppAgent.getInstance().getGson().toJson(
                        new FileData(quqiId, nodeId, parentId, fileType, fileName, size, lastEditor, updateTime, ""));

                DataCache.getInstance().saveData("TRANSFER_OUT_DATA_CACHE", fileJsonStr);

                CloudDirectoryPickerNavigator navigator = CloudDirectoryPickerNavigator.create();
                CloudDirectoryPickerConfig config = CloudDirectoryPickerConfig.create(4);
                config.setToken(requestToken);
                // Source node ids are given as a string, here holding a single id.
                config.setSourceNodeIds("" + nodeId);
                config.setQuqiId(quqiId);
                navigator.withConfig(config);
                navigator.navigate();

                break;
            }
            case "/commitAtFriend": {// 【@】页面选中用户,直接回退
                // The chosen user goes out as EventBus code 111, which any registered instance of
                // this activity turns into setAtUserData. This page then closes.
                AtUserComplete atUser = new AtUserComplete(uri.getQueryParameter("name"), uri.getQueryParameter("passport_id"));
                EventBus.getDefault().post(new CodedResult<>(111, atUser));
                finish();
                break;
            }
            case "/searchAtFriend": {// 【@】页面搜索时调用原生搜索
                // Opens the native member search with PAGE_TYPE 6 for the current team.
                ARouter.getInstance().build("/app/teamMembers")
                        .withInt("PAGE_TYPE", 6)
                        .withLong("QUQI_ID", SessionManager.getInstance().getCurrentTeamId())
                        .navigation();
                break;
            }
            case "/relogin": {// 重新登录
                // Starts login through SessionManager and closes this page.
                SessionManager.getInstance().gotoLoginPage(true, false);
                finish();
                break;
            }
            case "/followWeibo": {// 关注新浪微博

                // Opens a fixed profile page through a chooser so the user picks a browser.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");

                Uri content_url = Uri.parse("https://m.weibo.cn/u/1000000001");
                intent.setData(content_url);
                startActivity(Intent.createChooser(intent, "请选择浏览器"));
                break;
            }
            case "/followWechat":// 关注微信公众号
            case "/contactUs": {// 联系我们
                String titleText = "微信搜索公众号“星河文档”\n（@xinghedocs）关注";
                String contentText = "公众号使用技巧：\n1、点击右上角…获取最新活动消息\n2、点击底部对话框提交问题获取产品使用帮助";
                String buttonText = "一键复制去微信粘贴";

                // Both paths show the same explanation dialog. Confirm copies the account name,
                // then launches the messaging app's launcher activity by explicit component. If
                // that app is missing, a toast says it is not installed.
                ExplainDialog.Builder builder = new ExplainDialog.Builder(context);
                builder.setTitle(titleText);
                builder.setContent(contentText);
                builder.setContentGravity(Gravity.START);
                builder.setButtonText(buttonText);
                builder.setCloseVisible(true);
                builder.setCancelable(true);
                builder.setCallback(new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        ClipboardHelper clipboardHelper = ClipboardHelper.create(InnerWebPageActivity.this.context, "星河文档");
                        clipboardHelper.reset();
                        clipboardHelper.copyToClipboard();
                        try {
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setAction("android.intent.action.MAIN");
                            intent.addCategory("android.intent.category.LAUNCHER");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            InnerWebPageActivity.this.showToastRes(R.string.wx_not_installed_tip);
                        }
                    }

                    @Override
                    public void onCancel(boolean userClick) {
                    }
                });
                builder.build();
                break;
            }
            case "/showPaymentChannelDialog": {// 显示支付渠道
                String goodsStr = uri.getQueryParameter("goods");
                if (goodsStr == null) {
                    return;
                }
                // goods is a JSON object parsed with Gson into WalletGoods. A missing parameter or
                // a JSON null stops here.
                WalletGoods goods = MyAppAgent.getInstance().getGson().fromJson(goodsStr, new TypeToken<WalletGoods>() {
                }.getType());
                if (goods == null) {
                    return;
                }

                // goodsName is logged only when the title is non-empty; goodsId is always present.
                Map<String, String> valueMap = new HashMap<>();
                valueMap.put("goodsId", "" + goods.id);
                if (!android.text.TextUtils.isEmpty(goods.title)) {
                    valueMap.put("goodsName", goods.title);
                }
                AnalyticsUtil.logEventWithParams(context, "orderNowBtn_click", valueMap);

                RechargeDialog.RechargeBuilder builder = new RechargeDialog.RechargeBuilder(context);
                // Renewal mode follows the goods' renewable flag. setRecharge(false) is passed,
                // and load() fetches and shows the dialog.
                builder.setRenewal(NumberUtils.isFlagSet(goods.renewable));
                builder.setGoods(goods);
                builder.setRecharge(false);
                builder.load();
                break;
            }
            case "/vipUpgradeSuccess": {// 会员权益升级
                // Confirm clears the unused flag in preferences and closes this page.
                VipUpgradeSuccessDialog.VipUpgradeSuccessDialogBuilder builder = new VipUpgradeSuccessDialog.VipUpgradeSuccessDialogBuilder(context);
                builder.setVipName(uri.getQueryParameter("name"));
                builder.setListener(new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        AppPreferences.getInstance().setUnusedFlag(false);
                        InnerWebPageActivity.this.finish();
                    }

                    @Override
                    public void onCancel(boolean userClick) {
                    }
                });
                builder.build();
                break;
            }
            case "/openBiscuitRechargeDialog": {// 打开饼干充值弹窗
                // Opens the biscuit recharge popup with source 2.
                BiscuitPopup.BiscuitPopupBuilder builder = new BiscuitPopup.BiscuitPopupBuilder(context);
                builder.setSource(2);
                builder.loadAndShow();
                break;
            }
            case "/jsDialogSwitch": {
                // Defaults to false, so a link without isShow clears the flag.
                jsDialogShown = uri.getBooleanQueryParameter("isShow", false);
                break;
            }
            case "/statusBarTransparent": {// 沉浸式状态栏 isDarkBg
                // isDarkBg defaults to true here but to false for the banner actions below.
                boolean isDarkBg = uri.getBooleanQueryParameter("isDarkBg", true);
                setTransparentToolbar(isDarkBg);
                break;
            }
            case "/showStateBar":// 取消沉浸式状态栏
                // Reverses /statusBarTransparent by turning fitsSystemWindows off and clearing
                // margins.
                resetWebViewLayout();
                break;
            case "/bannerExpand": {// 页面顶部区域展开 isDarkBg
                boolean isDarkBg = uri.getBooleanQueryParameter("isDarkBg", false);
                expandBanner(isDarkBg);
                break;
            }
            case "/bannerCollapse": {// 页面顶部区域折叠 isDarkBg
                boolean isDarkBg = uri.getBooleanQueryParameter("isDarkBg", false);
                collapseBanner(isDarkBg);
                break;
            }
            case "/openVipUpgradePopup": {// 会员升级
                String goodsId = uri.getQueryParameter("goods_id");
                String skuId = uri.getQueryParameter("sku_id");
                // goods_id and sku_id are both required. The dialog's result always triggers
                // updateVipInfo, whether or not it succeeded.
                if (TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(skuId)) {
                    return;
                }
                AnalyticsUtil.logEvent(context, "identityPage_upgradeStar_click");

                UpgradeDialog.Builder builder = new UpgradeDialog.Builder(context);
                builder.setCallback(new UpgradeCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        evaluateJs("updateVipInfo()");
                    }
                });
                // The dialog source is the current team with the goods and sku ids.
                builder.setSource(SessionManager.getInstance().getCurrentTeamId(), goodsId, skuId);
                break;
            }
            case "/addUmengEvent": {// 添加umeng事件
                // Logs an analytics event whose name the page chooses; an empty name is skipped.
                String eventName = uri.getQueryParameter("name");
                if (!TextUtils.isEmpty(eventName)) {
                    AnalyticsUtil.logEvent(context, eventName);
                }
                break;
            }
            case "/showCouponListPopup": {// 展示优惠券列表
                // Shows the coupon list dialog directly; no arguments are read from the link.
                new CouponDialog(context).show();
                break;
            }
            case "/pickPicture": {
                // Gallery-only picker without cropping but with compression, returning under
                // request code 16 for the base64 handoff in onActivityResult.
                PictureSelector selector = PictureSelector.create(this);
                PictureSelectionModel model = selector.openGallery(PictureMimeType.ofImage());
                model.imageEngine(GlideEngine.createGlideEngine())
                        .maxSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(1)
                        .previewImage(true)
                        .isGif(false)
                        .isCamera(false)
                        .compress(true)
                        .enableCrop(false)
                        .withAspectRatio(1, 1)
                        .circleDimmedLayer(false)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .minimumCompressSize(50)
                        .cropWH(800, 800)
                        .forResult(16);
                break;
            }
            default:
                break;
        }
    }
}
