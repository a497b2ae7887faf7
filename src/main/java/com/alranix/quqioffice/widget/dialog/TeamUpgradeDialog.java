/*
 * Builder.show first requests the team's upgrade info with a loading indicator, and only when that
 * data arrives does it build and show the dialog; a failure or null data shows a toast and no
 * dialog appears. The dialog fills its three texts from TeamUpgradeMsg and uses the session's VIP
 * type to set the confirm button's role. Non-members are sent to the membership purchase page.
 * Members with no remaining upgrades see a disabled button, and other members trigger upgradeTeam.
 * A successful upgrade shows a toast, closes the dialog and notifies the OnUpgradeListener, and an
 * analytics event is logged on each branch.
 */
package com.alranix.quqioffice.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialog;

import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.TeamUpgradeMsg;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.LoadingDialogHelper;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.analytics.AnalyticsUtil;

/**
 * Instances normally come from Builder, which supplies an already fetched, non-null TeamUpgradeMsg
 * so onCreate can read it directly.
 */
public class TeamUpgradeDialog extends AppCompatDialog {
    private Context context;
    private long teamId;
    /**
     * Only changes the success toast, which gets an extra hint about leaving and re-entering the
     * group when this is true.
     */
    private boolean needRefresh;
    /**
     * Created lazily in upgradeTeam and reused if the user confirms again after a failure.
     */
    private LoadingDialogHelper loadingDialog;
    private OnUpgradeListener upgradeListener;
    private TextView confirmButton;
    private TeamUpgradeMsg upgradeMsg;

