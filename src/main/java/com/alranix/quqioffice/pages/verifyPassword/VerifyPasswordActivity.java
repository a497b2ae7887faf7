/*
 * Screen that makes the user re-enter the login password before moving on to a page chosen by the
 * PAGE_TYPE route extra. onResume asks the server whether a password exists, until one is
 * confirmed, and if none exists it offers a dialog that leads to a web page for setting one. The
 * toolbar's right title unlocks once six trimmed characters are typed. onActionFour validates the
 * text and verifyPassword sends it, then routes by pageType: 1 returns RESULT_OK to the caller, 2
 * opens private-space password settings with a server token, and any other value opens security
 * settings.
 */
package com.alranix.quqioffice.pages.verifyPassword;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.util.AppUtils;
import com.alranix.quqioffice.model.HavePasswordRes;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.webView.WebPageUrls;

import app.dialog.CommonDialog;
import app.callback.DialogCallback;

@Route(path = "/app/verifyPasswordPage")
public class VerifyPasswordActivity extends BaseActivity {

    /**
     * Filled from the PAGE_TYPE extra by the inject call in setupListeners; it stays 0 when the
     * extra is absent, which routes to security settings after a successful check.
     */
    @Autowired(name = "PAGE_TYPE")
    public int pageType;

    private EditText passwordInput;

    private CommonDialog dialog;

    /**
     * Set only from the server's answer; once true, checkHasPassword stops querying on later
     * resumes.
     */
    private boolean havePassword = false;

    @Override
    protected int getLayoutId() {
        return R.layout.verify_password_layout;
    }

    @Override
    protected void initView() {
        toolbar.setTitle("验证登录密码");
        toolbar.setRightTitle("下一步");
        toolbar.setRightTitleEnable(false);
        toolbar.setRightTitleColor(R.drawable.selector_toolbar_title_color);
        passwordInput = findViewById(R.id.et_pwd);
    }

    @Override
    protected void initData() {
        
    }

    @Override
    protected void setupListeners() {
        // pageType is filled by this call, so verifyPassword can rely on it only after
        // setupListeners has run.
        ARouter.getInstance().inject(this);
        passwordInput.requestFocus();
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the trimmed length, so "  12345 " counts as 5 characters and keeps the
                // title disabled, while onActionFour validates the untrimmed text.
                toolbar.setRightTitleEnable(passwordInput.getText().toString().trim().length() >= 6);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkHasPassword();
    }

    @Override
    protected void onActionFour() {
        super.onActionFour();
        if (passwordInput == null) {
            return;
        }
        // The untrimmed text is what gets checked and sent, so leading or trailing spaces reach
        // AppUtils.isValidPassword and the request.
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToastRes(R.string.error_null_password);
            return;
        }
        if (!AppUtils.isValidPassword(password)) {
            showToastRes(R.string.error_invalid_password);
            return;
        }
        verifyPassword(password);
    }

    /**
     * Runs on every onResume but skips the request once a password is known to exist or while the
     * set-password dialog is showing.
     */
    public void checkHasPassword() {
        if (havePassword) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        showLoading("检测中...");
        RequestController.INSTANCE.getHasPassword(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                hideLoading();
                HavePasswordRes data = (HavePasswordRes) res.data;
                // A null payload leaves havePassword false, so the next onResume asks again.
                if (data == null) {
                    return;
                }
                havePassword = data.havePassword;
                if (havePassword) {
                    return;
                }
                showSetPasswordDialog();
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                showToast(msg);
            }

            @Override
            public void onException(Throwable e, String msg) {
                hideLoading();
                showToastWithFallback(msg, "获取状态失败");
            }
        });
    }

    /**
     * Confirm opens the inner web page at the change-password URL with havePassword=false appended
     * and keeps this screen open, while cancel finishes the activity. The built dialog is stored
     * in the dialog field so that checkHasPassword and later calls can see whether it is showing.
     */
    public void showSetPasswordDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
        builder.setTitle("您还未设置密码");
        builder.setMessage("是否立即设置");
        builder.setCancelText("退出");
        builder.setConfirmText("立即设置");
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                ARouter.getInstance().build("/app/innerWebPage")
                        .withString("WEB_PAGE_URL", 
                                WebPageUrls.changePasswordPage + "?havePassword=false")
                        .navigation();
            }

            @Override
            public void onCancel(boolean isCancel) {
                finish();
            }
        });
        dialog = builder.create();
    }

    public void verifyPassword(String password) {
        showLoading("验证中...");
        // Only pageType 2 passes true to RequestController.verifyPassword; for example, PAGE_TYPE
        // 1 or a missing extra (0) passes false.
        final boolean privateMethod = pageType == 2;
        RequestController.INSTANCE.verifyPassword(privateMethod, password, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                hideLoading();
                switch (pageType) {
                    case 1:
                        setResult(RESULT_OK);
                        break;
                    case 2: {
                        PrivateSpaceToken privateSpaceToken = (PrivateSpaceToken) res.data;
                        // Without a token the method returns before finish(), so the user stays on
                        // this screen.
                        if (privateSpaceToken == null) {
                            return;
                        }
                        ARouter.getInstance().build("/app/privateSpacePwdSetting")
                                .withString("REQUEST_TOKEN", privateSpaceToken.getToken())
                                .navigation();
                        break;
                    }
                    default:
                        ARouter.getInstance().build("/app/securitySettingsPage").navigation();
                        break;
                }
                // Reached for case 1 and the default branch, and for case 2 only when a token was
                // present.
                finish();
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                // Every onFailed code is reported as a wrong password; the server's msg is not
                // shown.
                showToast("密码错误，请重新输入");
            }

            @Override
            public void onException(Throwable e, String msg) {
                hideLoading();
                showToastWithFallback(msg, "验证密码失败");
            }
        });
    }
}
