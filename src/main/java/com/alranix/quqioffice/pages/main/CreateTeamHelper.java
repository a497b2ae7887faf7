/*
 * Runs team creation from a name dialog to opening the new team. createTeam posts the name, and a
 * successful reply with an id leads to checkTeamCreated. TeamCheckCallback re-checks every second
 * on the shared handler until the server confirms. pollTeamCreated then waits for SessionManager
 * to know the team, for at most 20 s, and navigates. cancelPolling removes pending steps of both
 * loops because they share one handler.
 */
package com.alranix.quqioffice.pages.main;

import android.os.Handler;
import android.text.TextUtils;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.CreateTeamRes;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.LoadingDialogHelper;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.utils.channelSDK.ChannelTracker;
import com.alranix.quqioffice.widget.CommonDialog;
import com.alranix.quqioffice.widget.inputdialog.InputCallback;
import com.alranix.quqioffice.widget.inputdialog.InputDialog;

import app.callback.DialogCallback;
import com.alibaba.android.arouter.launcher.ARouter;

public class CreateTeamHelper {
    private BaseActivity activity;
    /**
     * Grows by 1000 on each poll tick. Since polling stops once it reaches 20000, there are at
     * most 20 one-second waits. It is reset to 0 when polling ends or is cancelled.
     */
    private int waitedMillis = 0;
    private LoadingDialogHelper loadingHelper;
    /**
     * Package-visible so TeamCheckCallback can post retries on it. It is created lazily and set to
     * null by cancelPolling.
     */
    Handler handler;
    /**
     * Read only when loadMemberLevel runs; a value of 4 switches the group-limit error from the
     * upsell dialog to a plain toast.
     */
    private int memberLevel;
    /**
     * Kept so the dialog can be closed on success or when the limit dialog replaces it.
     */
    private InputDialog inputDialog;
    public CreateTeamHelper(BaseActivity activity){
        this.activity = activity;
        loadMemberLevel();
    }
    public void cancelPolling(){
        if(this.handler != null){
            // A null token removes every pending runnable, so both the poll ticks and the
            // RetryCheckRunnable retries stop.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        this.waitedMillis = 0;
    }

    public void showCreateDialog() {
        AnalyticsUtil.logEvent(this.activity, "creatGroup_popupWindow");
        InputDialog.Builder builder = new InputDialog.Builder(this.activity);
        builder.setTitle("创建群组");
        builder.setMaxLength(10);
        builder.setHint(R.string.team_nam_hint);
        builder.setCallback(new InputCallback() {
            @Override
            public void onConfirm(InputDialog dialog, String content) {
                AnalyticsUtil.logEvent(CreateTeamHelper.this.activity, "creatGroup_popupWindow_confirmBtn");
                CreateTeamHelper.this.createTeam(content);
            }

            @Override
            public void onCancel() {
                AnalyticsUtil.logEvent(CreateTeamHelper.this.activity, "creatGroup_popupWindow_cancleBtn");
            }
        });
        this.inputDialog = builder.show();
    }
    /**
     * Caches the VIP type at call time; call it again to refresh the value used by the limit
     * check.
     */
    public void loadMemberLevel() {
        this.memberLevel = SessionManager.getInstance().getVipType();
    }
    public void pollTeamCreated(long teamId) {
        // Example: the team is still missing at 0, 1000, …, 19000 ms, so it waits again each time.
        // At 20000 the else branch runs and navigates even if the team never appeared.
        if (SessionManager.getInstance().getTeamById(teamId) == null && this.waitedMillis < 20000) {
            if (this.handler == null) {
                this.handler = new Handler();
            }
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CreateTeamHelper.this.waitedMillis += 1000;
                    CreateTeamHelper.this.pollTeamCreated(teamId);
                }
            }, 1000);
        } else {
            // Reached when the team is found or time runs out; the counter is reset so the next
            // creation starts at 0.
            this.dismissInputDialog();
            this.waitedMillis = 0;
            AnalyticsUtil.logEvent(this.activity, "createOtherGroup_success");
            ChannelTracker.trackEvent(this.activity, "createTeam");
            this.hideLoading();
            this.showToast("创建成功");
            // Opens the new team's file list at node 0 using the id from the create reply.
            ARouter.getInstance().build("/app/superFileListActivity").withLong("QUQI_ID", teamId).withLong("NODE_ID", 0L).navigation();
        }

    }
    public void hideLoading() {
        // A no-op when showLoading was never called.
        if (this.loadingHelper != null) {
            this.loadingHelper.dismissLoading();
        }

    }


    public void openCreateDialog() {
        this.showCreateDialog();

    }




    public void showToast(String msg) {
        // Skips the toast when the activity is finishing or destroyed, since late HTTP callbacks
        // can arrive after the screen is gone.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            this.activity.showToast(msg);
        }
    }


    public void createTeam(String teamName) {

        // An empty or null name returns silently: no loading, no request, no analytics event.
        if (TextUtils.isEmpty(teamName)) return;
        this.showLoading("创建中...");
        RequestController.INSTANCE.createTeam(teamName, new HttpCallback() {
            @Override
            public void onException(Throwable e, String msg) {
                AnalyticsUtil.logEvent(CreateTeamHelper.this.activity, "creatGroup_fail");
                CreateTeamHelper.this.hideLoading();
                if (msg == null) msg = "创建群组失败";
                CreateTeamHelper.this.showToast(msg);
            }

            @Override
            public void onFailed(int errCode, String msg) {
                AnalyticsUtil.logEvent(CreateTeamHelper.this.activity, "creatGroup_fail");
                CreateTeamHelper.this.hideLoading();
                // Error 100002 is treated as the group-count limit. A member level other than 4
                // closes the input dialog and shows an upsell dialog, while level 4 only toasts
                // the server message.
                if (errCode == 100002) {
                    if (CreateTeamHelper.this.memberLevel != 4) {
                        AnalyticsUtil.logEvent(CreateTeamHelper.this.activity, "createpg_otherGroup_promotePopup_window");
                        CreateTeamHelper.this.dismissInputDialog();
                        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(CreateTeamHelper.this.activity);
                        builder.setTitle("提示");
                        builder.setMessage("您拥有的群组数量已达到上限，开通星耀会员最多可创建3个超级群组和30个普通群组");
                        builder.setCancelText("我再想想");
                        builder.setConfirmText("立即开通");
                        builder.setCallback(new DialogCallback() {
                            @Override
                            public void onCancel(boolean isCloseIconClick) {
                            }

                            @Override
                            public void onConfirm() {

                                AnalyticsUtil.logEvent(CreateTeamHelper.this.activity, "createpg_otherGroup_promotePopup_buyNow_click");
                                WebPageNavigator.openVipPageStopBack(CreateTeamHelper.this.activity);
                            }
                        });
                        CommonDialog dialog = builder.build();
                        dialog.show();
                    } else {
                        AnalyticsUtil.logEvent(CreateTeamHelper.this.activity, "creatGroup_limitToast");
                        CreateTeamHelper.this.showToast(msg);
                    }
                } else {
                    CreateTeamHelper.this.showToast(msg);
                }
            }

            @Override
            public void onSuccess(ESResponse res, boolean cache) {
                AnalyticsUtil.logEvent(CreateTeamHelper.this.activity, "creatGroup_success");
                CreateTeamRes data = (CreateTeamRes) res.data;
                // The reply counts as usable when either id is positive, but only quqiId is passed
                // on to the check. Loading stays visible through the check and poll until
                // pollTeamCreated hides it.
                if (data != null && (data.quqiId > 0 || data.companyId > 0)) {
                    CreateTeamHelper.this.checkTeamCreated(data.quqiId);
                } else {
                    CreateTeamHelper.this.hideLoading();
                    CreateTeamHelper.this.showToast("创建群组失败");
                }
            }
        });

    }
    public void checkTeamCreated(long teamId) {
        // Each call builds a new callback holding this helper and the id, which RetryCheckRunnable
        // needs to repeat the same check.
        RequestController.INSTANCE.createTeamCheck(teamId, new TeamCheckCallback(this, teamId));
    }



    public void dismissInputDialog() {
        // Checking isShowing lets this be called several times on one flow without dismissing
        // twice.
        if (this.inputDialog != null && this.inputDialog.isShowing()) {
            this.inputDialog.dismiss();
        }

    }
    public void showLoading(String msg) {
        // The loading helper is created once and reused, so hideLoading always dismisses the same
        // instance.
        if(this.loadingHelper == null){
            this.loadingHelper = new LoadingDialogHelper();
        }
        this.loadingHelper.showLoadingMessage(activity, msg);
    }

}
