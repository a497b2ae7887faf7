/*
 * Shows account and security entries and keeps the password row in step with whether the account
 * has a password. Each resume asks RequestController for that status. The answer enables the row,
 * sets its label and is stored in hasPassword, which the row then passes to the password web page.
 * The other rows open web pages or the password verification screen through ARouter.
 */
package com.alranix.quqioffice.pages.settings;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.HavePasswordRes;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.webView.WebPageUrls;
import com.alranix.quqioffice.analytics.AnalyticsUtil;

@Route(path = "/app/accountAndSecurity")
public class AccountAndSecurityPage extends BaseActivity implements View.OnClickListener {
    private RelativeLayout modifyPasswordLayout;
    private TextView modifyPasswordText;
    /**
     * Stays false until a status response arrives; the row is disabled until then, so the default
     * is not sent.
     */
    private boolean hasPassword;
    /**
     * Limits the full-page loading view to the first resume; later refreshes run without it.
     */
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.account_and_security_page;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupListeners() {
        findViewById(R.id.ll_account_binding).setOnClickListener(this);
        // Uses the field assigned in initView, so initView must already have run.
        modifyPasswordLayout.setOnClickListener(this);
        findViewById(R.id.ll_security_setting).setOnClickListener(this);
        findViewById(R.id.ll_account_cancellation).setOnClickListener(this);
        // Stays disabled until a successful status response enables it.
        modifyPasswordLayout.setEnabled(false);
    }

    @Override
    protected void initView() {
        toolbar.setTitle("\u5e10\u53f7\u4e0e\u5b89\u5168");
        modifyPasswordLayout = findViewById(R.id.ll_modify_password);
        modifyPasswordText = findViewById(R.id.tv_modify_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_account_binding:
                ARouter.getInstance().build("/app/innerWebPage")
                        .withString("WEB_PAGE_URL", WebPageUrls.accountBindPage).navigation();
                break;
            case R.id.ll_modify_password:
                ARouter.getInstance().build("/app/innerWebPage")
                        .withString("WEB_PAGE_URL", WebPageUrls.changePasswordPage+"?havePassword="+hasPassword).navigation();
                break;
            case R.id.ll_security_setting:
                ARouter.getInstance().build("/app/verifyPasswordPage").withInt("PAGE_TYPE", 0).navigation();
                break;
            case R.id.ll_account_cancellation:
                // Logs the click, then opens the cancellation page built from the API host plus a
                // fixed path.
                AnalyticsUtil.logEvent(context, "cancleAcconut_click");
                ARouter.getInstance().build("/app/outerWebPage")
                        .withString("WEB_PAGE_URL", ApiUrl.getHost() + "/p/mobile/accountCancellation/accountCancellation.html").navigation();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(firstLoad){
            firstLoad = false;
            showPageLoading();
        }
        // Runs on every resume, so returning from the password page refreshes the label.
        RequestController.INSTANCE.getHasPassword(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                hidePageLoading();
                HavePasswordRes havePasswordRes = (HavePasswordRes) response.data;
                // A null payload leaves the row unchanged, and still disabled if this is the first
                // response.
                if (havePasswordRes != null) {
                    hasPassword = havePasswordRes.havePassword;
                    // Enables the row at full alpha and picks one of two labels from hasPassword.
                    if(modifyPasswordText !=null){
                        modifyPasswordLayout.setEnabled(true);
                        modifyPasswordText.setAlpha(1.0f);
                        modifyPasswordText.setText(hasPassword?"\u4fee\u6539\u5bc6\u7801":"\u8bbe\u7f6e\u5bc6\u7801");
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // Failures leave the row in its previous state and show the server message.
                hidePageLoading();
                showToast(msg);
            }

            @Override
            public void onException(Throwable throwable, String msg) {
                hidePageLoading();
                // Falls back to a fixed message when no text is given.
                showToast(msg==null?"\u83b7\u53d6\u72b6\u6001\u5931\u8d25":msg);
            }
        });
    }
}
