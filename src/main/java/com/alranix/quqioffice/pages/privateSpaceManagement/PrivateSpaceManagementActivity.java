/*
 * Shows the private-space settings screen for the current team. The screen has a list of quota
 * entries read once from preferences, an open switch, a password row and a shake switch. When the
 * stored list is present and parses, initData draws it and calls loadStatus, whose result becomes
 * spaceInfo and drives updateViews; onNewIntent reloads it. Each user toggle goes through
 * setSpaceOpen or setShakeOpen, which patch spaceInfo on success and reset the switch from it on
 * failure. The ignoreOpenChange and ignoreShakeChange flags are raised around each programmatic
 * setChecked so the listeners in bindEvents don't send a request for a change the code made
 * itself.
 */
package com.alranix.quqioffice.pages.privateSpaceManagement;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.base.ui.listener.DialogCallback;
import com.base.common.utils.DateUtils;
import com.base.common.utils.NumberUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.manager.UserManager;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.utils.PreferenceHelper;
import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.Rights;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.widget.CommonDialog;

import java.util.List;

@Route(path = "/app/privateSpaceManagement")
public class PrivateSpaceManagementActivity extends BaseActivity {

    /**
     * Row holding the open switch; hidden only when status is 2.
     */
    private RelativeLayout spaceEntryLayout;
    /**
     * Row leading to password verification; shown only while status is 1 or another value that is
     * not 0 or 2.
     */
    private RelativeLayout pwdSettingLayout;
    private ConstraintLayout shakeSwitchLayout;

    private SwitchButton spaceOpenSwitch;
    private SwitchButton shakeSwitch;
    private LinearLayout contentLayout;

    /**
     * Last known state; null until loadStatus succeeds or applyDefaultStatus runs, and the
     * open-switch listener ignores toggles while it is null.
     */
    private PrivateSpaceInfo spaceInfo;

    /**
     * 0 means not yet resolved; see getTeamQuqiId.
     */
    private long teamQuqiId;

    // 忽略重复设置的开关
    private boolean ignoreOpenChange = false;
    // 忽略摇一摇重复设置的开关
    private boolean ignoreShakeChange = false;

    private LayoutInflater inflater;

    //额度
    public List<Rights> rightsList;

    /**
     * Resolves the id lazily from the current team and caches it; with no current team it stays 0
     * and the next call tries again.
     */
    public long getTeamQuqiId() {
        if (teamQuqiId == 0) {
            Team team = UserManager.getInstance().getCurrentTeam();
            if (team != null) {
                teamQuqiId = team.quqiId;
            }
        }
        return teamQuqiId;
    }

    /**
     * On success a non-null payload replaces spaceInfo and redraws, while a null payload keeps the
     * old state. An exception falls back to applyDefaultStatus, but a failure code only shows the
     * message and leaves the screen as it was.
     */
    public void loadStatus() {
        showLoading("");
        RequestController.INSTANCE.getPrivateSpaceStatus(getTeamQuqiId(), new HttpCallback() {
            @Override
            public void onException(Throwable e, String msg) {
                hideLoading();
                showError(msg, "获取失败");
                applyDefaultStatus();
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse res) {
                hideLoading();
                PrivateSpaceInfo info = (PrivateSpaceInfo) res.data;
                if (info == null) {
                    return;
                }
                spaceInfo = info;
                updateViews();

            }
        });
    }

    /**
     * Opens verification with PAGE_TYPE 2; used by the password row and by the dialog shown when
     * opening without a password.
     */
    public void navigateToVerifyPassword() {
        ARouter.getInstance()
                .build("/app/verifyPasswordPage")
                .withInt("PAGE_TYPE", 2)
                .navigation();
    }

    /**
     * Builds a local state of status 1, hasPassword 1 and onOffShake 0, so after an exception
     * updateViews shows every row with the open switch checked.
     */
    public void applyDefaultStatus() {
        PrivateSpaceInfo infoData = new PrivateSpaceInfo();
        infoData.status = 1;
        infoData.hasPassword = 1;
        infoData.onOffShake = 0;
        spaceInfo = infoData;
        updateViews();

    }

