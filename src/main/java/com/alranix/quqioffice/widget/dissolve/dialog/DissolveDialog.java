/*
 * Asks for confirmation and, on confirm, sends the request that deletes the team while a loading
 * message shows. The answer closes the loading message and shows a toast, and only success calls
 * the DissolveListener.
 */
package com.alranix.quqioffice.widget.dissolve.dialog;

import android.content.Context;

import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.util.LoadingDialogHelper;
import com.alranix.quqioffice.widget.dissolve.DissolveListener;

import app.callback.DialogCallback;
import app.dialog.CommonDialog.CommonDialogBuilder;

/**
 * 解散群组确认框
 */
public class DissolveDialog {
    private Context context;
    private long teamId;
    /**
     * Optional; when it is null, success only shows the toast.
     */
    private DissolveListener dissolveListener;
    /**
     * Created on the first confirm and reused by later ones.
     */
    private LoadingDialogHelper loadingDialog;

    public DissolveDialog(Context context) {
        this.context = context;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public void setDissolveListener(DissolveListener dissolveListener) {
        this.dissolveListener = dissolveListener;
    }

    public void show() {
        CommonDialogBuilder builder = new CommonDialogBuilder(context);
        builder.setTitle("解散群组");
        builder.setMessage("解散后群组内的文件将无法恢复，确定要解散群组吗?");
        builder.setConfirmText("解散");
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                // Cancel does nothing; only confirm reaches the server.
                dissolveTeam();
            }

            @Override
            public void onCancel(boolean type) {
            }
        });
        builder.create();
    }

    private void dissolveTeam() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogHelper();
        }
        loadingDialog.showLoadingMessage(context, "解散中...");
        // Each callback dismisses the loading message before anything else, so the message never
        // stays up after an answer.
        RequestController.INSTANCE.deleteTeam(teamId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                loadingDialog.dismissLoading();
                ToastUtils.showToast(context, "群组已解散");
                if (dissolveListener != null) {
                    // Called only after the server reports the deletion as done.
                    dissolveListener.onDissolve();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                loadingDialog.dismissLoading();
                ToastUtils.showToast(context, errorMsg);
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
                loadingDialog.dismissLoading();
                // A fixed failure text replaces a null message, while onFailed shows its message
                // unchanged.
                ToastUtils.showToast(context, errorMsg == null ? "解散失败" : errorMsg);
            }
        });
    }
}
