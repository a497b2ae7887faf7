/*
 * Mediates registration between the screen and the model. The constructor builds RegisterModelImpl
 * with this presenter as its callback, so screen requests go down to the model and the model's
 * results come back here to be passed on to the RegisterView. checkPassport is also called from
 * the view's delayed retry, closing the polling loop between model, presenter and activity.
 * onRegisterFailed also toasts the error before handing it to the view.
 */
package com.alranix.quqioffice.pages.register;

import com.alranix.quqioffice.model.RegisterData;

import java.lang.ref.WeakReference;

/**
 * Forwards screen actions to RegisterModelImpl and model callbacks to the screen. The view is held
 * weakly; every callback that can arrive after a request skips a view that has been collected.
 * showLoading and showFieldError run only from the screen's own taps.
 */
public class RegisterPresenterImpl implements RegisterCallback, RegisterPresenter {
    RegisterModel model;
    /**
     * Weak, so a pending request callback does not by itself keep the screen reachable.
     */
    WeakReference<RegisterView> viewRef;

    public RegisterPresenterImpl(RegisterView view) {
        viewRef = new WeakReference<>(view);
        // The model reports every result to this presenter.
        model = new RegisterModelImpl(this);
    }

    @Override
    public void sendVerifyCode(String phone, String captchaId, String captchaCode) {
        model.sendVerifyCode(phone, captchaId, captchaCode);
    }

    @Override
    public void register(String phone, String verifyCode, String name, String password, String confirmPassword) {
        model.register(phone, verifyCode, name, password, confirmPassword);
    }


    @Override
    public void onRegisterSuccess(RegisterData registerData) {
        RegisterView view = viewRef.get();
        if (view == null) {
            return;
        }
        view.onRegisterSuccess(registerData);
    }

    @Override
    public void onRegisterFailed(String err) {
        RegisterView view = viewRef.get();
        if (view == null) {
            return;
        }
        view.showToast(err);
        view.onRegisterFailed(err);
    }

    @Override
    public void hideLoading() {
        RegisterView view = viewRef.get();
        if (view == null) {
            return;
        }
        view.hideLoading();
    }

    @Override
    public void showCaptchaDialog() {
        RegisterView view = viewRef.get();
        if (view == null) {
            return;
        }
        view.showCaptchaDialog();
    }

    @Override
    public void showLoading(String msg) {
        viewRef.get().showLoading(msg);
    }

    @Override
    public void startCountdown() {
        RegisterView view = viewRef.get();
        if (view == null) {
            return;
        }
        view.startCountdown();
    }

    @Override
    public void setVerifyButtonState(boolean clickable, String title) {
        RegisterView view = viewRef.get();
        if (view == null) {
            return;
        }
        view.setVerifyButtonState(clickable, title);
    }

    @Override
    public void showToast(String msg) {
        RegisterView view = viewRef.get();
        if (view == null) {
            return;
        }
        view.showToast(msg);
    }

    @Override
    public void showFieldError(int field, int resId) {
        viewRef.get().showFieldError(field, resId);
    }

    @Override
    public void checkPassport(long passportId) {
        // Reached from the activity's retry Runnable one second after a failed check.
        model.checkPassport(passportId);
    }

    @Override
    public void retryCheckPassport(long passportId) {
        // If the screen is gone, no retry is scheduled and polling stops.
        RegisterView view = viewRef.get();
        if (view == null) {
            return;
        }
        view.retryCheckPassport(passportId);
    }

}
