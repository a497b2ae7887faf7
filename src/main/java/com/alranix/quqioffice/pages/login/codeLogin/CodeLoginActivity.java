/*
 * Runs the code-entry step of phone login for the number passed in the route. The activity is the
 * view for CodeLoginPresenter: it forwards resend, captcha and login actions to the presenter, and
 * receives giveaway counts, captcha requests, errors and login success back through CodeLoginView
 * callbacks. On entry it clears the session, disconnects the web socket and starts a 60-second
 * resend countdown. A single EditText holds the typed code and mirrors each character into a row
 * of TextViews. A successful login stores the phone, reports analytics and finishes with
 * RESULT_OK.
 */
package com.alranix.quqioffice.pages.login.codeLogin;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.socket.WebSocketHelper;
import com.alranix.quqioffice.model.BulletinRes;
import com.alranix.quqioffice.model.LoginData;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.AppUtils;
import com.alranix.quqioffice.util.InputMethodUtils;
import com.alranix.quqioffice.utils.channelSDK.ChannelTracker;
import com.alranix.quqioffice.utils.transfer.TransferManager;
import com.alranix.quqioffice.widget.captchaView.CaptchaListener;
import com.alranix.quqioffice.widget.captchaView.CaptchaView;
import com.umeng.analytics.MobclickAgent;

@Route(path = "/app/loginByCodePage")
public class CodeLoginActivity extends BaseActivity implements CodeLoginView, View.OnClickListener {

    /**
     * Set by the injection call in setupListeners; the tip text and every presenter request read
     * it.
     */
    @Autowired(name = "phone")
    public String phone;
    CodeLoginPresenter presenter;
    /**
     * One slot per child of the code row. A slot whose child is not a TextView stays null and
     * stops the mirroring loop in afterTextChanged.
     */
    private TextView[] codeViews;
    private TextView loginButton, getCodeText, phoneText;
    private EditText inputEdit;
    private CaptchaView captchaView;
    /**
     * The current resend countdown; it is cancelled on each restart and in onDestroy so ticks stop
     * touching the views.
     */
    private CountDownTimer timer;

    @Override
    public void setVerifyCodeEnabled(boolean enabled) {
        getCodeText.setEnabled(enabled);
        getCodeText.setText(enabled ? Html.fromHtml("没有收到验证码？<font color='#018CFF'>再次发送</font>") : getString(R.string.get_verify_code_retry));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_by_code_activity_layout;
    }

    @Override
    protected void initView() {
        MobclickAgent.onEvent(context, "com.alranix.quqioffice.pages.login.codeLogin.CodeLoginActivity");
        toolbar.setTitle("输入验证码");
        presenter = new CodeLoginPresenterImpl(this);
        phoneText = findViewById(R.id.tv_phone);
        getCodeText = findViewById(R.id.tv_get_verify_code);
        inputEdit = findViewById(R.id.et_input);
        loginButton = findViewById(R.id.bt_login);
        captchaView = findViewById(R.id.captcha_view);

        LinearLayout layout = findViewById(R.id.ll_codes_input);
        // Sized by the child count, so indexes line up with the row's children even if some slots
        // stay null.
        codeViews = new TextView[layout.getChildCount()];
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            if (view instanceof TextView) {
                codeViews[i] = (TextView) view;
            }
        }

