/*
 * Sits between LoginActivity and CodeLoginModelImpl. The activity calls the presenter methods, and
 * each is forwarded unchanged to the model; the model reports back through this object's
 * CodeLoginResultView methods. Those callbacks map numeric login types to analytics event names
 * and pass results on to the activity. The activity is held only through a WeakReference, and
 * every callback fetches it and does nothing if it has been collected, so results that arrive
 * after the page is gone are dropped.
 */
package com.alranix.quqioffice.pages.login.codeLogin;

import androidx.annotation.StringRes;

import com.alranix.quqioffice.model.BulletinRes;
import com.alranix.quqioffice.model.LoginData;

import java.lang.ref.WeakReference;

public class CodeLoginPresenterImpl implements CodeLoginResultView, CodeLoginPresenter {

    /**
     * Weak, so that pending HTTP callbacks, which reach this presenter through the model, do not
     * keep the activity alive.
     */
    private WeakReference<CodeLoginView> viewRef;
    private CodeLoginModel model;

    public CodeLoginPresenterImpl(CodeLoginView view) {
        this.viewRef = new WeakReference<>(view);
        // The model gets this presenter as its result view, which closes the loop view → presenter
        // → model → presenter → view.
        model = new CodeLoginModelImpl(this);
    }

    @Override
    public void onLoginSuccess(LoginData data, int type) {
        String loginEventId = "";
        // Stays null for 838 and for unknown types, and the activity reports to ChannelTracker
        // only when the key is non-null. Example: type 26 yields WechatLoginSuccess with an empty,
        // non-null key, so a qualifying registration is reported.
        String channelEventKey = null;
        switch (type) {
            case 26:
                loginEventId = "WechatLoginSuccess";
                channelEventKey = "";
                break;
            case 184:
                loginEventId = "CodeLoginSuccess";
                channelEventKey = "";
                break;
            case 838:
                loginEventId = "PassportLoginSuccess";
                break;
            default:
                break;
        }
        CodeLoginView view = viewRef.get();
        if (view != null) view.onLoginSuccess(data, loginEventId, channelEventKey);
    }

    @Override
    public void loginByWechat(String code) {
        model.loginByWechat(code);
    }

    @Override
    public void showGiveawayCount(int count) {
        CodeLoginView view = viewRef.get();
        if (view != null) view.showGiveawayCount(count);
    }

    @Override
    public void showLoading(String message) {
        CodeLoginView view = viewRef.get();
        if (view != null) view.showLoading(message);
    }

    @Override
    public void hideLoading() {
        CodeLoginView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showToast(String message) {
        CodeLoginView view = viewRef.get();
        if (view != null) view.showToast(message);
    }

    /**
     * Verify errors use the same toast as other messages and record no analytics event.
     */
    @Override
    public void showVerifyError(String message) {
        CodeLoginView view = viewRef.get();
        if (view != null) view.showToast(message);
    }

    @Override
    public void onLoginFailed(String message, int type) {
        // Types other than 184 and 838, such as WeChat's 26, leave the event empty, and the
        // activity skips empty event ids.
        String event = "";
        switch (type) {
            case 184:
                event = "PersonalCodeLoginError";
                break;
            case 838:
                event = "PersonalPassportLoginError";
                break;
            default:
                break;
        }
        CodeLoginView view = viewRef.get();
        if (view != null) view.showMessage(message, event);
    }

    @Override
    public void showBulletin(BulletinRes data) {
        CodeLoginView view = viewRef.get();
        if (view != null) view.showBulletin(data);
    }

    @Override
    public void loginByVerifyCode(String phone, String code) {
        model.loginByVerifyCode(phone, code);
    }

    @Override
    public void sendVerifyCode(String phone, String ticket, String randstr, String appid) {
        model.sendVerifyCode(phone, ticket, randstr, appid);
    }

    @Override
    public void fetchRegisterGiveawayCount() {
        model.fetchRegisterGiveawayCount();
    }

    @Override
    public void fetchBulletin(int type) {
        model.fetchBulletin(type);
    }

    @Override
    public void showFieldError(int type, int field, @StringRes int errorId) {
        // Every type except 838 uses the code-login error event, including the 184 that both
        // validators pass.
        String event = "PersonalCodeLoginError";
        if (type == 838) {
            event = "PersonalPassportLoginError";
        }
        CodeLoginView view = viewRef.get();
        if (view != null) view.showFieldError(field, errorId, event);
    }

    @Override
    public void onVerifyCodeSent() {
        CodeLoginView view = viewRef.get();
        if (view != null) {
            // The countdown, which disables the send button, starts only after the server accepts
            // the send request.
            view.showToast("验证码已发送");
            view.startCountdown();
        }
    }

    @Override
    public void showCaptcha() {
        CodeLoginView view = viewRef.get();
        if (view != null) view.showCaptcha();
    }

    @Override
    public void setVerifyCodeEnabled(boolean enabled) {
        CodeLoginView view = viewRef.get();
        if (view != null) view.setVerifyCodeEnabled(enabled);
    }
}
