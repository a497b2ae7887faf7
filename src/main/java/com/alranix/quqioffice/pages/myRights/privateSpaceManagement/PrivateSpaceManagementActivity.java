/*
 * Shows and changes the private-space settings of the user's personal team: whether the space is
 * open, whether shake is on, and an entry to password setup. loadSpaceStatus fetches a
 * PrivateSpaceInfo, stores it in spaceInfo and calls updateViews, which sets the switches and
 * which rows are visible from its status. Switch changes send a request at once; on success
 * spaceInfo is updated, and on failure the switch is put back to the stored value. Code that moves
 * a switch itself sets an ignore flag around setChecked so that the listener sends no request.
 * Turning the space on without a password is blocked, and a dialog offers the password page
 * instead.
 */
package com.alranix.quqioffice.pages.myRights.privateSpaceManagement;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kyleduo.switchbutton.SwitchButton;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.widget.ExplainDialog;
import com.umeng.analytics.MobclickAgent;

import app.callback.DialogCallback;
import app.util2.NumberUtils;

@Route(path = "/app/privateSpaceManagement")
public class PrivateSpaceManagementActivity extends BaseActivity {
    private RelativeLayout entryLayout;
    private RelativeLayout pwdSettingLayout;
    private SwitchButton spaceSwitch;
    private ConstraintLayout shakeLayout;
    private SwitchButton shakeSwitch;

    /**
     * Last state received from the server; null until the first load succeeds, and every handler
     * that reads it returns early while it is null.
     */
    private PrivateSpaceInfo spaceInfo;
    // Set while a switch is changed from code, so its listener sends no request
    private boolean ignoreSpaceSwitch = false;
    private boolean ignoreShakeSwitch = false;

    /**
     * Zero means not yet resolved; getTeamId fills it lazily from the session.
     */
    private long teamId;

    @Override
    protected int getLayoutId() {
        return R.layout.private_space_management_layout;
    }

    @Override
    protected void initData() {
        ARouter.getInstance().inject(this);

        loadSpaceStatus();
    }

