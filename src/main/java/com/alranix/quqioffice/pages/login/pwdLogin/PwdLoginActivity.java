/*
 * Password login screen. It takes an optional routed phone and prefills the phone box from it or
 * from the saved phone. It sends the typed credentials to the presenter only once the clause text
 * is selected. The presenter answers through the PwdLoginView methods: success stores the phone
 * and user id and finishes with RESULT_OK, while back returns the typed phone to the caller with
 * result 1001. A global layout listener scrolls the form so the clause text stays above the soft
 * keyboard.
 */
package com.alranix.quqioffice.pages.login.pwdLogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.clause.ClauseLinkBuilder;
import com.alranix.quqioffice.clause.ClauseListener;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.http.socket.WebSocketHelper;
import com.alranix.quqioffice.model.LoginData;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.login.codeLogin.LoginActivity;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.AppUtils;
import com.alranix.quqioffice.utils.transfer.TransferManager;
import com.umeng.analytics.MobclickAgent;

import com.alibaba.android.arouter.launcher.ARouter;
import app.util2.StatusBarUtils;

@Route(path = "/app/loginByPwdPage")
public class PwdLoginActivity extends BaseActivity implements PwdLoginView, View.OnClickListener {
    private PwdLoginPresenter presenter;
    private EditText phoneInput, passwordInput;
    private TextView loginButton, privacyText;
    private ScrollView scrollView;
    /**
     * windowHeight is the visible height seen on the first layout pass and is never updated
     * afterwards; keyboardHeight is derived from it on each shrink.
     */
    private int windowHeight = 0, keyboardHeight = 0;
    /**
     * Kept in a field so onDestroy can unregister the exact instance added to the decor view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Filled by ARouter.inject in setupListeners and read by initData, so injection has to happen
     * before initData runs.
     */
    @Autowired(name = "phone")
    public String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.login_by_pwd_activity_layout;
    }


    /**
     * Uses loginButton and privacyText, so it relies on initView having already assigned them.
     */
    @Override
    protected void setupListeners() {
        ARouter.getInstance().inject(this);
        LaunchState.getInstance().enteredFromOutside = false;
        LaunchState.getInstance().lockScreenPending = false;
        TransferManager.stopTransfer(this);
        loginButton.setOnClickListener(this);
        findViewById(R.id.tv_login_by_code).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        findViewById(R.id.iv_left_icon).setOnClickListener(this);
        final  int statusHeight = StatusBarUtils.getStatusBarHeight(context);
        layoutListener =new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int currentHeight = rect.height();
                // The first pass only records the full height; on later passes nothing happens
                // unless the window shrinks, so closing the keyboard does not scroll back.
                if(windowHeight == 0){
                    windowHeight = currentHeight;
                } else if (windowHeight > currentHeight){//认为是软键盘弹出导致高度变化
                    // Example: windowHeight 2000, status bar 60 and current 1200 give
                    // keyboardHeight 740. With privacyText bottom 1500, top is 440, and since 440
                    // < 740 the view scrolls to 300.
                    keyboardHeight = windowHeight - statusHeight - currentHeight;
                    int top = windowHeight - statusHeight  - privacyText.getBottom();
                    if(top < keyboardHeight){
                        scrollView.smoothScrollTo(0,keyboardHeight - top);
                    }
                }
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void initData() {
        // Login always starts from a cleared session with the socket disconnected.
        SessionManager.getInstance().clearSession();
        WebSocketHelper.getInstance().disconnect();
        // A routed phone that fails validation, including null, falls back to the phone saved by
        // onLoginSuccess.
        if (AppUtils.isValidPhone(phone)) {
            phoneInput.setText(phone);
        } else {
            String oldPhone = AppPreferences.getInstance().getUserPhone();
            phoneInput.setText(oldPhone);
        }
    }

    @Override
    protected void initView() {
        presenter = new PwdLoginPresenterImpl(this);
        phoneInput = findViewById(R.id.et_phone);
        passwordInput = findViewById(R.id.et_password);
        loginButton = findViewById(R.id.bt_login);
        scrollView = findViewById(R.id.sl_root);
        privacyText = findViewById(R.id.tv_privacy);

        // onClick later treats privacyText's selected state as the user's agreement, which gates
        // login.
        ClauseLinkBuilder builder = ClauseLinkBuilder.create(context, privacyText);
        builder.setCheckable(true);
        builder.setColorRes(R.color.black);
        builder.setListener(new ClauseListener() {
            @Override
            public void onClauseClick(int index) {
                // Index 0 opens the terms page; any other index opens the privacy policy page.
                if (index == 0) {
                    ARouter.getInstance().build("/app/outerWebPage")
                            .withString("WEB_PAGE_URL", ApiUrl.getHost() + "/p/tiaokuan.html")
                            .navigation();
                } else {
                    ARouter.getInstance().build("/app/outerWebPage")
                            .withString("WEB_PAGE_URL", ApiUrl.getHost() + "/p/diskPrivacyPolicy.html")
                            .navigation();
                }
            }

            @Override
            public void onCheckChanged(boolean isChecked) {
            }
        });
        builder.apply();
    }

    @Override
    public void onBackPressed() {
        // The intent only carries the typed phone back through setResult with code 1001; it is
        // never started. The null check covers a back press before initView.
        if (phoneInput != null) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("phone", phoneInput.getText().toString());
            setResult(1001, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                MobclickAgent.onEvent(context, "PassportLoginEnter");
                // Without the agreement selected, only a toast is shown and no request is sent;
                // the analytics event is still logged.
                if (!privacyText.isSelected()) {
                    showToast("请先同意《服务协议》及《隐私政策》");
                    return;
                }
                presenter.login(phoneInput.getText().toString(), passwordInput.getText().toString());
                break;
            case R.id.iv_left_icon:
            // The back icon and the switch-to-code-login link both go through onBackPressed, so
            // either one returns the typed phone.
            case R.id.tv_login_by_code:
                onBackPressed();
                break;
            case R.id.tv_forget_pwd:
                MobclickAgent.onEvent(context, "PassportLoginPg_forgetPassword_click");
                ARouter.getInstance().build("/app/outerWebPage")
                        .withString("WEB_PAGE_URL", ApiUrl.getHost() + "/p/mobile/resetPassword.html")
                        .navigation();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the layout listener added in setupListeners so it does not fire after
        // destroy.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls see the new intent; the phone field is not injected again
        // here.
        setIntent(intent);
    }

    @Override
    public void showLoginError(String msg) {
        MobclickAgent.onEvent(context, "PersonalPassportLoginError");
        showToast(msg);
    }

    @Override
    public void showFieldError(int type, int msgRes) {
        showToastRes(msgRes);
        // Type 1 is sent by the model's phone check and type 2 by its password check, so focus
        // moves to the field that failed.
        if (type == 1) {
            phoneInput.requestFocus();
        } else {
            passwordInput.requestFocus();
        }
        MobclickAgent.onEvent(context, "PersonalPassportLoginError");
    }

    @Override
    public void onLoginSuccess(LoginData data) {
        // The saved phone is what initData falls back to the next time this screen opens; the user
        // id is stored only when data is non-null.
        AppPreferences.getInstance().setUserPhone(phoneInput.getText().toString());
        if (data != null) {
            SessionManager.getInstance().setUserId(data.passportId);
        }
        MobclickAgent.onEvent(context, "PassportLoginSuccess");
        finishWithResult();
    }

    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
