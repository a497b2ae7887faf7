/*
 * A settings screen that routes to the profile, account, feedback, preference and about pages,
 * shows the cache size, and handles cache clearing and logout. The cache size is loaded once in
 * initData and reset to zero after a clear. Clearing first requests storage permissions, then
 * clears the app cache through FileUtils and the WebView cache. Logout asks for confirmation in a
 * dialog and leaves the rest to SessionManager.
 */
package com.alranix.quqioffice.pages.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import app.dialog.CommonDialog;
import app.callback.DialogCallback;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.webView.WebPageUrls;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.analytics.AnalyticsUtil;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

@Route(path = "/app/systemSetting")
public class SystemSettingsPage extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in initView; both cache callbacks check it for null before writing.
     */
    private TextView cacheSizeText;

    @Override
    protected int getLayoutId() {
        return R.layout.system_setting_layout;
    }

    @Override
    protected void setupListeners() {
        findViewById(R.id.ll_user_info).setOnClickListener(this);
        findViewById(R.id.ll_account_and_security).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.ll_preference_setting).setOnClickListener(this);
        findViewById(R.id.ll_clear_cache).setOnClickListener(this);
        findViewById(R.id.ll_about_us).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Reads the size asynchronously and shows it, formatted by FileUtils.formatSize, once it
        // arrives.
        FileUtils.getCacheSizeAsync(context)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (cacheSizeText != null) {
                            cacheSizeText.setText(FileUtils.formatSize(aLong.longValue()));
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        toolbar.setTitle("\u8bbe\u7f6e");
        cacheSizeText = findViewById(R.id.tv_cache_size);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_info:
                AnalyticsUtil.logEvent(context, "profile_visit");
                ARouter.getInstance().build("/app/innerWebPage")
                        .withString("WEB_PAGE_URL", WebPageUrls.buildDistPageUrl(WebPageUrls.userCenterPage)+"?user_name="+SessionManager.getInstance().getUserName()).navigation();
                break;
            case R.id.ll_account_and_security:
                ARouter.getInstance().build("/app/accountAndSecurity").navigation();
                break;
            case R.id.tv_logout:
                AnalyticsUtil.logEvent(context, "logout_click");
                // Confirming the dialog hands logout to SessionManager.gotoLogin; cancelling does
                // nothing, so the session stays as it was.
                CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
                builder.setTitle("\u63d0\u793a");
                builder.setMessage("\u662f\u5426\u8981\u9000\u51fa\u5f53\u524d\u5e10\u53f7?");
                builder.setListener(new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                SessionManager.getInstance().gotoLogin();
                            }

                            @Override
                            public void onCancel(boolean goOn) {

                            }
                        });
                builder.create();
                break;
            case R.id.ll_about_us:
                ARouter.getInstance().build("/app/innerWebPage")
                        .withString("WEB_PAGE_URL", WebPageUrls.buildDistPageUrl(WebPageUrls.aboutUsPage)+"?version=3.5.9").navigation();
                break;
            case R.id.ll_preference_setting:
                ARouter.getInstance().build("/app/preferenceSettingPage").navigation();
                break;
            case R.id.ll_feedback:
                AnalyticsUtil.logEvent(context, "feedback_visit");
                ARouter.getInstance().build("/app/innerWebPage")
                        .withString("WEB_PAGE_URL", WebPageUrls.buildDistPageUrl(WebPageUrls.feedbackPage)+"?type=200").navigation();
                break;
            case R.id.ll_clear_cache:

                // Clearing needs storage read and write permissions, and they are requested each
                // time the row is tapped.
                RxPermissions rxPermissions = new RxPermissions(this);
                         rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @SuppressLint("CheckResult")
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            showLoading("\u6e05\u7406\u4e2d...");
                                            // After FileUtils emits, a temporary WebView clears
                                            // the app's WebView cache, including disk files, and
                                            // is destroyed at once. Then the loading view hides
                                            // and the size label is set to formatSize(0).
                                            FileUtils.clearCacheAsync(context)
                                                    .subscribe(new Consumer<Boolean>() {
                                                        @Override
                                                        public void accept(Boolean cleared) throws Exception {
                                                            WebView webView = new WebView(context);
                                                            webView.clearCache(true);
                                                            webView.destroy();
                                                            hideLoading();
                                                            showToast("\u7f13\u5b58\u5df2\u6e05\u9664");
                                                            if (cacheSizeText != null) {
                                                                cacheSizeText.setText(FileUtils.formatSize(0L));
                                                            }
                                                        }
                                                    });
                                        } else {
                                            // On denial nothing is cleared and only a toast is
                                            // shown.
                                            showToast("\u65e0\u8bfb\u5199\u6743\u9650\uff0c\u8bf7\u91cd\u8bd5\u5e76\u5141\u8bb8");
                                        }
                                    }
                                });
                break;
        }
    }
}
