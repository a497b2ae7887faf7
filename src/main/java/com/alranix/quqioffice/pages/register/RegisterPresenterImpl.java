package com.alranix.quqioffice.pages.register;

import com.alranix.quqioffice.model.RegisterData;

import java.lang.ref.WeakReference;

/**
 * Forwards screen actions to RegisterModelImpl and model callbacks to the screen. The view is held
 * weakly and dereferenced without a null check, so calls assume the screen is still alive.
 */
public class RegisterPresenterImpl implements RegisterCallback, RegisterPresenter {
    RegisterModel model;
    WeakReference<RegisterView> viewRef;

    public RegisterPresenterImpl(RegisterView view) {
        viewRef = new WeakReference<>(view);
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
        viewRef.get().onRegisterSuccess(registerData);
    }

    @Override
    public void onRegisterFailed(String err) {
        // The message reaches the view twice: as a toast here and again through onRegisterFailed.
        viewRef.get().showToast(err);
        viewRef.get().onRegisterFailed(err);
    }

    @Override
    public void hideLoading() {
        viewRef.get().hideLoading();
    }

    @Override
    public void showCaptchaDialog() {
        viewRef.get().showCaptchaDialog();
    }

    @Override
    public void showLoading(String msg) {
        viewRef.get().showLoading(msg);
    }

    @Override
    public void startCountdown() {
        viewRef.get().startCountdown();
    }

    @Override
    public void setVerifyButtonState(boolean clickable, String title) {
        viewRef.get().setVerifyButtonState(clickable, title);
    }

    @Override
    public void showToast(String msg) {
        viewRef.get().showToast(msg);
    }

    @Override
    public void showFieldError(int field, int resId) {
        viewRef.get().showFieldError(field, resId);
    }

    @Override
    public void checkPassport(long passportId) {
        model.checkPassport(passportId);
    }

    @Override
    public void retryCheckPassport(long passportId) {
        viewRef.get().retryCheckPassport(passportId);
    }

}
