/*
 * Fetches a team's invite credential and shows it in a common dialog, either as a join link or as
 * a bare code, with an optional copy-to-clipboard confirm button. show puts up a loading dialog,
 * requests the credential for teamId and passes the result to showInvite. Request failures and an
 * empty payload end in a toast only. The link and copy flags are read in showInvite, so they must
 * be set before the response arrives.
 */
package com.alranix.quqioffice.widget.invite.dialog;

import android.content.Context;

import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.listeners.OnCompleteListener;
import com.alranix.quqioffice.model.TeamInviteCredential;
import com.alranix.quqioffice.util.LoadingDialogHelper;

import app.callback.DialogCallback;
import app.dialog.CommonDialog.CommonDialogBuilder;
import app.util2.ClipboardHelper;

/**
 * 邀请成员弹框：获取群组邀请凭证，展示邀请链接或邀请码，可复制
 */
public class InviteDialog {
    private Context context;
    /**
     * Stays 0 unless setTeamId is called.
     */
    private long teamId;
    private boolean inviteByLink;
    private boolean copyLinkEnabled;
    private OnCompleteListener onCompleteListener;
    private LoadingDialogHelper loadingDialog;

    public InviteDialog(Context context) {
        this.context = context;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public void setInviteByLink(boolean inviteByLink) {
        this.inviteByLink = inviteByLink;
    }

    public void setCopyLinkEnabled(boolean copyLinkEnabled) {
        this.copyLinkEnabled = copyLinkEnabled;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void show() {
        // Created lazily on the first show and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogHelper();
        }
        loadingDialog.showLoadingMessage(context, "获取链接中...");
        RequestController.INSTANCE.getTeamInviteCredential(teamId, new HttpCallback<TeamInviteCredential>() {
            @Override
            public void onSuccess(ESResponse<TeamInviteCredential> res, boolean isCache) {
                loadingDialog.dismissLoading();
                TeamInviteCredential invite = res.data;
                if (invite == null) {
                    ToastUtils.showToast(context, "获取链接失败!");
                    return;
                }
                showInvite(invite);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                loadingDialog.dismissLoading();
                ToastUtils.showToast(context, errorMsg);
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
                loadingDialog.dismissLoading();
                ToastUtils.showToast(context, errorMsg == null ? "获取链接失败!" : errorMsg);
            }
        });
    }

    private void showInvite(TeamInviteCredential invite) {
        // Joins the domain, a fixed join path and the credential as the jointarget query value;
        // domain D and credential C give D followed by the path ending in "?jointarget=C".
        final String link = invite.domain + "/join/company/team.html?jointarget=" + invite.credential;
        // In link mode a greeting line plus the link is copied; in code mode only the credential
        // is copied.
        final String copyText = inviteByLink ? "我在示例网盘邀请你加入群组\n链接：" + link : invite.credential;
        CommonDialogBuilder builder = new CommonDialogBuilder(context);
        builder.setTitle("邀请成员");
        builder.setMessage(inviteByLink ? "邀请链接：" + link : "邀请码：" + invite.credential);
        // Without copying, the cancel button is hidden and the confirm button only closes the
        // dialog.
        if (copyLinkEnabled) {
            builder.setConfirmText(inviteByLink ? "复制链接" : "复制邀请码");
        } else {
            builder.setShowCancel(false);
            builder.setConfirmText("确定");
        }
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                // Confirm always calls onComplete; it copies only when copying is enabled.
                if (copyLinkEnabled) {
                    ClipboardHelper.create(context, copyText).copyToClipboard();
                }
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }

            // Cancel does nothing, and onComplete is not called.
            @Override
            public void onCancel(boolean type) {
            }
        });
        builder.create();
    }
}
