/*
 * Calls the registration model makes back to its presenter: final results, a captcha prompt,
 * countdown start, verify-button state, numbered field errors and passport recheck requests.
 */
package com.alranix.quqioffice.pages.register;

import com.alranix.quqioffice.model.RegisterData;
import com.alranix.quqioffice.pages.base.BaseView;

public interface RegisterCallback extends BaseView {
    void onRegisterSuccess(RegisterData registerData);

    void onRegisterFailed(String err);

    void showCaptchaDialog();

    void startCountdown();

    void setVerifyButtonState(boolean clickable, String title);

    void showFieldError(int field, int resId);

    void retryCheckPassport(long quqiId);
}
