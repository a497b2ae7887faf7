/*
 * Validates registration input and runs the server calls in sequence, reporting every outcome
 * through a RegisterCallback. Sending a code first checks the phone with checkPhoneIsRegistered
 * and, on success, requests a register code, asking for a captcha when the server answers with
 * certain codes. register validates each field in order, submits, and then polls checkPassport. A
 * failed check asks the callback to retry, which comes back through checkPassport until it
 * succeeds or throws. registerData links the submit result to the final success report.
 */
package com.alranix.quqioffice.pages.register;

import android.text.TextUtils;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.RegisterData;
import com.alranix.quqioffice.util.AppUtils;

public class RegisterModelImpl implements RegisterModel {
    RegisterCallback callback;
    /**
     * Set by a successful register call and passed to onRegisterSuccess once a passport check
     * succeeds, including after retries.
     */
    private RegisterData registerData;

    public RegisterModelImpl(RegisterCallback callback) {
        this.callback = callback;
    }

    /**
     * An invalid phone is reported through showFieldError and no request is sent.
     */
    public void checkPhoneRegistered(final String phone, final String captchaId, final String captchaCode) {
        if (!isPhoneValid(phone)) {
            return;
        }
        // The button stays disabled while the requests run; each failure path below re-enables it.
        callback.setVerifyButtonState(false, "正在发送");
        RequestController.INSTANCE.checkPhoneIsRegistered(phone, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String err) {
                throwable.printStackTrace();
                callback.setVerifyButtonState(true, "重新发送");
                callback.showToast(err == null ? "发送失败" : err);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                // The captcha values from the caller are carried through unchanged.
                requestVerifyCode(phone, captchaId, captchaCode);
            }

            @Override
            public void onFailed(int errCode, String errDesc) {
                callback.setVerifyButtonState(true, "获取验证码");
                callback.showToast(errDesc);
            }
        });
    }

    public void requestVerifyCode(final String phone, String captchaId, String captchaCode) {
        if (!isPhoneValid(phone)) {
            return;
        }
        // Sends the register purpose along with any captcha values; the last argument is null.
        RequestController.INSTANCE.getVerify(phone, "register", captchaId, captchaCode, null, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String err) {
                callback.setVerifyButtonState(true, "重新发送");
                callback.showToast(err == null ? "发送失败" : err);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                callback.showToast("验证码已发送");
                callback.startCountdown();
            }

            @Override
            public void onFailed(int errCode, String errDesc) {
                // Codes 1305, 1306 and 1308 open the captcha dialog and re-enable the button; only
                // 1306 and 1308 also show the server message. Any other code gets a generic
                // failure toast.
                if (errCode == 1305
                        || errCode == 1306
                        || errCode == 1308) {
                    // 弹出验证码弹窗
                    callback.showCaptchaDialog();
                    callback.setVerifyButtonState(true, "重新发送");
                    if (errCode == 1306 || errCode == 1308) {
                        callback.showToast(errDesc);
                    }
                } else {
                    callback.setVerifyButtonState(true, "重新发送");
                    callback.showToast("发送失败");
                }
            }
        });
    }

    public boolean isPasswordValid(String password) {
        // Empty and malformed passwords map to different messages, both reported on field 4.
        if (TextUtils.isEmpty(password)) {
            callback.showFieldError(4, R.string.error_null_password);
            return false;
        }
        if (!AppUtils.isValidPassword(password)) {
            callback.showFieldError(4, R.string.error_invalid_password);
            return false;
        }
        return true;
    }

    @Override
    public void register(String phone, String verifyCode, String name, String password, String confirmPassword) {
        // Checks run in the order phone, code, name, password, match; the first failure reports
        // its field and stops the submit.
        if (!isPhoneValid(phone)) {
            return;
        }

        if (!isVerifyCodeValid(verifyCode)) {
            return;
        }
        if (!isNameValid(name)) {
            return;
        }

        if (!isPasswordValid(password)) {
            return;
        }
        if (!passwordsMatch(password, confirmPassword)) {
            return;
        }
        // The loading indicator stays up until a failure or a successful passport check hides it.
        callback.showLoading("注册中...");
        RequestController.INSTANCE.register(phone, verifyCode, name, password, confirmPassword,
                new HttpCallback() {
                    @Override
                    public void onException(Throwable throwable, String err) {
                        callback.hideLoading();
                        callback.onRegisterFailed(err == null ? "注册失败" : err);
                    }

                    @Override
                    public void onSuccess(ESResponse response, boolean isCache) {
                        registerData = (RegisterData) response.data;
                        // A missing result or a personalQuqiId of 0 or below ends as failure;
                        // otherwise that id is what the passport check uses.
                        if (registerData != null && registerData.personalQuqiId > 0) {
                            checkPassport(registerData.personalQuqiId);
                        } else {
                            callback.hideLoading();
                            callback.onRegisterFailed("注册失败");
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String errDesc) {
                        callback.hideLoading();
                        callback.onRegisterFailed(errDesc);
                    }
                });
    }

    public boolean isPhoneValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            callback.showFieldError(1, R.string.error_null_phone);
            return false;
        }
        if (!AppUtils.isValidPhone(phone)) {
            callback.showFieldError(1, R.string.error_invalid_phone);
            return false;
        }
        return true;
    }

    public boolean isNameValid(String name) {
        if (TextUtils.isEmpty(name)) {
            callback.showFieldError(3, R.string.error_null_name);
            return false;
        }
        // Example: a 21-character name fails; 20 characters pass.
        if (name.length() > 20) {
            callback.showFieldError(3, R.string.error_invalid_name);
            return false;
        }
        return true;
    }

    @Override
    public void checkPassport(final long passportId) {
        // Loading is hidden only on success or exception, so it stays visible across retries.
        RequestController.INSTANCE.checkPassport(passportId, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String err) {
                callback.hideLoading();
                callback.onRegisterFailed(err == null ? "注册失败" : err);
            }

            @Override
            public void onFailed(int errCode, String errDesc) {
                // The retry delay is left to the callback; the activity waits one second.
                callback.retryCheckPassport(passportId);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                callback.hideLoading();
                // Reports the data stored by register, not this response.
                callback.onRegisterSuccess(registerData);

            }
        });
    }

    @Override
    public void sendVerifyCode(String phone, String captchaId, String captchaCode) {
        // The phone goes through the registration check before any code is requested.
        checkPhoneRegistered(phone, captchaId, captchaCode);
    }

    public boolean isVerifyCodeValid(String code) {
        if (TextUtils.isEmpty(code)) {
            callback.showFieldError(2, R.string.error_null_verify_code);
            return false;
        }
        // A non-empty code must also pass AppUtils.isValidCode6.
        if (!AppUtils.isValidCode6(code)) {
            callback.showFieldError(2, R.string.error_invalid_verify_code);
            return false;
        }
        return true;
    }

    public boolean passwordsMatch(String pwd1, String pwd2) {
        // In register's flow pwd1 is non-null here, because isPasswordValid rejected empty values
        // first; the comparison is case-sensitive.
        if (!pwd1.equals(pwd2)) {
            callback.showFieldError(5, R.string.error_passwords_differ);
            return false;
        }
        return true;
    }

}
