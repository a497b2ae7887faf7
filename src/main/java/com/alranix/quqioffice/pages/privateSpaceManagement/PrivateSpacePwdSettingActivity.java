/*
 * Collects a six-digit password twice and sends it with the request token to set the current
 * team's private-space password. Typing goes into a single BkEditText whose characters are
 * mirrored into the pin-code TextViews, and the submit button enables at six characters. The first
 * submit stores the input in firstInput and clears the field. The second submit compares the two,
 * calling submitPassword on a match and showMismatchDialog otherwise. requestToken arrives only
 * through the ARouter injection in bindEvents, which must run before a submit can send anything.
 */
package com.alranix.quqioffice.pages.privateSpaceManagement;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.ui.dialog.DialogHelper;
import com.base.ui.listener.DialogCallback;
import com.base.common.utils.Logger;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.prirevio.library.widget.BkEditText;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.manager.UserManager;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.utils.KeyboardUtils;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.pages.base.BaseActivity;

@Route(path = "/app/privateSpacePwdSetting")
public class PrivateSpacePwdSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView tipText;
    private BkEditText inputEditText;
    private TextView submitButton;
    /**
     * One slot per child of the pin-code layout, in child order; a slot whose child isn't a
     * TextView stays null.
     */
    private TextView[] pinCodes;

    /**
     * First entry awaiting confirmation; null or empty makes the next submit count as a first
     * entry.
     */
    private String firstInput;

    /**
     * Supplied through the REQUEST_TOKEN extra; submitPassword does nothing while it is null.
     */
    @Autowired(name = "REQUEST_TOKEN")
    public String requestToken;


    public void navigateToSpaceManagement() {
        ARouter.getInstance().build("/app/privateSpaceManagement").navigation();
        // Finishing drops this page, so going back from the management page doesn't return here.
        finish();
    }

    public void submitPassword() {
        if (requestToken == null || firstInput == null) {
            return;
        }
        showLoading("");
        Team team = UserManager.getInstance().getCurrentTeam();
        // With no current team the request is sent with id 0.
        long teamQuqiId = 0;
        if (team != null) {
            teamQuqiId = team.quqiId;
        }
        RequestController.INSTANCE.setPrivateSpacePwd(teamQuqiId, requestToken, firstInput,
                new HttpCallback() {
                    @Override
                    public void onException(Throwable e, String msg) {
                        hideLoading();
                        showError(msg, "设置失败");
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        hideLoading();
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(ESResponse res) {
                        hideLoading();
                        showToast("密码设置成功");
                        navigateToSpaceManagement();
                    }
                });
    }

    /**
     * Confirm restarts from the first entry by clearing firstInput, the field and the tip; cancel
     * closes the page.
     */
    public void showMismatchDialog() {
        DialogHelper.Builder dialog = new DialogHelper.Builder(context);
        dialog.setTitle("设置失败");
        dialog.setMessage("两次输入不一致，请重新设置");
        dialog.setNegativeButton("放弃设置");
        dialog.setPositiveButton("立即设置");
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onConfirm() {
                // Set to empty rather than null; the submit branch uses TextUtils.isEmpty, so both
                // count as no first entry.
                firstInput = "";
                inputEditText.setText("");
                tipText.setText("请输入6位数字密码");
            }

            @Override
            public void onCancel(boolean byUser) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.space_pwd_setting_layout;
    }

    @Override
    protected void initViews() {
        toolbar.setTitle("私密空间密码设置");
        tipText = findViewById(R.id.tv_tip);
        inputEditText = findViewById(R.id.et_input);
        submitButton = findViewById(R.id.tv_submit);

        LinearLayout codeLayout = findViewById(R.id.ll_pin_codes);
        // Sized by the child count so index i matches child i even when some children are skipped.
        pinCodes = new TextView[codeLayout.getChildCount()];
        for (int i = 0; i < codeLayout.getChildCount(); i++) {
            View child = codeLayout.getChildAt(i);
            if (!(child instanceof TextView)) {
                continue;
            }
            pinCodes[i] = (TextView)child;

        }
        // Tapping the pin-code row focuses the edit text and raises the keyboard.
        codeLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pin_codes:
                if (inputEditText != null) {
                    inputEditText.requestFocus();
                    KeyboardUtils.showKeyboard(inputEditText);
                }
                break;

            case R.id.tv_submit:
                Editable content = inputEditText.getText();
                // Fewer than six characters make the tap do nothing.
                if (content == null || content.length() < 6) {
                    return;
                }

                String s = content.toString();
                if (TextUtils.isEmpty(firstInput)) {
                    // 第一次输入，清空输入框后要求再次输入确认
                    firstInput = s;
                    tipText.setText("请再次输入以确认");
                    inputEditText.setText("");

                } else {
                    // On a mismatch firstInput is kept until the user chooses to retry in the
                    // dialog.
                    if (firstInput.equals(s)) {
                        submitPassword();
                    } else {
                        showMismatchDialog();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (inputEditText != null) {
            inputEditText.requestFocus();
        }
    }

    @Override
    protected void bindEvents() {
        // Fills requestToken from the intent before any submit can reach submitPassword.
        ARouter.getInstance().inject(this);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.log("afterTextChanged: length = " + s.length());
                // Text longer than the slot count leaves the boxes and the button as they were;
                // with six slots, a seventh character changes nothing.
                if (pinCodes.length < s.length()) {
                    return;
                }
                // 将输入内容逐位显示到各个密码格中
                for (int i = 0; i < pinCodes.length; i++) {
                    // Returns at the first null slot, so later slots and the submit button are not
                    // updated.
                    if (pinCodes[i] == null) {
                        return;
                    }
                    if (i < s.length()) {
                        pinCodes[i].setText(String.valueOf(s.charAt(i)));
                    } else {
                        pinCodes[i].setText("");
                    }
                }
                // Enabled at six or more characters, matching the length check in onClick.
                submitButton.setEnabled(s.length() >= 6);
            }
        });

        inputEditText.requestFocus();
        // The back key pressed in the field closes the page.
        inputEditText.setOnEditTextKeyBackListener(new BkEditText.OnEditTextKeyBackListener() {
            @Override
            public void onKeyBack() {
                finish();
            }
        });

        submitButton.setOnClickListener(this);

    }
}
