/*
 * Runs the login page's network requests and input checks, and reports every outcome to a
 * CodeLoginResultView instead of returning values. Operations that take user input validate it
 * first; on failure they show a field error and stop. Each then calls the shared
 * RequestController.INSTANCE with an HttpCallback whose methods turn success, failure and
 * exceptions into view calls. Login requests are wrapped in showLoading and hideLoading, and a
 * failed code send either re-enables the send button or asks for a captcha. The login type passed
 * along (184 on the verify-code path, 26 for WeChat) lets the receiver choose analytics events.
 */
package com.alranix.quqioffice.pages.login.codeLogin;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.BulletinRes;
import com.alranix.quqioffice.model.LoginData;
import com.alranix.quqioffice.model.RegisterGiveawayCount;
import com.alranix.quqioffice.util.AppUtils;

import app.util2.StringUtils;

public class CodeLoginModelImpl implements CodeLoginModel {

    /**
     * Receiver of all results; CodeLoginPresenterImpl constructs this model with itself as the
     * view.
     */
    CodeLoginResultView view;

    public CodeLoginModelImpl(CodeLoginResultView view) {
        this.view = view;
    }

    @Override
    public void loginByVerifyCode(final String phone, final String code) {
        // Each check reports its own field error, so nothing more is shown here; because of
        // short-circuiting, an invalid phone hides any code error.
        if (!validatePhone(phone, 184) || !validateVerifyCode(code, 184)) {
            return;
        }

        view.showLoading("");
        RequestController.INSTANCE.loginByVerifyCode(phone, code, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                view.hideLoading();
                // The payload is cast to LoginData; 184 marks the verify-code path so the
                // presenter can pick its success event.
                view.onLoginSuccess((LoginData) response.data, 184);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideLoading();
                view.onLoginFailed(msg, 184);
            }

            @Override
            public void onException(Throwable e, String msg) {
                view.hideLoading();
                // A null message becomes an empty string before it reaches the view.
                view.onLoginFailed(msg == null ? "" : msg, 184);
            }
        });
    }

    @Override
    public void loginByWechat(String code) {
        view.showLoading("");
        RequestController.INSTANCE.wxLogin(code, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                view.hideLoading();
                view.onLoginSuccess((LoginData) response.data, 26);
            }

            @Override
            public void onFailed(int code, String msg) {
                // WeChat failures go to a toast rather than onLoginFailed, so this path raises no
                // failure analytics event.
                view.showToast(msg);
                view.hideLoading();
            }

            @Override
            public void onException(Throwable e, String msg) {
                view.hideLoading();
                view.showToast(msg == null ? "" : msg);
            }
        });
    }

    /**
     * Returns true only for a non-empty phone that passes AppUtils.isValidPhone; otherwise reports
     * field 1 with the matching string resource and returns false. loginType is only forwarded for
     * event selection.
     */
    public boolean validatePhone(String phone, int loginType) {
        boolean isValid = false;
        if (StringUtils.isEmpty(phone)) {
            view.showFieldError(loginType, 1, R.string.error_null_phone);
        } else if(!AppUtils.isValidPhone(phone)) {
            view.showFieldError(loginType, 1, R.string.error_invalid_phone);
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Accepts only codes that pass AppUtils.isValidCode6; on failure it reports field 3, which the
     * activity maps to focusing the code input.
     */
    public boolean validateVerifyCode(String code, int loginType) {
        boolean isValid = false;
        if (!AppUtils.isValidCode6(code)) {
            view.showFieldError(loginType, 3, R.string.error_invalid_verify_code);
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void sendVerifyCode(String phone, String ticket, String randstr, String appid) {
        if (!validatePhone(phone, 184)) {
            return;
        }

        // ticket, randstr and appid are null on the first attempt from the button, and carry the
        // captcha result when the code is resent after showCaptcha.
        RequestController.INSTANCE.getVerify(phone, "login_and_register", ticket, randstr, appid, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                view.onVerifyCodeSent();
            }

            @Override
            public void onFailed(int code, String msg) {
                // Codes 1305, 1306 and 1308 ask the view for a captcha instead of an error. 1305
                // does so silently; the other two also toast the server message. Example: 1306
                // gives a toast, the captcha dialog and an enabled button.
                if (code == 1305 || code == 1306 || code == 1308) {
                    if (code != 1305) {
                        view.showToast(msg);
                    }
                    view.showCaptcha();
                    view.setVerifyCodeEnabled(true);
                    return;
                }
                // Every failure path re-enables the send button so the user can retry.
                view.setVerifyCodeEnabled(true);
                view.showVerifyError(msg);
            }

            @Override
            public void onException(Throwable e, String msg) {
                view.setVerifyCodeEnabled(true);
                view.showVerifyError(msg == null ? "" : msg);
            }
        });
    }

    @Override
    public void fetchRegisterGiveawayCount() {
        RequestController.INSTANCE.getRegisterGiveawayCount(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                RegisterGiveawayCount giveawayCount = (RegisterGiveawayCount) response.data;
                // A null payload is ignored. Failures and exceptions of this request and of the
                // bulletin request are dropped silently.
                if (giveawayCount != null) {
                    view.showGiveawayCount(giveawayCount.count);
                }
            }

            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Throwable e, String msg) {

            }
        });
    }

    @Override
    public void fetchBulletin(int type) {
        RequestController.INSTANCE.getBulletin(type, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                // The payload may be null; the activity's showBulletin checks for that.
                view.showBulletin((BulletinRes) response.data);
            }

            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Throwable e, String msg) {

            }
        });
    }
}
