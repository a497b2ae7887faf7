/*
 * Runs a two-step PIN setup screen where the user types a code into one input, and each character
 * is mirrored into a row of digit boxes. A text watcher drives the whole flow: it keeps the first
 * complete entry in firstPin and compares the second entry against it. The code is saved only when
 * both entries match. A mismatch opens a dialog that either restarts entry or leaves the screen.
 * On success, PIN also becomes the active lock type when the screen was opened from the security
 * switch, and then the security settings page is opened.
 */
package com.alranix.quqioffice.pages.SecuritySettings;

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
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.InputMethodUtils;
import com.alranix.quqioffice.pages.base.BaseActivity;

import app.callback.DialogCallback;
import app.dialog.CommonDialog;
import app.util2.LogUtils;

@Route(path = "/app/pinLockSetting")
public class PinLockSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by ARouter injection from the IS_OPEN_BY_SWITCH extra; when true, a successful setup
     * also makes PIN the active lock type.
     */
    @Autowired(name = "IS_OPEN_BY_SWITCH")
    public boolean isOpenBySwitch;

    /**
     * Holds one slot for each child of the box row, indexed by child position; a child that is not
     * a TextView leaves its slot null.
     */
    private TextView[] pinCodeViews;
    private BkEditText pinInput;
    private TextView tipView;

    // PIN from the first entry, compared against the second entry
    private String firstPin;

    @Override
    protected void setupListeners() {
        // Injection runs first so that isOpenBySwitch holds the launch extra before finishSetting
        // can read it.
        ARouter.getInstance().inject(this);
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.log("afterTextChanged: length = " + s.length());
                // Input longer than the number of boxes is ignored entirely, and the boxes keep
                // what they showed before.
                if (pinCodeViews.length < s.length()) {
                    return;
                }

                for (int i = 0; i < pinCodeViews.length; i++) {
                    // A null slot stops the update, so boxes after a child that is not a TextView
                    // are never filled.
                    if (pinCodeViews[i] == null) {
                        return;
                    }
                    // With four boxes and input "12", the boxes show "1" and "2", followed by two
                    // empty boxes.
                    if (i < s.length()) {
                        pinCodeViews[i].setText(String.valueOf(s.charAt(i)));
                    } else {
                        pinCodeViews[i].setText("");
                    }
                }
                // A code counts as complete at four characters, whatever the number of boxes.
                if (s.length() < 4) {
                    return;
                }
                if (TextUtils.isEmpty(firstPin)) {
                    firstPin = s.toString();
                    tipView.setText("请再次输入想要设置的锁屏码");
                    // Clearing the input runs this watcher again with length zero; that pass
                    // blanks the boxes and stops at the length check, ready for the second entry.
                    pinInput.setText("");
                } else {
                    if (firstPin.equals(s.toString())) {
                        AppPreferences.getInstance().setAppPinLockCode(firstPin);
                        showToast("锁屏码设置成功");
                        finishSetting();
                    } else {
                        // firstPin is kept here, and the dialog decides whether to restart or
                        // leave.
                        showMismatchDialog();
                    }
                }
            }
        });
        pinInput.requestFocus();
        pinInput.setOnEditTextKeyBackListener(new BkEditText.KeyBackListener() {
            @Override
            public void onKeyBack() {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        toolbar.setTitle("设置锁屏码");
        tipView = findViewById(R.id.tv_tip);
        pinInput = findViewById(R.id.et_input);
        LinearLayout view = findViewById(R.id.ll_pin_codes);
        pinCodeViews = new TextView[view.getChildCount()];
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof TextView) {
                pinCodeViews[i] = (TextView) child;
            }
        }
        view.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pin_lock_setting_layout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_pin_codes) {
            if (pinInput != null) {
                pinInput.requestFocus();
                InputMethodUtils.showKeyboard(pinInput);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pinInput != null) {
            pinInput.requestFocus();
        }
    }

    public void showMismatchDialog() {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
        builder.setTitle("设置失败");
        builder.setMessage("锁屏码两次输入不一致，请重新设置");
        builder.setCancelText("放弃设置");
        builder.setConfirmText("立即设置");
        builder.setListener(new DialogCallback() {
            @Override
            public void onCancel(boolean cancelByUser) {
                finish();
            }

            @Override
            public void onConfirm() {
                // An empty string makes the next complete entry count as the first one again.
                firstPin = "";
                pinInput.setText("");
                tipView.setText("请输入想要设置的锁屏码");
            }
        });
        builder.create();
    }

    public void finishSetting() {
        if (isOpenBySwitch) {
            AppPreferences.getInstance().setAppLockType(LockType.PIN);
        }
        ARouter.getInstance().build("/app/securitySettingsPage").navigation();
        finish();
    }
}
