/*
 * Callbacks the login model uses to report errors, success data and typed field errors.
 */
package com.alranix.quqioffice.pages.login.pwdLogin;

import com.alranix.quqioffice.model.LoginData;
import com.alranix.quqioffice.pages.base.BaseView;

public interface PwdLoginCallback extends BaseView {
    void showLoginError(String errMsg);

    void onLoginSuccess(LoginData data);
    void notifyFieldError(int errCode,int type,int msgRes);
}
