/*
 * Single login entry point taking raw phone and password strings.
 */
package com.alranix.quqioffice.pages.login.pwdLogin;

public interface PwdLoginModel {
    void login(String phone,String password);
}
