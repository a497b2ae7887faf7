/*
 * Shows the security settings page: a master lock switch, mutually exclusive gesture and PIN
 * switches, and rows that open each lock's setup screen. Each switch writes lock state directly to
 * AppPreferences. refreshLockState rebuilds the switches and status labels from those preferences
 * at startup and whenever a new intent arrives. The updatingState flag is raised around
 * programmatic setChecked calls so that the gesture and PIN listeners ignore them.
 */
package com.alranix.quqioffice.pages.SecuritySettings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kyleduo.switchbutton.SwitchButton;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.pages.base.BaseActivity;

@Route(path = "/app/securitySettingsPage")
public class SecuritySettingsActivity extends BaseActivity implements View.OnClickListener {

    private SwitchButton lockSwitch;
    private SwitchButton gestureLockSwitch;
    private SwitchButton pinLockSwitch;
    private TextView gestureLockStatus;
    private TextView pinLockStatus;
    private RelativeLayout gestureLockLayout;
    private RelativeLayout pinLockLayout;
    private ConstraintLayout gestureLockSettingLayout;
    private ConstraintLayout pinLockSettingLayout;
    private TextView tipView;

    // suppresses the switch listeners while switches are changed programmatically
    private boolean updatingState = false;

    @Override
    protected void setupListeners() {
        // This listener does not check updatingState. Turning the master switch on opens the lock
        // only if a lock type was already chosen; turning it off closes the lock but keeps the
        // chosen type.
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setLockViewsVisibility(View.VISIBLE);
                    if (AppPreferences.getInstance().getAppLockType() != LockType.NONE) {
                        // 设置已经开启过 则可以直接开启
                        AppPreferences.getInstance().setAppLockOpen(true);
                    }
                } else {
                    // INVISIBLE hides the lock rows but keeps their space in the layout.
                    setLockViewsVisibility(View.INVISIBLE);
                    AppPreferences.getInstance().setAppLockOpen(false);
                }

            }
        });
        gestureLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (updatingState) {
                    return;
                }
                if (isChecked) {
                    if (TextUtils.isEmpty(AppPreferences.getInstance().getAppGestureLockCode())) {
                        // With no gesture code stored, the switch is flipped back off under the
                        // flag, so the unchecked branch below does not reset the lock type; setup
                        // is opened instead and records the type itself on success.
                        updatingState = true;
                        gestureLockSwitch.setChecked(false);
                        updatingState = false;
                        navigateToLockSetting(true, true);
                    } else {
                        updatingState = true;
                        // Unchecking the PIN switch under the flag keeps the two locks exclusive
                        // without running its listener, whose unchecked branch would set the type
                        // to NONE.
                        pinLockSwitch.setChecked(false);
                        updatingState = false;
                        AppPreferences.getInstance().setAppLockType(LockType.GESTURE);
                        syncLockEnabled();
                    }
                } else {
                    // Turning off the active lock leaves no lock type, so the lock is closed even
                    // when the master switch stays on.
                    AppPreferences.getInstance().setAppLockType(LockType.NONE);
                    AppPreferences.getInstance().setAppLockOpen(false);
                }
            }
        });
        pinLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (updatingState) {
                    return;
                }
                if (isChecked) {
                    // Mirrors the gesture switch: a missing PIN code reverts the switch and opens
                    // PIN setup; otherwise the gesture switch is unchecked and PIN becomes the
                    // type.
                    if (TextUtils.isEmpty(AppPreferences.getInstance().getAppPinLockCode())) {
                        updatingState = true;
                        pinLockSwitch.setChecked(false);
                        updatingState = false;
                        navigateToLockSetting(false, true);
                    } else {
                        updatingState = true;
                        gestureLockSwitch.setChecked(false);
                        updatingState = false;
                        AppPreferences.getInstance().setAppLockType(LockType.PIN);
                        syncLockEnabled();
                    }
                } else {
                    AppPreferences.getInstance().setAppLockType(LockType.NONE);
                    AppPreferences.getInstance().setAppLockOpen(false);
                }
            }
        });
        gestureLockSettingLayout.setOnClickListener(this);
        pinLockSettingLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        refreshLockState();
    }

    @Override
    protected void initView() {
        toolbar.setTitle("安全设置");
        lockSwitch = findViewById(R.id.sb_lock_switch);
        gestureLockSwitch = findViewById(R.id.sb_gesture_lock_switch);
        pinLockSwitch = findViewById(R.id.sb_pin_lock_switch);
        gestureLockStatus = findViewById(R.id.tv_gesture_lock_status);
        pinLockStatus = findViewById(R.id.tv_ping_lock_state);
        gestureLockLayout = findViewById(R.id.rl_gesture_lock_switch);
        pinLockLayout = findViewById(R.id.rl_pin_lock_switch);
        gestureLockSettingLayout = findViewById(R.id.cl_gesture_lock_setting);
        pinLockSettingLayout = findViewById(R.id.cl_pin_lock_setting);
        tipView = findViewById(R.id.tv_tip);

        // The lock rows are shown here only when the lock is already open; otherwise they keep the
        // visibility that the layout gives them.
        lockSwitch.setChecked(AppPreferences.getInstance().isAppLockOpen());
        if (AppPreferences.getInstance().isAppLockOpen()) {
            setLockViewsVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.security_settings_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_gesture_lock_setting:
                // The rows open setup with IS_OPEN_BY_SWITCH false, so saving a new code there
                // does not change the active lock type.
                navigateToLockSetting(true, false);
                break;
            case R.id.cl_pin_lock_setting:
                navigateToLockSetting(false, false);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The PIN setup screen navigates back here on success; when that intent reaches this
        // instance, the switches and labels are rebuilt from the stored state.
        refreshLockState();
    }

    public void navigateToLockSetting(boolean isGesture, boolean isOpenLock) {
        if (isGesture) {
            ARouter.getInstance().build("/app/gestureLockSetting")
                    .withBoolean("IS_OPEN_BY_SWITCH", isOpenLock)
                    .navigation();
        } else {
            ARouter.getInstance().build("/app/pinLockSetting")
                    .withBoolean("IS_OPEN_BY_SWITCH", isOpenLock)
                    .navigation();
        }
    }

    public void refreshLockState() {
        // The flag stays raised through every setChecked below, so the listeners write nothing
        // while the stored type is mirrored.
        updatingState = true;
        int lockType = AppPreferences.getInstance().getAppLockType();
        if (lockType == LockType.GESTURE) {
            // The other switch is unchecked first, so the two are not on at once.
            pinLockSwitch.setChecked(false);
            gestureLockSwitch.setChecked(true);
            syncLockEnabled();
        } else if (lockType == LockType.PIN) {
            gestureLockSwitch.setChecked(false);
            pinLockSwitch.setChecked(true);
            syncLockEnabled();
        } else {
            // With no lock type stored, the lock is marked closed even if the master switch is on.
            AppPreferences.getInstance().setAppLockOpen(false);
            gestureLockSwitch.setChecked(false);
            pinLockSwitch.setChecked(false);
        }
        updatingState = false;
        // Each label reflects whether a code is stored for that lock, regardless of which type is
        // active.
        gestureLockStatus.setText(TextUtils.isEmpty(AppPreferences.getInstance().getAppGestureLockCode()) ? "未设置" : "重新设置");
        pinLockStatus.setText(TextUtils.isEmpty(AppPreferences.getInstance().getAppPinLockCode()) ? "未设置" : "重新设置");
    }

    public void syncLockEnabled() {
        // This only opens the lock and never closes it; a master switch that is off leaves the
        // stored open state untouched.
        if (lockSwitch.isChecked()) {
            AppPreferences.getInstance().setAppLockOpen(true);
        }
    }

    public void setLockViewsVisibility(int visibility) {
        tipView.setVisibility(visibility);
        gestureLockLayout.setVisibility(visibility);
        gestureLockSettingLayout.setVisibility(visibility);
        pinLockLayout.setVisibility(visibility);
        pinLockSettingLayout.setVisibility(visibility);
    }
}
