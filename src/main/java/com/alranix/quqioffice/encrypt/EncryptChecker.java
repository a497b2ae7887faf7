/*
 * Decides whether a team item is handled as encrypted and reports the result through a
 * CheckCallback. Constructing an EncryptChecker, directly or through build(), runs check() at
 * once. Only a team whose type is 21 passes. For mode 4, check() asks the server whether the node
 * is encrypted and rewrites mode to 3 or 1. dispatchResult() then reports directly, or, for mode 3
 * without a token, first shows EncryptedSpaceDialog to obtain one.
 */
package com.alranix.quqioffice.encrypt;

import android.app.Activity;

import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.CheckIsEncryptedFile;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.LoadingDialogHelper;
import com.alranix.quqioffice.widget.encryptedspace.EncryptedSpaceDialog;
import com.alranix.quqioffice.widget.encryptedspace.EncryptedSpaceListener;

public class EncryptChecker {

    private Activity activity;
    private long teamId;
    private long nodeId;
    private String spaceToken;
    private int mode;
    private boolean showLoading;
    private CheckCallback callback;

    private LoadingDialogHelper loadingDialog;

    /**
     * Collects the constructor arguments. showLoading defaults to true here, and build() starts
     * the check through the constructor.
     */
    public static class Builder {
        private Activity activity;
        private long teamId;
        private long nodeId;
        private String token;
        private int mode;
        private boolean showLoading = true;
        private CheckCallback callback;

        public Builder(Activity activity, long teamId, long nodeId) {
            this.activity = activity;
            this.teamId = teamId;
            this.nodeId = nodeId;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public Builder setCallback(CheckCallback callback) {
            this.callback = callback;
            return this;
        }

        public EncryptChecker build() {
            return new EncryptChecker(activity, teamId, nodeId, mode, token, showLoading, callback);
        }
    }

    /**
     * The constructor ends by calling check(), so the callback and all inputs must be ready before
     * construction. Calling check() again repeats the whole flow.
     */
    public EncryptChecker(Activity activity, long teamId, long nodeId, int mode, String spaceToken, boolean showLoading, CheckCallback callback) {
        this.activity = activity;
        this.teamId = teamId;
        this.nodeId = nodeId;
        this.mode = mode;
        this.showLoading = showLoading;
        this.spaceToken = spaceToken;
        this.callback = callback;
        check();
    }

    /**
     * Reports matched as true, because this method is reached only after check() has accepted the
     * team.
     */
    private void dispatchResult() {
        // an encrypted item without a token needs the private space token first
        if (mode == 3 && (spaceToken == null || spaceToken.length() == 0)) {
            EncryptedSpaceDialog dialog = EncryptedSpaceDialog.create(activity, teamId);
            // Whether the dialog can be cancelled follows showLoading. A cancel or a null token
            // ends the flow without any callback.
            dialog.setCancelable(showLoading);
            dialog.setListener(new EncryptedSpaceListener() {
                @Override
                public void onTokenReceived(PrivateSpaceToken privateSpaceToken) {
                    if (privateSpaceToken == null) {
                        return;
                    }
                    // The token is kept in spaceToken, so a later check() call skips the dialog.
                    spaceToken = privateSpaceToken.getToken();
                    if (callback != null) {
                        callback.onResult(true, mode, spaceToken);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show(true);
        } else {
            if (callback != null) {
                callback.onResult(true, mode, spaceToken);
            }
        }
    }

    public void check() {
        // Without an activity nothing happens, not even a callback.
        if (activity == null) return;
        Team team = SessionManager.getInstance().getTeamById(teamId);
        // Type 21 is the only team type that passes, and a team id that SessionManager does not
        // know also fails.
        boolean passed = team != null && team.type == 21;
        if (passed) {
            if (mode == 4) {
                // The loading helper is created on first use and reused across repeated check()
                // calls.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialogHelper();
                }
                if (showLoading) {
                    loadingDialog.showLoadingMessage(activity, "加载中...");
                }
                RequestController.INSTANCE.checkIsEncryptedFile(teamId, nodeId, new HttpCallback() {
                    @Override
                    public void onSuccess(ESResponse response, boolean fromCache) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissLoading();
                        }
                        // Null data shows a toast and ends without a callback, as do onFailed and
                        // onException below.
                        CheckIsEncryptedFile checkIsEncryptedFile = (CheckIsEncryptedFile) response.data;
                        if (checkIsEncryptedFile == null) {
                            ToastUtils.showToast(activity, "获取文件信息失败");
                            return;
                        }
                        // Example: mode 4 with an encrypted node becomes mode 3, so without a
                        // token the dialog appears. An unencrypted node becomes mode 1 and is
                        // reported at once.
                        mode = checkIsEncryptedFile.isEncrypted ? 3 : 1;
                        dispatchResult();
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissLoading();
                        }
                        ToastUtils.showToast(activity, errMsg);
                    }

                    @Override
                    public void onException(Throwable t, String errMsg) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissLoading();
                        }
                        // A null message is replaced by a fixed fallback text before the toast.
                        errMsg = errMsg == null ? "设置失败" : errMsg;
                        ToastUtils.showToast(activity, errMsg);
                    }
                });
            } else {
                dispatchResult();
            }
        } else {
            if (callback != null) {
                // A rejected team never gets mode 4 back: it is reported as mode 1 with matched
                // false. Nothing happens when there is no callback.
                if (mode == 4) {
                    mode = 1;
                }
                callback.onResult(false, mode, spaceToken);
            }
        }
    }

}
