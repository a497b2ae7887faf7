/*
 * Records a new unlock gesture in two rounds. The first pattern of at least four dots is kept in
 * firstPattern and shown on the preview view, which takes no input. The second pattern must
 * produce the same string before it is saved through AppPreferences. On a mismatch, a dialog
 * either abandons the page or clears firstPattern and both views for a fresh first round. If the
 * page was opened with IS_OPEN_BY_SWITCH true, saving also sets the lock type to GESTURE before
 * the page opens the security settings page.
 */
package com.alranix.quqioffice.pages.SecuritySettings;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.util.AppPreferences;

import app.dialog.CommonDialog;
import app.callback.DialogCallback;

import java.util.List;

@Route(path = "/app/gestureLockSetting")
public class GestureLockSettingActivity extends BaseActivity {

    /**
     * Written directly by the generated injector, so it must not be private. It stays false when
     * the extra is missing and until setupListeners runs the injection.
     */
    @Autowired(name = "IS_OPEN_BY_SWITCH")
    public boolean openBySwitch;

    private PatternLockView gestureLockView, gesturePreviewView;
    private TextView tipView, errTipView;

    /**
     * Null or empty means the next pattern is a first round. It holds the first pattern's string
     * once that pattern has at least four dots, and the reset dialog sets it back to an empty
     * string.
     */
    private String firstPattern;

    public void navigateToSecuritySettings() {
        // The lock type changes only when the page was opened from the switch; otherwise
        // confirming changes only the stored gesture code.
        if (openBySwitch) {
            AppPreferences.getInstance().setAppLockType(LockType.GESTURE);
        }
        ARouter.getInstance().build("/app/securitySettingsPage").navigation();
        finish();
    }

    public void showResetDialog() {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
        builder.setTitle("设置失败");
        builder.setMessage("解锁手势两次绘制不一致，请重新设置");
        builder.setCancelText("放弃设置");
        builder.setConfirmText("立即设置");
        builder.setListener(new DialogCallback() {

            @Override
            public void onCancel(boolean always) {
                // Cancelling leaves without saving anything, because the code is written only when
                // the two rounds match.
                finish();
            }

            @Override
            public void onConfirm() {
                // An empty string, not null, so TextUtils.isEmpty sends the next pattern down the
                // first-round branch again.
                firstPattern = "";
                gestureLockView.clearPattern();
                gesturePreviewView.clearPattern();
                tipView.setText("请绘制解锁手势图案");
            }
        });
        builder.create();
    }

    @Override
    protected void initData() {}

    @Override
    @SuppressLint("CheckResult")
    protected void setupListeners() {
        ARouter.getInstance().inject(this);

        // The preview only mirrors the accepted first pattern: it takes no touches and shows dots
        // without connecting lines.
        gesturePreviewView.setInputEnabled(false);
        gesturePreviewView.setShowLine(false);
        gestureLockView.setTactileFeedbackEnabled(false);

        gestureLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> patterns) {
                if (TextUtils.isEmpty(firstPattern)) {
                    // A pattern of fewer than four dots, for example a three-dot line, clears both
                    // views and shows the error tip. firstPattern stays empty, so the next attempt
                    // is again a first round.
                    if (patterns.size() < 4) {
                        gesturePreviewView.clearPattern();
                        gestureLockView.clearPattern();
                        errTipView.setVisibility(View.VISIBLE);
                    } else {
                        errTipView.setVisibility(View.INVISIBLE);
                        // The accepted pattern is drawn on the preview before the main view is
                        // cleared, so it stays visible during the confirmation round.
                        gesturePreviewView.setPattern(PatternLockView.PatternViewMode.CORRECT, patterns);
                        // Both rounds build their string against gestureLockView, so the same
                        // drawing gives the same string in each round.
                        firstPattern = PatternLockUtils.patternToString(gestureLockView, patterns);
                        gestureLockView.clearPattern();
                        tipView.setText("请再次绘制解锁手势图案以确认");
                    }
                } else {
                    String pattern = PatternLockUtils.patternToString(gestureLockView, patterns);
                    if (firstPattern.equals(pattern)) {
                        // firstPattern equals pattern here. It is saved before navigating, because
                        // navigateToSecuritySettings finishes the page.
                        AppPreferences.getInstance().setAppGestureLockCode(firstPattern);
                        showToast("解锁手势设置成功");
                        navigateToSecuritySettings();
                    } else {
                        gestureLockView.clearPattern();
                        // firstPattern is kept until the dialog is answered: cancel finishes the
                        // page, and confirm resets to a first round.
                        showResetDialog();
                    }
                }
            }

            @Override
            public void onCleared() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> patterns) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gesture_lock_setting_layout;
    }

    @Override
    protected void initView() {
        toolbar.setTitle("设置解锁手势");
        gestureLockView = findViewById(R.id.gesture_lock_view);
        gesturePreviewView = findViewById(R.id.gesture_lock_preview);
        tipView = findViewById(R.id.tv_tip);
        errTipView = findViewById(R.id.tv_err_tip);
    }
}
