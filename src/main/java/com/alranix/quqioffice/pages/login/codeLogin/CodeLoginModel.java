/*
 * Declares the login page's data operations: two login methods, verification code sending,
 * giveaway count and bulletin fetching.
 */
package com.alranix.quqioffice.pages.login.codeLogin;

public interface CodeLoginModel {

    void loginByWechat(String code);
    void loginByVerifyCode(String phone, String code);
    void sendVerifyCode(String phone, String ticket, String randstr, String appid);
    void fetchRegisterGiveawayCount();
    void fetchBulletin(int type);
}
