/*
 * The view-facing login action the activity calls with the typed fields.
 */
package com.alranix.quqioffice.pages.login.pwdLogin;

public interface PwdLoginPresenter {
    void login(String phone,String password);
}
