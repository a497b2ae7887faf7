/*
 * Defines the callbacks CodeLoginModelImpl uses to report results. It extends BaseView, which
 * supplies the loading and toast calls the model also makes. type carries the login type code, and
 * field names the input at fault: 1 for the phone and 3 for the code in the shown callers.
 */
package com.alranix.quqioffice.pages.login.codeLogin;

import androidx.annotation.StringRes;

import com.alranix.quqioffice.model.BulletinRes;
import com.alranix.quqioffice.model.LoginData;
import com.alranix.quqioffice.pages.base.BaseView;

public interface CodeLoginResultView extends BaseView {

    void onLoginSuccess(LoginData data, int type);
    void onLoginFailed(String message, int type);
    void showGiveawayCount(int count);
    void showBulletin(BulletinRes data);
    void showFieldError(int type, int field, @StringRes int errorId);
    void showVerifyError(String message);
    void setVerifyCodeEnabled(boolean enabled);
    void onVerifyCodeSent();
    void showCaptcha();
}
