/*
 * Shows the account settings screen, with entries for account binding, changing or setting a
 * password, and logging out. Each time the screen resumes, it asks the server whether the user
 * already has a password. That answer sets the password entry's label, enables the entry and is
 * passed to the password web page as a query parameter. Logout asks for confirmation before
 * handing off to the session manager.
 */
package com.alranix.quqioffice.pages.accountSettings;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.DialogCallback;
import app.dialog.CommonDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.HavePasswordRes;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.webView.WebPageUrls;
import com.alranix.quqioffice.session.SessionManager;

@Route(path = "/app/accountSetting")
public class AccountSettingsActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout modifyPasswordLayout;
    private TextView modifyPasswordText;
    /**
     * Stays false until a response with data arrives, and is sent in the URL as text, e.g.
     * "?havePassword=false".
     */
    private boolean havePassword;
    /**
     * Makes the loading indicator appear only on the first resume, so later refreshes run without
     * blocking the screen.
     */
    private boolean firstLoad = true;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_setting_layout;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        toolbar.setTitle("帐号设置");
        modifyPasswordLayout = findViewById(R.id.ll_modify_password);
        modifyPasswordText = findViewById(R.id.tv_modify_password);
    }

    @Override
    protected void setupListeners() {
        findViewById(R.id.ll_account_binding).setOnClickListener(this);
        modifyPasswordLayout.setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        // Enabled once the password state has been loaded
        modifyPasswordLayout.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_account_binding:
                ARouter.getInstance().build("/app/innerWebPage")
                        .withString("WEB_PAGE_URL", WebPageUrls.accountBindPage)
                        .navigation();
                break;
            case R.id.ll_modify_password:
                // Because the entry is disabled until a response with data arrives, the flag sent
                // here reflects a server answer rather than the field's default.
                ARouter.getInstance().build("/app/innerWebPage")
                        .withString("WEB_PAGE_URL", WebPageUrls.changePasswordPage + "?havePassword=" + havePassword)
                        .navigation();
                break;
            case R.id.tv_logout:
                CommonDialog.CommonDialogBuilder dialog = new CommonDialog.CommonDialogBuilder(context);
                dialog.setTitle("提示");
                dialog.setMessage("是否要退出当前帐号?");
                dialog.setListener(new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // Runs only on confirm; cancelling leaves the session as it is.
                        SessionManager.getInstance().gotoLogin();
                    }

                    @Override
                    public void onCancel(boolean IsDelete) {

                    }
                });
                dialog.create();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            showLoading(null);
        }
        // Requested on every resume, so returning from the password page picks up a password that
        // was just set.
        RequestController.INSTANCE.getHasPassword(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                hideLoading();
                // Without data the previous state is kept, and on a first load the entry stays
                // disabled.
                if (response.data == null){
                    return;
                }
                HavePasswordRes res = (HavePasswordRes) response.data;
                AccountSettingsActivity.this.havePassword = res.havePassword;
                if (modifyPasswordText != null){
                    modifyPasswordText.setEnabled(true);
                    modifyPasswordLayout.setEnabled(true);
                    // For example, a true answer gives "修改密码" (change password), and false gives
                    // "设置密码" (set password).
                    modifyPasswordText.setText(havePassword ? "修改密码" : "设置密码");
                }
            }

            @Override
            public void onFailed(int code, String statusReason) {
                // A failure leaves havePassword and the entry's enabled state as they were.
                hideLoading();
                showToast(statusReason);
            }

            @Override
            public void onException(Throwable exception, String des) {
                hideLoading();
                // Falls back to a fixed message when no description is given.
                if (des == null){
                    des = "获取状态失败";
                }
                showToast(des);
            }
        });
    }
}