    /**
     * Called after a successful open/close toggle. Status 1 syncs the shake switch and shows the
     * password and shake rows, and status 0 hides them. The open switch is not touched because the
     * user already moved it; any other status changes nothing.
     */
    public void updateShakeSection() {
        if (spaceInfo == null) {
            return;
        }
        if (spaceInfo.status == 1) {
            ignoreShakeChange = true;
            shakeSwitch.setChecked(NumberUtils.toBoolean(spaceInfo.onOffShake));
            ignoreShakeChange = false;
            pwdSettingLayout.setVisibility(View.VISIBLE);
            shakeSwitchLayout.setVisibility(View.VISIBLE);
        } else if (spaceInfo.status == 0) {
            pwdSettingLayout.setVisibility(View.GONE);
            shakeSwitchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Status 0 unchecks the open switch and shows only the entry row. Status 2 hides all rows
     * without touching either switch. Any other value, 1 included, checks the open switch, syncs
     * shake from onOffShake and shows every row.
     */
    public void updateViews() {
        if (spaceInfo == null) {
            return;
        }
        switch (spaceInfo.status) {
            // Though written first, default applies only when status is neither 0 nor 2, and its
            // break keeps it from falling into case 0.
            default:
                ignoreOpenChange = true;
                spaceOpenSwitch.setChecked(true);
                ignoreOpenChange = false;
                ignoreShakeChange = true;
                shakeSwitch.setChecked(NumberUtils.toBoolean(spaceInfo.onOffShake));
                ignoreShakeChange = false;
                spaceEntryLayout.setVisibility(View.VISIBLE);
                pwdSettingLayout.setVisibility(View.VISIBLE);
                shakeSwitchLayout.setVisibility(View.VISIBLE);
                break;
            case 0:
                ignoreOpenChange = true;
                spaceOpenSwitch.setChecked(false);
                ignoreOpenChange = false;
                spaceEntryLayout.setVisibility(View.VISIBLE);
                pwdSettingLayout.setVisibility(View.GONE);
                shakeSwitchLayout.setVisibility(View.GONE);
                break;
            case 2:
                spaceEntryLayout.setVisibility(View.GONE);
                pwdSettingLayout.setVisibility(View.GONE);
                shakeSwitchLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only success writes onOffShake (true → 1, false → 0). An exception or a failure flips the
     * switch back to the stored value, so the switch and spaceInfo agree again.
     */
    public void setShakeOpen(boolean open) {
        showLoading("");
        RequestController.INSTANCE.setPrivateShakeIsOpen(open, getTeamQuqiId(), new HttpCallback() {
            @Override
            public void onException(Throwable e, String msg) {
                hideLoading();
                showError(msg, "设置失败");
                if (spaceInfo != null) {
                    ignoreShakeChange = true;
                    shakeSwitch.setChecked(NumberUtils.toBoolean(spaceInfo.onOffShake));
                    ignoreShakeChange = false;
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                showToast(msg);
                if (spaceInfo != null) {
                    ignoreShakeChange = true;
                    shakeSwitch.setChecked(NumberUtils.toBoolean(spaceInfo.onOffShake));
                    ignoreShakeChange = false;
                }
            }

            @Override
            public void onSuccess(ESResponse res) {
                hideLoading();
                if (spaceInfo == null) {
                    return;
                }
                spaceInfo.onOffShake = open ? 1 : 0;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.private_space_management_layout;
    }

    @Override
    protected void initViews() {
        toolbar.setTitle("特权管理");
        spaceEntryLayout = findViewById(R.id.rl_space_entry_switch);
        pwdSettingLayout = findViewById(R.id.rl_space_pwd_setting);
        shakeSwitchLayout = findViewById(R.id.cl_space_shake_switch);
        spaceOpenSwitch = findViewById(R.id.sb_space_open_switch);
        shakeSwitch = findViewById(R.id.sb_shake_switch);
        contentLayout = findViewById(R.id.ll_content);
        inflater = LayoutInflater.from(context);
    }


    @Override
    protected void initData() {
        ARouter.getInstance().inject(this);
        // The rights list is handed over through preferences and removed right after reading, so
        // it is consumed only once.
        String mRightStr = PreferenceHelper.getInstance().getString("PRIVATE_SPACE_MANAGEMENT_DATA");
        PreferenceHelper.getInstance().remove("PRIVATE_SPACE_MANAGEMENT_DATA");
        // An empty string returns here, so neither the rights rows nor loadStatus run.
        if ("".equals(mRightStr)) {
            return;
        }
        rightsList = MyAppAgent.getInstance().getGson().fromJson(mRightStr, new TypeToken<List<Rights>>() {
        }.getType());
        if (rightsList == null) return;
        // Clears existing children so a second pass doesn't append the rows twice.
        contentLayout.removeAllViews();
        ViewGroup rightItem = null;
        for (Rights rights : rightsList) {
            // Inflated with the parent for layout params but not attached; addView at the end of
            // the loop adds it.
            rightItem = (ViewGroup) inflater.inflate(R.layout.rights_management_item_layout, contentLayout, false);
            TextView textName = rightItem.findViewById(R.id.tv_name);
            TextView textPeriod = rightItem.findViewById(R.id.tv_period);
            textName.setText(getString(R.string.private_space_ratio, rights.size));
            // Deleted or expired wins over forever: a lifetime entry that expired still shows as
            // invalid, with both texts disabled.
            if (rights.isDeleted || rights.isExpired) {
                textPeriod.setText("已失效");
                textName.setEnabled(false);
                textPeriod.setEnabled(false);
            } else if (rights.forever) {
                textPeriod.setText("终身有效");
                textName.setEnabled(true);
                textPeriod.setEnabled(true);
            } else {
                // A dated entry shows the formatted start and end times joined by 至.
                textPeriod.setText(DateUtils.formatDate(rights.startTime) + "至" + DateUtils.formatDate(rights.endTime));
                textName.setEnabled(true);
                textPeriod.setEnabled(true);
            }
            contentLayout.addView(rightItem);
        }
        loadStatus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadStatus();
    }

    @Override
    protected void bindEvents() {
        spaceOpenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips changes made by code and any toggle before a state is known.
                if (spaceInfo == null || ignoreOpenChange) {
                    return;
                }
                // Opening without a password is refused locally: the switch snaps back off and a
                // dialog offers to set one, with no request sent. Closing, or opening with a
                // password set, goes to setSpaceOpen.
                if (isChecked && !NumberUtils.toBoolean(spaceInfo.hasPassword)) {
                    ignoreOpenChange = true;
                    spaceOpenSwitch.setChecked(false);
                    ignoreOpenChange = false;
                    CommonDialog.Builder dialog = new CommonDialog.Builder(context);
                    dialog.setTitle("您还未设置开启密码");
                    dialog.setMessage("进入私密空间需要验证密码，您需要设置开启密码后才可启用");
                    dialog.setGravity(Gravity.CENTER);
                    dialog.setPositiveButton("立即设置");
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCallback(new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            navigateToVerifyPassword();
                        }

                        @Override
                        public void onCancel(boolean byUser) {
                        }
                    });
                    dialog.show();
                } else {
                    setSpaceOpen(isChecked);
                }
            }
        });


        shakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each user toggle sends a request, and the callbacks in setShakeOpen reconcile
                // the switch afterwards.
                if (ignoreShakeChange) {
                    return;
                }
                setShakeOpen(isChecked);
            }
        });

        pwdSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToVerifyPassword();
            }
        });
    }

    /**
     * On success status becomes 1 or 0, and updateShakeSection shows or hides the dependent rows.
     * On an exception or a failure the switch is reset from spaceInfo.
     */
    public void setSpaceOpen(boolean open) {
        showLoading("");
        RequestController.INSTANCE.setPrivateSpaceIsOpen(open, getTeamQuqiId(), new HttpCallback() {
            @Override
            public void onException(Throwable e, String msg) {
                hideLoading();
                showToast(msg);
                if (spaceInfo != null) {
                    ignoreOpenChange = true;
                    // Only status 1 counts as open here, so any other stored value resets the
                    // switch to off.
                    spaceOpenSwitch.setChecked(spaceInfo.status == 1);
                    ignoreOpenChange = false;
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                showToast(msg);
                if (spaceInfo != null) {
                    ignoreOpenChange = true;
                    spaceOpenSwitch.setChecked(spaceInfo.status == 1);
                    ignoreOpenChange = false;
                }
            }

            @Override
            public void onSuccess(ESResponse res) {
                hideLoading();
                if (spaceInfo == null) {
                    return;
                }
                spaceInfo.status = open ? 1 : 0;
                updateShakeSection();
            }
        });
    }

}
