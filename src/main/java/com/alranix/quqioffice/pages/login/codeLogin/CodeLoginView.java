package com.alranix.quqioffice.pages.login.codeLogin;

import com.alranix.quqioffice.model.BulletinRes;
import com.alranix.quqioffice.model.LoginData;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

public interface CodeLoginView extends BaseLoadingView {

    void onLoginSuccess(LoginData data, String demo, String key);
    void showBulletin(BulletinRes data);
    void showGiveawayCount(int count);
    void showMessage(String message, String key);
    void showFieldError(int field, int errorId, String key);
    void setVerifyCodeEnabled(boolean enabled);
    void showCaptcha();
    void startCountdown();
}
