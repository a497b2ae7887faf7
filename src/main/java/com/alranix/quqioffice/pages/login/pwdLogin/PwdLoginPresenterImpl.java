/*
 * Connects the login activity and model. It is the model's callback and forwards each report to
 * the view. It holds the view weakly and passes login calls straight to the model it creates.
 * Every forward is dropped when the view has been collected.
 */
package com.alranix.quqioffice.pages.login.pwdLogin;

import com.alranix.quqioffice.model.LoginData;

import java.lang.ref.WeakReference;

public class PwdLoginPresenterImpl implements PwdLoginCallback, PwdLoginPresenter {
    /**
     * Weak, so a pending HTTP callback does not keep a finished activity alive; results that
     * arrive later are ignored.
     */
    private WeakReference<PwdLoginView> viewRef;
    private PwdLoginModel model;
    public PwdLoginPresenterImpl(PwdLoginView view){
        viewRef = new WeakReference<>(view);
        // The model reports back to this presenter, so the model and presenter live and die
        // together.
        model = new PwdLoginModelImpl(this);
    }
    @Override
    public void showLoginError(String errMsg) {
        PwdLoginView view = viewRef.get();
        if (view != null) view.showLoginError(errMsg);
    }

    @Override
    public void onLoginSuccess(LoginData data) {
        PwdLoginView view = viewRef.get();
        if (view != null) view.onLoginSuccess(data);
    }

    /**
     * errCode is not passed on; the view gets only the field type and message resource.
     */
    @Override
    public void notifyFieldError(int errCode, int type, int msgRes) {
        PwdLoginView view = viewRef.get();
        if (view != null) view.showFieldError(type,msgRes);
    }

    @Override
    public void hideLoading() {
        PwdLoginView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showLoading(String msg) {
        PwdLoginView view = viewRef.get();
        if (view != null) view.showLoading(msg);
    }

    @Override
    public void showToast(String msg) {
        PwdLoginView view = viewRef.get();
        if (view != null) view.showToast(msg);
    }

    @Override
    public void login(String phone, String password) {
        model.login(phone,password);
    }
}