        layout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Clears any previous session before any login request is made from this page.
        SessionManager.getInstance().clearSession();
        WebSocketHelper.getInstance().disconnect();
        // Shows the tip with a count of 100 first; showGiveawayCount overwrites it when the
        // presenter reports a count.
        phoneText.setText(getString(R.string.get_verify_code_tip, 100, phone));
        getCodeText.setText(Html.fromHtml("没有收到验证码？<font color='#018CFF'>再次发送</font>"));
        // The resend link starts disabled and counts down for 60 seconds as soon as the page
        // opens.
        startCountdown();
        presenter.fetchRegisterGiveawayCount();
    }

    @Override
    public void showGiveawayCount(int count) {
        phoneText.setText(getString(R.string.get_verify_code_tip, count, phone));
    }

    @Override
    public void showBulletin(BulletinRes bulletinRes) {

    }

    @Override
    protected void setupListeners() {
        ARouter.getInstance().inject(this);
        LaunchState.getInstance().enteredFromOutside = false;
        LaunchState.getInstance().lockScreenPending = false;

        TransferManager.stopTransfer(this);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text longer than the slot count is ignored entirely; with 6 slots and 7
                // characters, the slots and the button keep their previous state.
                if (codeViews.length < s.length()) {
                    return;
                }

                // Fills one slot per typed character and clears the rest: with 6 slots and "123",
                // slots 0 to 2 show 1, 2 and 3, and slots 3 to 5 are emptied.
                for (int i = 0; i < codeViews.length; i++) {
                    if (codeViews[i] == null) {
                        return;
                    }
                    if (i < s.length()) {
                        codeViews[i].setText(s.charAt(i) + "");
                    } else {
                        codeViews[i].setText("");
                    }
                }
                // Reached only when no slot was null; the button is enabled only when
                // AppUtils.isValidCode6 accepts the whole text.
                loginButton.setEnabled(AppUtils.isValidCode6(s.toString()));
            }
        });

        loginButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        inputEdit.requestFocus();

        // A solved captcha resends the code with its ticket, random string and app id; a captcha
        // error leaves the page as it is.
        captchaView.setListener(new CaptchaListener() {
            @Override
            public void onSuccess(String appid, String randstr, String ticket) {
                presenter.sendVerifyCode(phone, ticket, randstr, appid);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * RESULT_OK tells the calling screen that login completed here.
     */
    public void finishWithResult(){
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showCaptcha() {
        // No captcha is loaded once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        captchaView.loadCaptcha();
    }

    @Override
    public void startCountdown() {
        getCodeText.setEnabled(false);
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeText.setText(getString(R.string.get_verify_code_retrying, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                setVerifyCodeEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verify_code:
                // Clears the typed code, then requests a resend with null captcha fields; the
                // captcha listener uses the same call with real values.
                inputEdit.setText("");
                presenter.sendVerifyCode(phone, null,null,null);
                break;
            case R.id.bt_login:
                MobclickAgent.onEvent(context,"CodeLoginEnter");
                // Sends whatever text is present; the button can only be tapped while isValidCode6
                // accepted the last text change.
                presenter.loginByVerifyCode(phone, inputEdit.getText().toString());
                break;
            case R.id.ll_codes_input:
                // Tapping the code row moves focus back to the input and opens the keyboard, so
                // the digit slots act as one field.
                if (inputEdit != null) {
                    inputEdit.requestFocus();
                    InputMethodUtils.showKeyboard(inputEdit);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        // Releases the captcha view's resources once the window detaches.
        super.onDetachedFromWindow();
        if (captchaView != null) {
            captchaView.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then return the newer intent's extras instead of those from the
        // original launch.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(inputEdit!=null) {
            inputEdit.requestFocus();
        }
    }

    @Override
    public void onLoginSuccess(LoginData loginData, String loginEventId, String channelEventKey) {
        // The phone is saved even when loginData is null. The channel report needs a non-null
        // event key plus a registered account or a non-zero quqiId; with isRegistered false and
        // quqiId 0 it is skipped.
        AppPreferences.getInstance().setUserPhone(this.phone);
        if (loginData != null) {
            SessionManager.getInstance().setUserId(loginData.passportId);
            if ((loginData.isRegistered || loginData.quqiId != 0) && channelEventKey != null) {
                ChannelTracker.report(context, channelEventKey, true);
            }
        }
        if(!TextUtils.isEmpty(loginEventId)){
            MobclickAgent.onEvent(context,loginEventId);
        }
        finishWithResult();

    }

    @Override
    public void showFieldError(int field, @StringRes int message, String eventId) {
        // Shows the message resource, returns focus to the input for a retry, and logs the event
        // only when an id is given.
        showToastRes(message);
        inputEdit.requestFocus();
        if(!TextUtils.isEmpty(eventId)){
            MobclickAgent.onEvent(context,eventId);
        }
    }

    @Override
    public void showMessage(String message,String eventId) {
        // Both parts are optional: an empty event id logs nothing, and an empty message shows no
        // toast.
        if(!TextUtils.isEmpty(eventId)){
            MobclickAgent.onEvent(context,eventId);
        }
        if(!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

}
