/*
 * Shows the phone and verification code login screen, offers WeChat and password login as well,
 * and drives it through CodeLoginPresenterImpl. setupListeners and initData use fields set in
 * initView, such as the buttons, inputs and presenter, so initView must run before them.
 * setupListeners also releases float players, windows and transfers, registers for EventBus, and
 * adds a layout listener that scrolls the form above the keyboard. The presenter calls back into
 * the CodeLoginView methods here to show errors, captchas, countdowns and bulletins. A successful
 * login saves the phone, records analytics and opens the main route with this intent's extras.
 */
package com.alranix.quqioffice.pages.login.codeLogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.http.socket.WebSocketHelper;
import com.alranix.quqioffice.model.Bulletin;
import com.alranix.quqioffice.model.BulletinRes;
import com.alranix.quqioffice.model.LoginData;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.docPreview.videoPlayer.floatWindow.FloatPlayerManager;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.AppUtils;
import com.alranix.quqioffice.clause.ClauseLinkBuilder;
import com.alranix.quqioffice.clause.ClauseListener;
import com.alranix.quqioffice.floatwindow.FloatWindow;
import com.alranix.quqioffice.utils.channelSDK.ChannelTracker;
import com.alranix.quqioffice.utils.transfer.TransferManager;
import com.alranix.quqioffice.widget.BulletinDialog;
import com.alranix.quqioffice.widget.captchaView.CaptchaListener;
import com.alranix.quqioffice.widget.dialog.captcha.CaptchaDialog;
import com.alranix.quqioffice.wxapi.WXLoginHelper;
import com.umeng.analytics.MobclickAgent;

import app.util2.StatusBarUtils;
import app.callback.DialogCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/loginPage")
public class LoginActivity extends BaseActivity implements CodeLoginView, View.OnClickListener {

    private CodeLoginPresenter presenter;

