package com.alranix.quqioffice.pages.login.pwdLogin;

import com.alranix.quqioffice.model.LoginData;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly so the presenter, which the model references, does not keep the activity
 * alive.
 */
public class PwdLoginPresenterImpl implements PwdLoginCallback, PwdLoginPresenter {
    private WeakReference<PwdLoginView> viewRef;
    private PwdLoginModel model;
    public PwdLoginPresenterImpl(PwdLoginView view){
        viewRef = new WeakReference<>(view);
        model = new PwdLoginModelImpl(this);
    }
    @Override
    public void showLoginError(String errMsg) {
        viewRef.get().showLoginError(errMsg);
    }

    @Override
    public void onLoginSuccess(LoginData data) {
        viewRef.get().onLoginSuccess(data);
    }

    @Override
    public void notifyFieldError(int errCode, int type, int msgRes) {
        // errCode is dropped. The view only needs the field type and the message.
        viewRef.get().showFieldError(type,msgRes);
    }

    @Override
    public void hideLoading() {
        viewRef.get().hideLoading();
    }

    @Override
    public void showLoading(String msg) {
        viewRef.get().showLoading(msg);
    }

    @Override
    public void showToast(String msg) {
        viewRef.get().showToast(msg);
    }

    @Override
    public void login(String phone, String password) {
        model.login(phone,password);
    }
}
