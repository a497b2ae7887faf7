/*
 * Registration screen: reads phone, verification code, name, password and confirmation from the
 * form and hands them to a RegisterPresenterImpl created in initView. The presenter calls back
 * here to run the 60-second resend countdown, show the captcha dialog, toggle the resend button,
 * focus a field that failed validation, and schedule passport rechecks one second apart on
 * retryHandler. On success it stores the phone and passport id and finishes with RESULT_OK.
 * onDestroy cancels any pending recheck and the countdown.
 */
package com.alranix.quqioffice.pages.register;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.listeners.OnPairSelectedListener;
import com.alranix.quqioffice.model.RegisterData;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.widget.VerifyCodeDialog;
import com.umeng.analytics.MobclickAgent;

@Route(path = "/app/register")
public class RegisterActivity extends BaseActivity implements RegisterView, View.OnClickListener {

    private EditText etPhone;
    private EditText etVerifyCode;
    private TextView tvGetVerifyCode;
    private EditText etName;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private RegisterPresenter presenter;
    /**
     * Bound to the thread that creates the activity, so delayed rechecks run on the UI thread.
     */
    private final Handler retryHandler = new Handler();
    /**
     * Only one countdown runs at a time; startCountdown replaces the previous one.
     */
    private CountDownTimer countdownTimer;

    @Override
    protected void onDestroy() {
        // Dropping queued rechecks and the timer keeps them from touching views after the screen
        // is gone.
        retryHandler.removeCallbacksAndMessages(null);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {

    }


    @Override
    protected int getLayoutId() {
        return R.layout.register_activity_layout;
    }

    @Override
    protected void setupListeners() {
        MobclickAgent.onEvent(context, "RegisterPageEnter");
    }

    @Override
    protected void initView() {
        toolbar.setTitle("注册");
        toolbar.setLeftIconVisible(View.VISIBLE);
        // The presenter exists before any click listener is attached below, so every tap finds it
        // set.
        presenter = new RegisterPresenterImpl(this);
        etPhone = findViewById(R.id.et_phone);
        etVerifyCode = findViewById(R.id.et_verify_code);
        tvGetVerifyCode = findViewById(R.id.tv_get_verify_code);
        etName = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);

        findViewById(R.id.bt_register).setOnClickListener(this);
        tvGetVerifyCode.setOnClickListener(this);
        findViewById(R.id.tv_goto_login).setOnClickListener(this);
        findViewById(R.id.tv_terms).setOnClickListener(this);
    }

    @Override
    public void showCaptchaDialog() {
        // A dialog cannot be shown for a finishing activity, so the request is dropped.
        if (isFinishing()) {
            return;
        }
        VerifyCodeDialog.VerifyCodeDialogBuilder builder = new VerifyCodeDialog.VerifyCodeDialogBuilder(context);
        builder.setCallback(new OnPairSelectedListener() {
            @Override
            public void onPairSelected(String captchaCode, String captchaId) {
                // The listener delivers the code first and then the id, while sendVerifyCode takes
                // the id first and then the code.
                presenter.sendVerifyCode(etPhone.getText().toString(), captchaId, captchaCode);
            }
        });
        builder.build().show();
    }

    @Override
    public void retryCheckPassport(final long passportId) {
        // Each failed check schedules exactly one new attempt a second later; the chain ends when
        // the model reports success or an exception.
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.checkPassport(passportId);
            }
        }, 1000l);
    }

    @Override
    public void startCountdown() {
        // Cancelling first stops an older timer from writing into the same button.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Example: 45300 ms left shows "45s", by integer division.
                tvGetVerifyCode.setText(millisUntilFinished / 1000 + "s");
            }

            public void onFinish() {
                // The button stays disabled through the countdown and is re-enabled only here.
                setVerifyButtonState(true, "重新发送");
            }
        }.start();
    }

    @Override
    public void onRegisterSuccess(RegisterData data) {
        // The phone is taken from the form, not from the response.
        AppPreferences.getInstance().setUserPhone(etPhone.getText().toString());
        if (data != null) {
            // When data is null, no user id is stored.
            SessionManager.getInstance().setUserId(data.passportId);
        }
        MobclickAgent.onEvent(context, "RegisterByPhoneCodeSuccess");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRegisterFailed(String err) {
        // Clears the code so the user enters a fresh one.
        etVerifyCode.setText("");
        if (!TextUtils.isEmpty(err)) {
            showToast(err);
        }
    }

    @Override
    public void setVerifyButtonState(boolean clickable, String title) {
        tvGetVerifyCode.setEnabled(clickable);
        tvGetVerifyCode.setText(title);
    }

    @Override
    public void showFieldError(int fieldType, int resId) {
        showToast(getString(resId));
        // Field numbers match RegisterModelImpl's validators; 3, used for the name, falls to
        // default and only gets the toast.
        switch (fieldType) {
            case 1: {
                etPhone.requestFocus();
                break;
            }
            case 2: {
                etVerifyCode.requestFocus();
                break;
            }
            case 4: {
                etPassword.requestFocus();
                break;
            }
            case 5: {
                etConfirmPassword.requestFocus();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_register:
                presenter.register(etPhone.getText().toString(), etVerifyCode.getText().toString(), etName.getText().toString(),
                        etPassword.getText().toString(), etConfirmPassword.getText().toString());
                break;
            case R.id.tv_get_verify_code:
                // A plain tap sends no captcha; the model asks for one through showCaptchaDialog
                // when the server's reply calls for it.
                presenter.sendVerifyCode(etPhone.getText().toString(), null, null);
                break;
            case R.id.tv_goto_login: {
                // Closes the screen without setting a result.
                finish();
                break;
            }
            case R.id.tv_terms: {
                ARouter.getInstance().build("/app/outerWebPage")
                        .withString("WEB_PAGE_URL", "/p/tiaokuan.html")
                        .navigation();
                break;
            }
            default:
                break;
        }
    }
}