    @Override
    protected void setupListeners() {
        spaceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switch changes before the first load, or changes made by code, are ignored.
                if (spaceInfo == null || ignoreSpaceSwitch) return;
                // Turning the space on with no password flag: the switch is put back to off
                // without a request, and a dialog whose confirm button opens the password
                // verification page is prepared.
                if (isChecked && !NumberUtils.isFlagSet(spaceInfo.hasPassword)) {
                    ignoreSpaceSwitch = true;
                    spaceSwitch.setChecked(false);
                    ignoreSpaceSwitch = false;

                    ExplainDialog.Builder builder = new ExplainDialog.Builder(context);
                    builder.setTitle("您还未设置开启密码");
                    builder.setContent("进入私密空间需要验证密码，您需要设置开启密码后才可启用");
                    builder.setContentGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    builder.setButtonText("立即设置");
                    builder.setCloseVisible(true);
                    builder.setCancelable(true);
                    builder.setCallback(new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            openPasswordVerify();
                        }

                        @Override
                        public void onCancel(boolean isBtnClick) {

                        }
                    });
                    builder.build();
                } else {
                    // Either turning off, or turning on when a password exists; both go to the
                    // server.
                    setSpaceOpen(isChecked);
                }
            }
        });

        shakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ignoreShakeSwitch) return;
                setShakeOpen(isChecked);
            }
        });

        pwdSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPasswordVerify();
            }
        });
    }

    /**
     * Opens the verification page with PAGE_TYPE 2; pwdSettingLayout reuses this as well.
     */
    public void openPasswordVerify() {
        ARouter.getInstance().build("/app/verifyPasswordPage")
                .withInt("PAGE_TYPE", 2)
                .navigation();
    }

    @Override
    protected void initView() {
        toolbar.setTitle("私密空间");

        entryLayout = findViewById(R.id.rl_space_entry_switch);
        pwdSettingLayout = findViewById(R.id.rl_space_pwd_setting);
        shakeLayout = findViewById(R.id.cl_space_shake_switch);
        spaceSwitch = findViewById(R.id.sb_space_open_switch);
        shakeSwitch = findViewById(R.id.sb_shake_switch);
    }

    public void loadSpaceStatus() {
        showLoading("");
        RequestController.INSTANCE.getPrivateSpaceStatus(getTeamId(), new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                hideLoading();
                PrivateSpaceInfo privateSpaceInfo = (PrivateSpaceInfo) res.data;
                if (privateSpaceInfo == null) return;
                // The analytics event fires only on a reload that sees hasPassword go from 0 to 1;
                // the first load, with spaceInfo still null, never fires it.
                if (spaceInfo != null && spaceInfo.hasPassword == 0 && privateSpaceInfo.hasPassword == 1) {
                    MobclickAgent.onEvent(context, "privateSpace_openSuccess");
                }
                spaceInfo = privateSpaceInfo;
                updateViews();
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                showToast(msg);
            }

            @Override
            public void onException(Throwable t, String msg) {
                hideLoading();
                showToastWithFallback(msg, "获取失败");
            }
        });
    }

    public void updateViews() {
        if (spaceInfo == null) return;
        // Status 0 (closed) shows only the entry switch, unchecked; status 2 hides all three rows;
        // any other status, such as 1, counts as open and shows every row with both switches
        // synced.
        switch (spaceInfo.status) {
            case 0: {
                ignoreSpaceSwitch = true;
                spaceSwitch.setChecked(false);
                ignoreSpaceSwitch = false;

                entryLayout.setVisibility(View.VISIBLE);
                pwdSettingLayout.setVisibility(View.GONE);
                shakeLayout.setVisibility(View.GONE);
                break;
            }
            case 2: {
                entryLayout.setVisibility(View.GONE);
                pwdSettingLayout.setVisibility(View.GONE);
                shakeLayout.setVisibility(View.GONE);
                break;
            }
            default: {
                ignoreSpaceSwitch = true;
                spaceSwitch.setChecked(true);
                ignoreSpaceSwitch = false;
                ignoreShakeSwitch = true;
                shakeSwitch.setChecked(NumberUtils.isFlagSet(spaceInfo.onOffShake));
                ignoreShakeSwitch = false;

                entryLayout.setVisibility(View.VISIBLE);
                pwdSettingLayout.setVisibility(View.VISIBLE);
                shakeLayout.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * The switch already shows the requested state when this runs, so success only records it in
     * spaceInfo as 1 or 0, and failure or exception resets the switch from the stored onOffShake.
     */
    public void setShakeOpen(final boolean isOpen) {
        showLoading("");
        RequestController.INSTANCE.setPrivateShakeIsOpen(isOpen, getTeamId(), new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                hideLoading();
                if (spaceInfo == null) return;

                spaceInfo.onOffShake = isOpen ? 1 : 0;
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                showToast(msg);
                if (spaceInfo == null) return;

                ignoreShakeSwitch = true;
                shakeSwitch.setChecked(NumberUtils.isFlagSet(spaceInfo.onOffShake));
                ignoreShakeSwitch = false;
            }

            @Override
            public void onException(Throwable t, String msg) {
                hideLoading();
                showToastWithFallback(msg, "设置失败");
                if (spaceInfo == null) return;

                ignoreShakeSwitch = true;
                shakeSwitch.setChecked(NumberUtils.isFlagSet(spaceInfo.onOffShake));
                ignoreShakeSwitch = false;
            }
        });
    }

    /**
     * Success records the new status (1 open, 0 closed) and refreshes the dependent rows; failure
     * resets the switch to checked only when the stored status is 1, so a stored status of 2
     * resets it to unchecked.
     */
    public void setSpaceOpen(final boolean isOpen) {
        showLoading("");
        RequestController.INSTANCE.setPrivateSpaceIsOpen(isOpen, getTeamId(), new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                hideLoading();
                if (spaceInfo == null) return;

                spaceInfo.status = isOpen ? 1 : 0;
                updateShakeVisibility();
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                showToast(msg);
                if (spaceInfo == null) return;

                ignoreSpaceSwitch = true;
                spaceSwitch.setChecked(spaceInfo.status == 1);
                ignoreSpaceSwitch = false;
            }

            @Override
            public void onException(Throwable t, String msg) {
                hideLoading();
                showToast(msg);
                if (spaceInfo == null) return;

                ignoreSpaceSwitch = true;
                spaceSwitch.setChecked(spaceInfo.status == 1);
                ignoreSpaceSwitch = false;
            }
        });
    }

    /**
     * Gives 0 when the session has no personal team; the lookup is then tried again on the next
     * call, since 0 is not cached as resolved.
     */
    public long getTeamId() {
        if (teamId == 0) {
            Team team = SessionManager.getInstance().getPersonalTeam();
            if (team != null) teamId = team.quqiId;
        }

        return teamId;
    }

    /**
     * Unlike updateViews, this leaves the entry row alone and does nothing for status 2 or other
     * values; it only reacts to 0 or 1 after a toggle succeeds.
     */
    public void updateShakeVisibility() {
        if (spaceInfo == null) return;
        switch (spaceInfo.status) {
            case 0: {
                pwdSettingLayout.setVisibility(View.GONE);
                shakeLayout.setVisibility(View.GONE);
                break;
            }
            case 1: {
                ignoreShakeSwitch = true;
                shakeSwitch.setChecked(NumberUtils.isFlagSet(spaceInfo.onOffShake));
                ignoreShakeSwitch = false;

                pwdSettingLayout.setVisibility(View.VISIBLE);
                shakeLayout.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * A new intent reloads the status, so a password set while away is picked up.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadSpaceStatus();
    }
}
