/*
 * Login screen contract: a loading view plus an error toast, a success handler and field errors
 * keyed by type.
 */
package com.alranix.quqioffice.pages.login.pwdLogin;

import com.alranix.quqioffice.model.LoginData;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

public interface PwdLoginView extends BaseLoadingView {
    void showLoginError(String msg);

    void onLoginSuccess(LoginData data);
    void showFieldError(int type,int msgRes);
}
