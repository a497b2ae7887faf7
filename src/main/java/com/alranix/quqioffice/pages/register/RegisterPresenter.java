/*
 * Registration actions the screen asks of its presenter: sending a code, registering, and checking
 * a passport.
 */
package com.alranix.quqioffice.pages.register;

public interface RegisterPresenter {

    void sendVerifyCode(String phone, String captchaId, String captchaCode);

    void register(String phone, String verifyCode, String name, String password, String confirmPassword);

    void checkPassport(long passportId);
}
