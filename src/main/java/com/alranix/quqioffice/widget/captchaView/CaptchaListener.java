/*
 * Receives a captcha outcome: success with its three values, or error.
 */
package com.alranix.quqioffice.widget.captchaView;

public interface CaptchaListener {
    void onSuccess(String appId, String randStr, String ticket);
    void onError();
}
