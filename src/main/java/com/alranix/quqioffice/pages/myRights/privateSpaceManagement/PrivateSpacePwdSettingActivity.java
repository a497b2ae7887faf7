/*
 * Sets the private-space password in two rounds on one screen. Digits go into a single edit text
 * and are mirrored, one per TextView, into the pin-code views, and submit is enabled once six are
 * typed. The first submit stores the entry in firstPassword and clears the field; the second
 * compares against it. A match sends firstPassword with requestToken for the personal team, then
 * opens the management page and finishes; a mismatch opens a dialog that either restarts both
 * rounds or closes the page.
 */
package com.alranix.quqioffice.pages.myRights.privateSpaceManagement;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.BkEditText;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.InputMethodUtils;

import app.dialog.CommonDialog;
import app.callback.DialogCallback;

@Route(path = "/app/privateSpacePwdSetting")
public class PrivateSpacePwdSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by the ARouter injector in setupListeners; while null, submitPassword sends nothing.
     */
    @Autowired(name = "REQUEST_TOKEN")
    public String requestToken;

    private TextView[] pinCodeViews;
    private TextView submitView;
    private TextView tipView;
    private BkEditText passwordInput;

    /**
     * Empty or null means the first round is still running; after that it holds the first entry
     * until the dialog resets it.
     */
    private String firstPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.space_pwd_setting_layout;
    }

    @Override
    protected void initView() {
        toolbar.setTitle("私密空间密码设置");

        tipView = findViewById(R.id.tv_tip);
        passwordInput = findViewById(R.id.et_input);
        submitView = findViewById(R.id.tv_submit);

        LinearLayout codeLayout = findViewById(R.id.ll_pin_codes);
        // The array has one slot per child of the layout, so a child that is not a TextView leaves
        // a null slot.
        pinCodeViews = new TextView[codeLayout.getChildCount()];
        for (int i = 0; i < codeLayout.getChildCount(); i++) {
            View child = codeLayout.getChildAt(i);
            if (child instanceof TextView) {
                pinCodeViews[i] = (TextView) child;
            }
        }

        codeLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupListeners() {
        // Injection happens here rather than in initData, so requestToken is set before submit can
        // be clicked.
        ARouter.getInstance().inject(this);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input longer than the number of slots is not mirrored, and submit enabling is
                // not updated either; the views keep their previous text.
                if (pinCodeViews.length < s.length()) return;
                for (int i = 0; i < pinCodeViews.length; i++) {
                    // Mirroring stops at the first null slot, and the submit state is then left
                    // unchanged.
                    if (pinCodeViews[i] == null) return;
                    if (i < s.length()) {
                        pinCodeViews[i].setText(String.valueOf(s.charAt(i)));
                    } else {
                        pinCodeViews[i].setText("");
                    }
                }
                // Five characters keep submit disabled; six or more enable it.
                submitView.setEnabled(s.length() >= 6);
            }
        });
        passwordInput.requestFocus();
        passwordInput.setOnEditTextKeyBackListener(new BkEditText.KeyBackListener() {
            @Override
            public void onKeyBack() {
                finish();
            }
        });

        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pin_codes: {
                if (passwordInput != null) {
                    passwordInput.requestFocus();
                    InputMethodUtils.showKeyboard(passwordInput);
                }
                break;
            }
            case R.id.tv_submit: {
                Editable password = passwordInput.getText();
                // Repeats the six-character rule in case a click arrives while the field is short.
                if (password == null || password.length() < 6) return;
                String pwd = password.toString();
                // Example: entering "123456" first stores it and clears the field; entering
                // "123456" again submits it, while "654321" opens the mismatch dialog.
                if (TextUtils.isEmpty(firstPassword)) {
                    firstPassword = pwd;
                    tipView.setText("请再次输入以确认");
                    passwordInput.setText("");
                } else {
                    if (firstPassword.equals(pwd)) {
                        submitPassword();
                    } else {
                        showMismatchDialog();
                    }
                }
                break;
            }
        }
    }

    public void showMismatchDialog() {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
        builder.setTitle("设置失败");
        builder.setMessage("两次输入不一致，请重新设置");
        builder.setCancelText("放弃设置");
        builder.setConfirmText("立即设置");
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                tipView.setText("请输入6位数字密码");
                // Clearing firstPassword makes the next submit count as the first round again.
                firstPassword = "";
                passwordInput.setText("");
            }

            @Override
            public void onCancel(boolean isBtnClick) {
                finish();
            }
        });
        builder.create();
    }

    public void submitPassword() {
        // With no token, or no first entry, no request is made and no loading indicator is shown.
        if (requestToken == null || firstPassword == null) return;
        showLoading("");
        Team personalTeam = SessionManager.getInstance().getPersonalTeam();
        // Team id 0 is sent when the session has no personal team.
        long teamId = personalTeam != null ? personalTeam.quqiId : 0;
        RequestController.INSTANCE.setPrivateSpacePwd(teamId, requestToken, firstPassword, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                hideLoading();
                showToast("密码设置成功");
                openSpaceManagementAndFinish();
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                showToast(msg);
            }

            @Override
            public void onException(Throwable t, String msg) {
                hideLoading();
                showToastWithFallback(msg, "设置失败");
            }
        });
    }

    public void openSpaceManagementAndFinish() {
        // Navigates to the management page before finishing; that page reloads its status when it
        // receives a new intent.
        ARouter.getInstance().build("/app/privateSpaceManagement").navigation();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus returns to the hidden input whenever the page resumes, so typing keeps feeding the
        // pin-code views.
        if (passwordInput != null) passwordInput.requestFocus();
    }
}
