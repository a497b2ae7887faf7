/*
 * Shows a gesture unlock screen. initView looks up the pattern view and two text links, and
 * setupListeners uses them, so initView must run first. The page finishes when the drawn pattern
 * matches the stored code, or when the password page opened from the forget link returns
 * RESULT_OK. Back sends the task to the background instead of closing the page. The change-account
 * link hands off to SessionManager.gotoLogin.
 */
package com.alranix.quqioffice.pages.SecuritySettings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;

import java.util.List;

/**
 * Registered under this path so that other code can open the page through ARouter by path.
 */
@Route(path = "/app/gestureLockPage")
public class GestureLockPageActivity extends BaseActivity implements View.OnClickListener {

    private PatternLockView gestureLockView;
    private TextView changeAccountView, forgetPinView;

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the transition applies to this close: 0 gives the page
        // underneath no enter animation, and R.anim.fade_none is used for this page's exit.
        overridePendingTransition(0, R.anim.fade_none);
    }

    @Override
    protected void initData() {}

    @Override
    @SuppressLint("CheckResult")
    protected void setupListeners() {
        // Runs ARouter's injection for this activity; this class declares no @Autowired fields of
        // its own.
        ARouter.getInstance().inject(this);

        gestureLockView.setTactileFeedbackEnabled(false);
        gestureLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> patterns) {
                // The drawn dots are turned into a string and compared with the stored gesture
                // code. Only an exact match closes the page; otherwise the pattern is cleared
                // and a toast asks for another try.
                String pattern = PatternLockUtils.patternToString(gestureLockView, patterns);
                // The stored code is read again on every completed pattern rather than cached when
                // the page opens.
                if (AppPreferences.getInstance().getAppGestureLockCode().equals(pattern)) {
                    finish();
                } else {
                    gestureLockView.clearPattern();
                    showToast("解锁手势不正确，请重新输入");
                }
            }

            @Override
            public void onCleared() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> patterns) {

            }
        });

        changeAccountView.setOnClickListener(this);
        forgetPinView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gesture_lock_page_layout;
    }

    @Override
    protected void initView() {
        toolbar.setTitle("解锁手势验证");
        toolbar.setLeftIconVisible(View.INVISIBLE);
        gestureLockView = findViewById(R.id.gesture_lock_view);
        changeAccountView = findViewById(R.id.tv_change_account);
        forgetPinView = findViewById(R.id.tv_forget_pin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. The forget link starts the password page with request
        // code 1, but any RESULT_OK reply closes the lock.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Passing true moves the task back even when this page is not the task's root. The lock
        // therefore stays in place instead of being finished by Back.
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_change_account:
                // Starts the login flow; this page itself is not finished here.
                SessionManager.getInstance().gotoLogin();
                break;
            case R.id.tv_forget_pin:
                // Opens the password verification page with PAGE_TYPE 1 for a result under request
                // code 1. A RESULT_OK reply then finishes this page in onActivityResult.
                ARouter.getInstance()
                        .build("/app/verifyPasswordPage")
                        .withInt("PAGE_TYPE", 1)
                        .navigation(this, 1);
                break;
        }
    }
}
