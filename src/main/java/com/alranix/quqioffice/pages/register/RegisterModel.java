/*
 * Registration operations the presenter hands to its model: sending a code, registering, and
 * checking a passport.
 */
package com.alranix.quqioffice.pages.register;

public interface RegisterModel {

    void sendVerifyCode(String phone, String captchaId, String captchaCode);

    void register(String phone, String verifyCode, String name, String password, String confirmPassword);

    void checkPassport(long passportId);
}