    public TeamUpgradeDialog(@NonNull Context context, long teamId, TeamUpgradeMsg upgradeMsg, boolean needRefresh, OnUpgradeListener upgradeListener) {
        super(context);
        this.context = context;
        this.teamId = teamId;
        this.needRefresh = needRefresh;
        this.upgradeListener = upgradeListener;
        this.upgradeMsg = upgradeMsg;
        // The dialog can be closed with the back key or cancel, but touches outside it are
        // ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabled before setContentView so vector drawables referenced by the layout can be
        // inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.upgrade_team_dialog_layout);
        // Without a window, the texts and click listeners below are never set, so the buttons do
        // nothing.
        if (getWindow() == null) {
            return;
        }
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        confirmButton = findViewById(R.id.tv_button);
        TextView msgTextView = findViewById(R.id.tv_msg);
        TextView msgTextView1 = findViewById(R.id.tv_msg_1);
        TextView msgTextView2 = findViewById(R.id.tv_msg_2);
        msgTextView.setText(upgradeMsg.getTip());
        // The remaining upgrade count is formatted into the tip string resource, so a count of 3
        // becomes part of that sentence.
        msgTextView1.setText(context.getString(R.string.upgrade_team_tip_1, upgradeMsg.getRemainingCount()));
        msgTextView2.setText(upgradeMsg.getStarVipSuperGroupTip());

        // VIP type 4 is the Star membership needed to upgrade a team
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event name tells a non-member's cancel apart from a member's
                // cancel.
                if (SessionManager.getInstance().getVipType() != 4) {
                    AnalyticsUtil.logEvent(context, "groupUpGrade_noSuperGroup_cancle");
                }else {
                    AnalyticsUtil.logEvent(context, "groupUpGrade_popupWindow_cancle");
                }
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.getInstance().getVipType() != 4) {
                    // Closed before navigating so the dialog is not left on top of the purchase
                    // page.
                    dismiss();
                    AnalyticsUtil.logEvent(context, "groupUpGrade_noSuperGroup_buyNow");
                    WebPageNavigator.openVipPageStopBack(context);
                } else {
                    AnalyticsUtil.logEvent(context, "groupUpGrade_popupWindow_confirm");
                    upgradeTeam();
                }
            }
        });


        // Exactly one of three states applies: for a non-member the button is relabelled to a
        // membership purchase prompt; for a member with a remaining count of 0 or less the button
        // is dimmed to half opacity and disabled, so upgradeTeam cannot be reached from the UI;
        // otherwise the button keeps its layout text and upgrades.
        if (SessionManager.getInstance().getVipType() != 4) {
            AnalyticsUtil.logEvent(context, "groupUpGrade_noSuperGroup");
            confirmButton.setText("开通星耀会员");
        } else if (upgradeMsg.getRemainingCount() <= 0) {
            AnalyticsUtil.logEvent(context, "groupUpGradeVip_noSuperGroup");
            confirmButton.setAlpha(0.5f);
            confirmButton.setEnabled(false);
        }else {
            AnalyticsUtil.logEvent(context, "groupUpGrade_popupWindow");
        }

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    // Returning true consumes the back key so the dialog handles it through
                    // dismiss alone.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends the upgrade request for teamId; on either failure path the loading indicator closes
     * but the dialog stays open, so the user can try again.
     */
    public void upgradeTeam() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogHelper();
        }
        loadingDialog.showLoading(context);
        RequestController.INSTANCE.upgradeTeam(teamId, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String msg) {
                AnalyticsUtil.logEvent(context, "groupUpGrade_fail");
                loadingDialog.dismissLoading();
                ToastUtils.showToast(context, "升级失败!");
            }

            @Override
            public void onFailed(int errno, String msg) {
                AnalyticsUtil.logEvent(context, "groupUpGrade_fail");
                loadingDialog.dismissLoading();
                // The server's own error message is shown as is.
                ToastUtils.showToast(context, msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                AnalyticsUtil.logEvent(context, "groupUpGrade_success");
                ToastUtils.showToast(context, "升级成功" + (needRefresh ? "，如页面未刷新请退出群组重新进入" : ""));
                // Order matters: the loading indicator and this dialog close before the listener
                // runs, so the listener can refresh the screen underneath.
                loadingDialog.dismissLoading();
                dismiss();
                if (upgradeListener != null){
                    upgradeListener.onUpgradeSuccess();
                }
            }
        });

    }


    /**
     * needRefresh defaults to true, and teamId stays 0 unless setTeamId is called.
     */
    public static class Builder {
        private Context context;
        private long teamId;
        /**
         * This loading helper covers only the info fetch and is separate from the dialog's own
         * helper used during the upgrade.
         */
        private LoadingDialogHelper loadingDialog;
        private boolean needRefresh = true;
        private OnUpgradeListener upgradeListener;
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * On success the response data is cast to TeamUpgradeMsg and a dialog is created from the
         * builder's current fields.
         */
        private void fetchUpgradeMsg() {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogHelper();
            }
            loadingDialog.showLoading(context);
            RequestController.INSTANCE.getTeamUpgradeMsg(teamId, new HttpCallback() {
                @Override
                public void onException(Throwable throwable, String msg) {
                    loadingDialog.dismissLoading();
                    ToastUtils.showToast(context, "获取升级信息失败!");
                }

                @Override
                public void onFailed(int errno, String msg) {
                    loadingDialog.dismissLoading();
                    ToastUtils.showToast(context, msg);
                }

                @Override
                public void onSuccess(ESResponse response, boolean fromCache) {
                    loadingDialog.dismissLoading();
                    TeamUpgradeMsg upgradeMsg = (TeamUpgradeMsg) response.data;
                    if (upgradeMsg == null){
                        // Null data reuses the exception path, so the user gets the same generic
                        // failure toast.
                        onException(null, null);
                        return;
                    }
                    TeamUpgradeDialog dialog = new TeamUpgradeDialog(context, teamId, upgradeMsg, needRefresh, upgradeListener);
                    dialog.show();
                }
            });

        }


        public Builder setTeamId(long teamId) {
            this.teamId = teamId;
            return this;
        }

        public Builder setNeedRefresh(boolean needRefresh) {
            this.needRefresh = needRefresh;
            return this;
        }

        public Builder setUpgradeListener(OnUpgradeListener listener){
            this.upgradeListener = listener;
            return this;
        }

        /**
         * Asynchronous: nothing is shown until the info request succeeds, and nothing at all is
         * shown if it fails.
         */
        public void show() {
            fetchUpgradeMsg();
        }
    }
}
