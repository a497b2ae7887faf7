/*
 * Screen operations the register presenter drives: the result, captcha, countdown, button,
 * field-error and retry calls the model reports, plus loading display from BaseLoadingView.
 */
package com.alranix.quqioffice.pages.register;

import com.alranix.quqioffice.model.RegisterData;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

public interface RegisterView extends BaseLoadingView {
    void onRegisterSuccess(RegisterData registerData);

    void onRegisterFailed(String err);

    void showCaptchaDialog();

    void startCountdown();

    void setVerifyButtonState(boolean clickable, String title);

    void showFieldError(int field, int resId);

    void retryCheckPassport(long quqiId);
}
