/*
 * Implements the password login model. It checks the phone, then the password, and reports any
 * failure as a typed field error. Only when both pass does it show loading and call
 * RequestController.loginByPwd. Each of the three HTTP outcomes hides loading before reporting an
 * error or success data to the callback.
 */
package com.alranix.quqioffice.pages.login.pwdLogin;

import android.text.TextUtils;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.LoginData;
import com.alranix.quqioffice.util.AppUtils;

public class PwdLoginModelImpl  implements PwdLoginModel{
    PwdLoginCallback callback;
    public PwdLoginModelImpl(PwdLoginCallback callback){
        this.callback = callback;
    }
    @Override
    public void login(String phone,String password) {
        // The && short-circuits, so a bad phone means the password is never checked and only one
        // field error is reported. The same errCode goes to both checks, and the presenter drops
        // it.
        if (this.validatePhone(phone, 0x346) && this.validatePassword(password, 0x346)) {
            // Loading is shown only after validation passes, so a field error never leaves a
            // spinner showing.
            this.callback.showLoading("登录中...");
            RequestController.INSTANCE.loginByPwd(phone, password, new HttpCallback() {
                @Override
                public void onException(Throwable e, String msg) {
                    PwdLoginModelImpl.this.callback.hideLoading();
                    // A null exception message is replaced with a fixed fallback so the error
                    // toast is never empty.
                    if (msg == null) msg = "登录失败";
                    PwdLoginModelImpl.this.callback.showLoginError(msg);
                }

                @Override
                public void onFailed(int errCode, String msg) {
                    PwdLoginModelImpl.this.callback.hideLoading();
                    PwdLoginModelImpl.this.callback.showLoginError(msg);
                }

                @Override
                public void onSuccess(ESResponse res, boolean cache) {
                    PwdLoginModelImpl.this.callback.hideLoading();
                    // res.data is cast to LoginData without a null check; the activity copes with
                    // null data.
                    PwdLoginModelImpl.this.callback.onLoginSuccess((LoginData) res.data);
                }
            });
        }
    }
    /**
     * An empty or null password reports the missing-password string, and a non-empty one failing
     * AppUtils.isValidPassword reports the invalid string. Both use type 2.
     */
    public boolean validatePassword(String password,int errCode){
        boolean alid = false;
        if (TextUtils.isEmpty(password)) {
            this.callback.notifyFieldError(errCode, 2, R.string.error_null_password);

        } else if (!AppUtils.isValidPassword(password)) {
            this.callback.notifyFieldError(errCode, 2, R.string.error_invalid_password);
        } else {
            alid = true;
        }
        return alid;
    }
    /**
     * The same two-step check as validatePassword but with type 1 and the phone strings; only a
     * non-empty, valid phone returns true.
     */
    public boolean validatePhone(String phone,int errCode){
        boolean valid = false;
        if (TextUtils.isEmpty(phone)) {
            this.callback.notifyFieldError(errCode, 1, R.string.error_null_phone);
        } else if (!AppUtils.isValidPhone(phone)) {
            this.callback.notifyFieldError(errCode, 1, R.string.error_invalid_phone);
        }else{
            valid = true;
        }
        return valid;
    }



}
