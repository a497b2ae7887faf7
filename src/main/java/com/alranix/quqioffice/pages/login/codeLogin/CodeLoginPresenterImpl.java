package com.alranix.quqioffice.pages.login.codeLogin;

import androidx.annotation.StringRes;

import com.alranix.quqioffice.model.BulletinRes;
import com.alranix.quqioffice.model.LoginData;

import java.lang.ref.WeakReference;

public class CodeLoginPresenterImpl implements CodeLoginResultView, CodeLoginPresenter {

    private WeakReference<CodeLoginView> viewRef;
    private CodeLoginModel model;

    public CodeLoginPresenterImpl(CodeLoginView view) {
        this.viewRef = new WeakReference<>(view);
        model = new CodeLoginModelImpl(this);
    }

    @Override
    public void onLoginSuccess(LoginData data, int type) {
        String event1 = "";
        String event2 = null;
        switch (type) {
            case 26:
                event1 = "WechatLoginSuccess";
                event2 = "";
                break;
            case 184:
                event1 = "CodeLoginSuccess";
                event2 = "";
                break;
            case 838:
                event1 = "PassportLoginSuccess";
                break;
            default:
                break;
        }
        viewRef.get().onLoginSuccess(data, event1, event2);
    }

    @Override
    public void loginByWechat(String code) {
        model.loginByWechat(code);
    }

    @Override
    public void showGiveawayCount(int count) {
        viewRef.get().showGiveawayCount(count);
    }

    @Override
    public void showLoading(String message) {
        viewRef.get().showLoading(message);
    }

    @Override
    public void hideLoading() {
        viewRef.get().hideLoading();
    }

    @Override
    public void showToast(String message) {
        viewRef.get().showToast(message);
    }

    @Override
    public void showVerifyError(String message) {
        viewRef.get().showToast(message);
    }

    @Override
    public void onLoginFailed(String message, int type) {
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
        viewRef.get().showMessage(message, event);
    }

    @Override
    public void showBulletin(BulletinRes data) {
        viewRef.get().showBulletin(data);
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
        String event = "PersonalCodeLoginError";
        if (type == 838) {
            event = "PersonalPassportLoginError";
        }
        viewRef.get().showFieldError(field, errorId, event);
    }

    @Override
    public void onVerifyCodeSent() {
        viewRef.get().showToast("验证码已发送");
        viewRef.get().startCountdown();
    }

    @Override
    public void showCaptcha() {
        viewRef.get().showCaptcha();
    }

    @Override
    public void setVerifyCodeEnabled(boolean enabled) {
        viewRef.get().setVerifyCodeEnabled(enabled);
    }
}
