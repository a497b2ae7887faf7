/*
 * Defines what the presenter asks of the login screen once login types have been turned into
 * analytics event ids. It extends BaseLoadingView for loading and toast display.
 */
package com.alranix.quqioffice.pages.login.codeLogin;

import com.alranix.quqioffice.model.BulletinRes;
import com.alranix.quqioffice.model.LoginData;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

public interface CodeLoginView extends BaseLoadingView {

    void onLoginSuccess(LoginData data, String loginEventId, String channelEventKey);
    void showBulletin(BulletinRes data);
    void showGiveawayCount(int count);
    void showMessage(String message, String eventId);
    void showFieldError(int field, int errorId, String eventId);
    void setVerifyCodeEnabled(boolean enabled);
    void showCaptcha();
    void startCountdown();
}
