/*
 * Shows the settings page for one personal cloud team, identified by quqiId. initView injects the
 * route extra and closes the page when the id is not positive. initData and onResumeAgain each
 * fire the same two requests: team info fills the storage text, and the private-space status is
 * only stored for later clicks. setupListeners records the team as current in the session and
 * wires four rows. onClick sends each row to storage detail, the rights page, private space (or a
 * membership dialog) or the recycle bin.
 */
package com.alranix.quqioffice.pages.teamSettings.personal;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import app.callback.DialogCallback;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.widget.CommonDialog;
import com.alranix.quqioffice.widget.storage.StorageDetailHelper;

@Route(path = "/app/personTeamSettings")
public class PersonalTeamSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows used/maximum storage; it is assigned in initView and written only by loadTeamInfo's
     * success callback.
     */
    private TextView storageText;

    /**
     * Team id injected from the "QUQI_ID" extra; a value of zero or below makes initView finish
     * the page and setupListeners skip all wiring.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;

    /**
     * Last private-space status from loadPrivateSpaceStatus; it is null until the first success,
     * and while null the private-space row ignores taps.
     */
    private PrivateSpaceInfo privateSpaceInfo;


    /**
     * Reloads both requests each time the page returns, so the storage figures and the
     * private-space gate reflect changes made on the pages opened from here.
     */
    @Override
    protected void onResumeAgain() {
        super.onResumeAgain();
        loadTeamInfo();
        loadPrivateSpaceStatus();
    }

    public void openStorageDetail() {
        StorageDetailHelper.getInstance().open(context,quqiId);
    }

    /**
     * Success only stores the result and redraws nothing, because onClick reads the status when
     * the row is tapped. Both error paths hide the loading indicator and show a toast; the
     * exception path also passes a fixed fallback text alongside msg.
     */
    public void loadPrivateSpaceStatus() {
        RequestController.INSTANCE.getPrivateSpaceStatus(quqiId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                privateSpaceInfo = (PrivateSpaceInfo) response.data;
            }

            @Override
            public void onFailed(int code, String errMsg) {
                hideLoading();
                showToast(errMsg);
            }

            @Override
            public void onException(Throwable e, String msg) {
                hideLoading();
                showToastWithFallback(msg, "获取失败");

            }
        });
    }

    public void loadTeamInfo() {
        RequestController.INSTANCE.getTeamInfo(quqiId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                TeamInfo teamInfo = (TeamInfo) response.data;
                // A null payload leaves the previous storage text in place.
                if (teamInfo == null) {
                    return;
                }
                // Both sizes go through FileUtils.formatSize and are joined with a slash, so the
                // text reads used/max.
                storageText.setText(FileUtils.formatSize(teamInfo.storageSize) + "/" + FileUtils.formatSize(teamInfo.maxStorage));
            }

            @Override
            public void onFailed(int code, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onException(Throwable e, String msg) {
                // A null exception message is replaced with a fixed one before it reaches
                // showToast.
                if (msg == null) {
                    msg = "获取群组信息失败";
                }
                showToast(msg);
            }
        });
    }

    @Override
    protected void setupListeners() {
        // Without a valid team id, no row gets a listener and the session's current team is left
        // as it was.
        if (quqiId <= 0) {
            return;
        }
        // Marks this team as current in the session before any row can be tapped.
        SessionManager.getInstance().setCurrentTeamId(quqiId);
        findViewById(R.id.cl_storage_msg).setOnClickListener(this);
        findViewById(R.id.cl_entry_of_rights_list).setOnClickListener(this);
        findViewById(R.id.ll_private_space_manager).setOnClickListener(this);
        findViewById(R.id.ll_recycle_bean).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        loadTeamInfo();
        loadPrivateSpaceStatus();
    }

    @Override
    protected void initView() {
        // Injection has to come first: quqiId stays 0 until the extra is copied in, and the check
        // below would otherwise close every page.
        ARouter.getInstance().inject(this);
        if (quqiId <= 0) {
            finish();
            return;
        }
        toolbar.setTitle("私人云设置");
        storageText = findViewById(R.id.tv_group_storage);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cl_storage_msg:
                openStorageDetail();
                break;
            case R.id.cl_entry_of_rights_list:  //团队权益页面
                AnalyticsUtil.logEvent(context, "myCloud_profileList");
                // Opens the rights page for the same team, using the QUQI_ID key this page itself
                // reads, with PAGE_TYPE 2.
                ARouter.getInstance().build("/app/teamRightsPage")
                        .withLong("QUQI_ID", quqiId)
                        .withInt("PAGE_TYPE", 2)
                        .navigation();
                break;
            case R.id.ll_private_space_manager:     //私人空间
                // Taps that arrive before the status request succeeds are ignored.
                if (privateSpaceInfo == null) {
                    return;
                }
                // Status 2 shows an upsell dialog instead of opening management; confirming logs
                // an event and opens the VIP web page, and cancelling does nothing.
                if (privateSpaceInfo.status == 2) {
                    AnalyticsUtil.logEvent(this.context, "myCloudSet_openMember_popWindow");
                    CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(this.context);
                    builder.setTitle("开启私密空间");
                    builder.setMessage("私密空间为星耀会员专属特权，可用于存放您的个人隐私文件，访问需输入密码");
                    builder.setConfirmText("立即开通");
                    builder.setCancelText("我再想想");
                    builder.setCallback(new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            AnalyticsUtil.logEvent(PersonalTeamSettingsActivity.this.context, "myCloudSet_openMember_popWindow_buyNow");
                            WebPageNavigator.openVipPageStopBack(PersonalTeamSettingsActivity.this.context);
                        }

                        @Override
                        public void onCancel(boolean isOutside) {

                        }
                    });
                    builder.build().show();
                    return;
                }
                // Any other non-null status goes straight to private space management, and no team
                // id is passed.
                ARouter.getInstance().build("/app/privateSpaceManagement").navigation();
                break;
            case R.id.ll_recycle_bean:  //回收站
                // Opens the recycle bin, passing the team id under the same QUQI_ID key.
                ARouter.getInstance().build("/app/recyclerPage")
                        .withLong("QUQI_ID", quqiId)
                        .navigation();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_team_setting_layout;
    }
}
