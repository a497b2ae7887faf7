/*
 * Shows a PIN unlock screen. Typing goes into a single input field, while a row of TextView slots
 * shows one mask per character typed so far. Once the input reaches four characters, the text is
 * compared with the stored PIN: a match finishes the page, and a mismatch clears the input and
 * shows a toast. Back pressed in the input, which the field reports through its key-back listener,
 * moves the task to the background. The password page opened from the forget link closes the lock
 * when it returns RESULT_OK.
 */
package com.alranix.quqioffice.pages.SecuritySettings;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.BkEditText;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.InputMethodUtils;

import app.util2.LogUtils;

@Route(path = "/app/pinLockPage")
public class PinLockPageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One entry per child of ll_pin_codes; an entry stays null when that child is not a TextView.
     */
    private TextView[] pinCodeViews;
    private BkEditText pinInput;
    private TextView changeAccountView, forgetPinView;

    @Override
    public void finish() {
        // The keyboard is hidden first, so it goes away together with the lock page.
        InputMethodUtils.hideKeyboard(pinInput);
        super.finish();
        overridePendingTransition(0, R.anim.fade_none);
    }

    @Override
    protected void initData() {}

    @Override
    protected void setupListeners() {
        ARouter.getInstance().inject(this);

        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text longer than the number of slots is ignored entirely, including the PIN
                // check. With four slots, for example, a fifth character returns here before any
                // comparison.
                if (pinCodeViews.length < s.length()) return;

                for (int i = 0; i < pinCodeViews.length; i++) {
                    // A null slot stops both the slot update and the PIN check, so every child of
                    // ll_pin_codes needs to be a TextView for the check to run.
                    if (pinCodeViews[i] == null) return;

                    // Slots before the current length show the mask and the rest are blanked. With
                    // four slots and two characters typed, that gives two masks and two empty
                    // slots.
                    if (i < s.length()) {
                        pinCodeViews[i].setText("＊");
                    } else {
                        pinCodeViews[i].setText("");
                    }
                }

                // The check runs on every change once the length is four or more, and it compares
                // against the stored PIN read fresh each time.
                if (s.length() >= 4) {
                    if (s.toString().equals(AppPreferences.getInstance().getAppPinLockCode())) {
                        finish();
                    } else {
                        // Clearing the text fires afterTextChanged again with length zero, which
                        // blanks every slot and skips the check.
                        pinInput.setText("");
                        showToast("锁屏码不正确，请重新输入");
                    }
                }
            }
        });

        pinInput.requestFocus();
        // A Back key arriving through the input's listener sends the task to the background
        // instead of closing the lock.
        pinInput.setOnEditTextKeyBackListener(new BkEditText.KeyBackListener() {
            @Override
            public void onKeyBack() {
                LogUtils.log("onKeyBack: -------------1");
                moveTaskToBack(true);
            }
        });

        changeAccountView.setOnClickListener(this);
        forgetPinView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pin_lock_page_layout;
    }

    @Override
    protected void initView() {
        toolbar.setTitle("锁屏码验证");
        toolbar.setLeftIconVisible(View.INVISIBLE);

        changeAccountView = findViewById(R.id.tv_change_account);
        forgetPinView = findViewById(R.id.tv_forget_pin);
        pinInput = findViewById(R.id.et_input);

        LinearLayout pinCodesLayout = findViewById(R.id.ll_pin_codes);
        // Sized by the layout's child count rather than by the number of TextViews among the
        // children.
        pinCodeViews = new TextView[pinCodesLayout.getChildCount()];

        for(int i = 0; i < pinCodesLayout.getChildCount(); i++) {
            View child = pinCodesLayout.getChildAt(i);
            if (child instanceof TextView) {
                pinCodeViews[i] = (TextView) child;
            }
        }

        // Tapping the row of slots refocuses the input and brings up the keyboard through onClick.
        pinCodesLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK closes the lock. The forget-PIN navigation uses request code 1, but
        // requestCode is not checked.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_account:
                SessionManager.getInstance().gotoLogin();
                break;
            case R.id.tv_forget_pin:
                ARouter.getInstance()
                        .build("/app/verifyPasswordPage")
                        .withInt("PAGE_TYPE", 1)
                        .navigation(this, 1);
                break;
            // Focus alone may not reopen a dismissed keyboard, so the keyboard is also shown
            // explicitly.
            case R.id.ll_pin_codes:
                if (pinInput != null) {
                    pinInput.requestFocus();
                    InputMethodUtils.showKeyboard(pinInput);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested again on every resume, for example after coming back from the
        // password page.
        if (pinInput != null) {
            pinInput.requestFocus();
        }
    }

}