    private EditText phoneInput;
    private EditText codeInput;
    private TextView getVerifyCodeButton;
    private TextView loginButton;
    private CountDownTimer countdownTimer;
    private TextView privacyText;
    private ScrollView scrollView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Visible display height at the first layout, taken as the height with no keyboard; zero means
     * it has not been measured yet.
     */
    private int fullHeight = 0;
    private int keyboardHeight = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_layout;
    }

    @Override
    protected void setupListeners() {
        FloatPlayerManager.getInstance().release();
        LaunchState.getInstance().enteredFromOutside = false;
        LaunchState.getInstance().lockScreenPending = false;
        TransferManager.stopTransfer(this);
        // Registering lets onMessageEvent receive the WeChat code event; onDestroy undoes it.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new CodedResult<>(1000001));
        // Injection must come before the isOtherDeviceLogin check below, because it fills that
        // field from the intent.
        ARouter.getInstance().inject(this);
        getVerifyCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findViewById(R.id.tv_login_by_wx).setOnClickListener(this);
        findViewById(R.id.tv_login_by_pwd).setOnClickListener(this);
        FloatWindow.destroyAll();
        if (isOtherDeviceLogin) {
            showToast("您的登录已失效, 请重新登录");
        }

        int paddingOfStatusBar = StatusBarUtils.getStatusBarHeight(context);
        // Scrolls the form up when the soft keyboard would cover the privacy text
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = r.height();
                // Example: fullHeight 2000, status bar 60 and visible height 1200 give
                // keyboardHeight 740. If privacyText's bottom is 1500, privacyBottom is 440, and
                // the view scrolls to 300 so the text clears the keyboard. A visible height equal
                // to or above fullHeight does nothing.
                if (fullHeight == 0) {
                    fullHeight = screenHeight;
                } else if (fullHeight > screenHeight) {
                    keyboardHeight = fullHeight - paddingOfStatusBar - screenHeight;
                    int privacyBottom = fullHeight - paddingOfStatusBar - privacyText.getBottom();
                    if (privacyBottom < keyboardHeight) {
                        scrollView.smoothScrollTo(0, keyboardHeight - privacyBottom);
                    }
                }
            }
        };

        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void initData() {
        // Clears any existing session and socket so the page starts logged out, then prefills the
        // phone saved by the last non-WeChat login.
        SessionManager.getInstance().clearSession();
        WebSocketHelper.getInstance().disconnect();
        phoneInput.setText(AppPreferences.getInstance().getUserPhone());
        presenter.fetchBulletin(86);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // With this extra the page jumps straight to password login, using request code 0 so
            // its result comes back to onActivityResult.
            if (bundle != null && bundle.getBoolean("IS_NEED_GOTO_PWD_LOGIN_PAGE")) {
                gotoPage("/app/loginByPwdPage");
            }
        }
    }

    @Override
    protected void initView() {
        MobclickAgent.onEvent(context, "com.alranix.quqioffice.pages.login.codeLogin.LoginActivity");
        presenter = new CodeLoginPresenterImpl(this);
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        loginButton = findViewById(R.id.bt_login);
        getVerifyCodeButton = findViewById(R.id.tv_get_verify_code);
        scrollView = findViewById(R.id.sl_root);
        privacyText = findViewById(R.id.tv_privacy);
        ClauseLinkBuilder builder = ClauseLinkBuilder.create(context, privacyText);
        builder.setCheckable(true);
        builder.setColorRes(R.color.black);
        builder.setListener(new ClauseListener() {
            @Override
            public void onClauseClick(int which) {
                // Clause 0 opens the terms page and any other index opens the privacy policy page,
                // both under ApiUrl.getHost().
                if (which == 0) {
                    ARouter.getInstance().build("/app/outerWebPage").withString("WEB_PAGE_URL", ApiUrl.getHost() + "/p/tiaokuan.html").navigation();
                } else {
                    ARouter.getInstance().build("/app/outerWebPage").withString("WEB_PAGE_URL", ApiUrl.getHost() + "/p/diskPrivacyPolicy.html").navigation();
                }
            }

            @Override
            public void onCheckChanged(boolean checked) {

            }
        });
        builder.apply();
    }

    @Override
    public void showCaptcha() {
        // Skipped when the activity is finishing, since the send callback may arrive late.
        if (isFinishing()) {
            return;
        }

        CaptchaDialog captchaDialog = new CaptchaDialog(context);
        captchaDialog.setCaptchaListener(new CaptchaListener() {
            @Override
            public void onSuccess(String appid, String randstr, String ticket) {
                // Resends the code request with the captcha's ticket, randstr and appid in place
                // of the nulls sent on the first attempt.
                presenter.sendVerifyCode(phoneInput.getText().toString(), ticket, randstr, appid);
            }

            @Override
            public void onError() {
                getVerifyCodeButton.setEnabled(true);
                getVerifyCodeButton.setText("");
            }
        });
        captchaDialog.show();
    }

    @Override
    public void startCountdown() {
        getVerifyCodeButton.setEnabled(false);
        // Cancelling the previous timer stops two countdowns from writing to the button at once.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Runs 60 seconds, ticking once per second.
        countdownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are truncated: 59999 ms left shows 59.
                getVerifyCodeButton.setText(getString(R.string.get_verify_code_retrying, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Calls this activity's own method, which re-enables the button and resets its
                // text.
                setVerifyCodeEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 comes from gotoPage. RESULT_OK means the opened page finished a login, so
        // this page goes on to main; 1001 returns a phone that refills the input if it is valid.
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    navigateToMain();
                } else if (resultCode == 1001){
                    if (data == null) {
                        return;
                    }

                    String phone = data.getStringExtra("phone");
                    if (null != phoneInput && AppUtils.isValidPhone(phone)) {
                        phoneInput.setText(phone);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_verify_code:
                presenter.sendVerifyCode(phoneInput.getText().toString(), null, null, null);
                break;
            case R.id.bt_login:
                // Scrolls the privacy text into view before the check below.
                scrollView.scrollTo(0, privacyText.getTop());
                MobclickAgent.onEvent(context, "CodeLoginEnter");
                if (phoneInput != null && codeInput != null) {
                    // Login is refused until the privacy text view is selected.
                    if (!privacyText.isSelected()) {
                        showToast("");
                        return;
                    }

                    presenter.loginByVerifyCode(phoneInput.getText().toString(), codeInput.getText().toString());
                }
                break;
            case R.id.tv_login_by_pwd:
                gotoPage("/app/loginByPwdPage");
                break;
            case R.id.tv_login_by_wx:
                MobclickAgent.onEvent(context, "WechatLoginEnter");
                WXLoginHelper wxLoginHelper = new WXLoginHelper(context);
                wxLoginHelper.login();
                break;
            default:
                break;
        }
    }

    @Override
    public void setVerifyCodeEnabled(boolean enabled) {
        getVerifyCodeButton.setEnabled(enabled);
        getVerifyCodeButton.setText(getString(R.string.get_verify_code_retry));
    }

    @Override
    public void onLoginSuccess(LoginData data, String loginEventId, String channelEventKey) {
        // WeChat login does not use the phone field, so only the other paths overwrite the saved
        // phone.
        if (!"WechatLoginSuccess".equals(loginEventId)) {
            AppPreferences.getInstance().setUserPhone(phoneInput.getText().toString());
        }

        if (data != null) {
            SessionManager.getInstance().setUserId(data.passportId);
            // Channel reporting needs a registered or type 2 account and a non-null key; the
            // presenter supplies a key only for types 26 and 184.
            if ((data.isRegistered || data.type == 2) && channelEventKey != null) {
                ChannelTracker.report(context, channelEventKey, true);
            }
        }
        if (!TextUtils.isEmpty(loginEventId)) {
            MobclickAgent.onEvent(context, loginEventId);
        }

        navigateToMain();
    }

    /**
     * Forwards the current intent's extras to the main route, then finishes this activity, which
     * removes it from the back stack.
     */
    public void navigateToMain() {
        Postcard postcard = ARouter.getInstance().build("/app/main");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            postcard.with(bundle);
        }

        postcard.navigation();
        finish();
    }

    @Override
    public void showBulletin(BulletinRes data) {
        // Only the first block bulletin is shown; the finishing and destroyed guards cover a
        // response that arrives after the page closed.
        if (data == null || data.getBlockBulletins() == null || data.getBlockBulletins().size() == 0 || isFinishing() || isDestroyed()) {
            return;
        }

        Bulletin bulletin = data.getBlockBulletins().get(0);
        BulletinDialog.Builder builder = new BulletinDialog.Builder(context);
        builder.setTitle(bulletin.getTitle());
        builder.setContent(bulletin.getContent());
        builder.setButtonText("");
        // The dialog has no close control and cannot be cancelled. Confirming it finishes this
        // activity, and so does an auto-hide cancel.
        builder.setCloseVisible(false);
        builder.setCancelable(false);
        builder.setCallback(new DialogCallback() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel(boolean isAutoHide) {
                if (isAutoHide) {
                    finish();
                }
            }
        });
        builder.build();
    }

    @Override
    public void showMessage(String message, String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            MobclickAgent.onEvent(context, eventId);
        }

        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    @Override
    public void showFieldError(int field, int resId, String eventId) {
        // Field 1 focuses the phone input and field 3 the code input; other values only show the
        // message.
        showToastRes(resId);
        if (field == 1) {
            phoneInput.requestFocus();
        } else if (field == 3) {
            codeInput.requestFocus();
        }

        if (!TextUtils.isEmpty(eventId)) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates the button after destruction. EventBus and
        // the layout listener are released afterwards, matching setupListeners.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult event) {
        // Code 112 carries a String in data, used as the WeChat login code. Empty values and other
        // codes, including the event posted in setupListeners, are ignored.
        if (event.code == 112) {
            String wxCode = (String) event.data;
            if (!TextUtils.isEmpty(wxCode)) {
                presenter.loginByWechat(wxCode);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes navigateToMain forward the newest extras.
        setIntent(intent);
    }

    public void gotoPage(String path) {
        // Passes the typed phone and request code 0, which onActivityResult handles.
        ARouter.getInstance().build(path).withString("phone", phoneInput.getText().toString()).navigation(this, 0);
    }

    @Override
    public void showGiveawayCount(int count) {

    }

    /**
     * Filled from the IS_OTHER_DEVICE_LOGIN extra by the injection in setupListeners; true
     * triggers the toast shown there.
     */
    @Autowired(name = "IS_OTHER_DEVICE_LOGIN")
    public boolean isOtherDeviceLogin;
}
