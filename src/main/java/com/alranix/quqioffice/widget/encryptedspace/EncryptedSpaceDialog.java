/*
 * Controls entry into a team's encrypted space, based on a status request and, when needed, a
 * password or purchase dialog. show(boolean) fetches the status. A closed space or a failed
 * request reports a cancel to the listener. A free space calls enter(null) without ever showing
 * the dialog. Any other status calls the dialog's own show, and onCreate then builds either the
 * purchase form or the password form from the status and accessPrize fields saved just before. The
 * confirm button leads to buyAccess, which also calls enter(null) on success, or to enter with the
 * typed password, which stores the token, sets tokenReceived and hands the token to the listener.
 */
package com.alranix.quqioffice.widget.encryptedspace;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.annotations.EncryptedSpaceStatus;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.EncryptedSpaceStatusRes;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.InputMethodUtils;
import com.alranix.quqioffice.util.LoadingDialogHelper;
import com.prirevio.library.widget.ToastUtils;

/**
 * Entry into a team's encrypted space. It reads the space status first: an unlimited space is
 * entered at once, a password space asks for the password, a paid space asks the user to buy the
 * access first. The token is kept in SessionManager and the root node id in AppPreferences.
 */
public class EncryptedSpaceDialog extends AppCompatDialog {

    /**
     * Kept for the loading dialog and toasts; it is the same context passed to the base dialog.
     */
    private Context context;
    private long teamId;
    private EncryptedSpaceListener listener;
    private LoadingDialogHelper loadingDialog;
    /**
     * Copied from the status response before super.show is reached; onCreate and the confirm
     * button both branch on it, so it must be set first.
     */
    private int status;
    /**
     * Price shown in the purchase message; it is read only when status is CHARGE.
     */
    private int accessPrize;
    /**
     * Set by a successful enter before dismiss runs, so dismiss skips notifyCancel; every failure
     * path leaves it false.
     */
    private boolean tokenReceived;

    /**
     * The view fields stay null until onCreate runs, which happens only once the dialog is shown;
     * the FREE path never shows it, so showError and dismiss check for null.
     */
    private TextView titleView;
    private TextView messageView;
    private EditText passwordInput;
    private TextView errorView;

    /**
     * Private constructor; instances come from create.
     */
    private EncryptedSpaceDialog(@NonNull Context context, long teamId) {
        super(context);
        this.context = context;
        this.teamId = teamId;
        loadingDialog = new LoadingDialogHelper();
    }

    public static EncryptedSpaceDialog create(Context context, long teamId) {
        return new EncryptedSpaceDialog(context, teamId);
    }

    public void setListener(EncryptedSpaceListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // A plain show call always goes through the status request with the loading dialog instead
        // of displaying the dialog directly.
        show(true);
    }

    /**
     * Asks for the space status, then enters or shows the dialog. showLoading shows the loading
     * dialog while the status is read.
     */
    public void show(boolean showLoading) {
        if (showLoading) {
            loadingDialog.showLoadingMessage(context, "加载中...");
        }
        // Each callback dismisses the loading dialog before acting on the result.
        RequestController.INSTANCE.getEncryptedStatus(teamId, new HttpCallback() {
            @Override
            public void onException(Throwable t, String msg) {
                loadingDialog.dismissLoading();
                ToastUtils.showToast(context, msg == null ? "获取保密空间状态失败" : msg);
                // The cancel is reported here directly because the dialog was never shown, so
                // dismiss will not report it.
                notifyCancel();
            }

            @Override
            public void onFailed(int code, String msg) {
                loadingDialog.dismissLoading();
                ToastUtils.showToast(context, msg);
                notifyCancel();
            }

            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                loadingDialog.dismissLoading();
                EncryptedSpaceStatusRes statusRes = (EncryptedSpaceStatusRes) res.data;
                // A null payload is treated the same as a closed space: toast, then cancel.
                if (statusRes == null || statusRes.status == EncryptedSpaceStatus.CLOSED) {
                    ToastUtils.showToast(context, "保密空间未开启");
                    notifyCancel();
                    return;
                }
                status = statusRes.status;
                accessPrize = statusRes.accessPrize;
                // A FREE space is entered without a password and the dialog is never displayed, so
                // a failure in enter reaches onEnterFailed with isShowing false and ends as a
                // toast plus a cancel.
                if (status == EncryptedSpaceStatus.FREE) {
                    enter(null);
                } else {
                    // The qualified super call reaches AppCompatDialog.show; calling show() here
                    // would hit the override again and send another status request.
                    EncryptedSpaceDialog.super.show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.encrypted_space_dialog_layout);
        // getWindow can return null, so each window change is guarded.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        passwordInput = findViewById(R.id.et_input);
        errorView = findViewById(R.id.tv_err_msg);
        TextView confirmButton = findViewById(R.id.tv_button);

        // CHARGE shows the price and hides the password field; every other status that gets this
        // far gets the password form.
        if (status == EncryptedSpaceStatus.CHARGE) {
            titleView.setText("付费进入保密空间");
            messageView.setText("进入保密空间需支付 " + accessPrize + " 曲奇饼");
            passwordInput.setVisibility(View.GONE);
            confirmButton.setText("支付并进入");
        } else {
            titleView.setText("进入保密空间");
            messageView.setText("请输入保密空间口令");
            confirmButton.setText("进入");
            // Posted so the focus and keyboard requests run after the view is attached and laid
            // out.
            passwordInput.post(new Runnable() {
                @Override
                public void run() {
                    passwordInput.requestFocus();
                    InputMethodUtils.showKeyboard(passwordInput);
                }
            });
            if (getWindow() != null) {
                // Clearing this flag and asking for a visible soft input state lets the keyboard
                // open for the dialog's input field.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the dismiss override, which reports onCancel because no token was
                // received.
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A paid space skips the password check completely.
                if (status == EncryptedSpaceStatus.CHARGE) {
                    buyAccess();
                    return;
                }
                Editable editable = passwordInput.getText();
                // Empty input shows an inline error and sends no request.
                if (editable == null || editable.length() == 0) {
                    showError("请输入口令");
                    return;
                }
                enter(editable.toString());
            }
        });
    }

    /**
     * On success this enters with a null password; failures stay in the open dialog as inline
     * errors, so the user can retry or cancel.
     */
    private void buyAccess() {
        loadingDialog.showLoadingMessage(context, "加载中...");
        RequestController.INSTANCE.payEnterEncryptedSpace(teamId, new HttpCallback() {
            @Override
            public void onException(Throwable t, String msg) {
                loadingDialog.dismissLoading();
                showError(msg == null ? "支付失败" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                loadingDialog.dismissLoading();
                showError(msg);
            }

            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                loadingDialog.dismissLoading();
                enter(null);
            }
        });
    }

    /**
     * Shared by the free path (dialog not shown), the purchase path and the password path. Before
     * the listener runs, the token is saved per team in SessionManager and its root node id in
     * AppPreferences.
     */
    private void enter(String password) {
        loadingDialog.showLoadingMessage(context, "加载中...");
        RequestController.INSTANCE.enterEncryptedSpace(teamId, password, new HttpCallback() {
            @Override
            public void onException(Throwable t, String msg) {
                loadingDialog.dismissLoading();
                onEnterFailed(msg == null ? "进入保密空间失败" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                loadingDialog.dismissLoading();
                onEnterFailed(msg);
            }

            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                loadingDialog.dismissLoading();
                PrivateSpaceToken token = (PrivateSpaceToken) res.data;
                // A successful response that carries no token is handled as a failure.
                if (token == null) {
                    onEnterFailed("进入保密空间失败");
                    return;
                }
                SessionManager.getInstance().setPrivateSpaceToken(teamId, token);
                AppPreferences.getInstance().setEncryptedSpaceRootNodeId(token.getRootNodeId());
                // Set before dismiss so the override does not report a cancel alongside the token.
                tokenReceived = true;
                // Dismisses only when shown; on the free path the dialog was never displayed.
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onTokenReceived(token);
                }
            }
        });
    }

    /**
     * When the dialog is shown, the error appears inline and the user can try again. When it is
     * not shown (free path), a toast and a cancel end the flow, because no button exists to close
     * it.
     */
    private void onEnterFailed(String msg) {
        if (isShowing()) {
            showError(msg);
        } else {
            ToastUtils.showToast(context, msg);
            notifyCancel();
        }
    }

    private void showError(String msg) {
        // errorView is null when onCreate has not run.
        if (errorView == null) {
            return;
        }
        // A null message falls back to the default wrong-password text.
        errorView.setText(msg == null ? "口令错误，请重新输入" : msg);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the window goes away.
        if (passwordInput != null) {
            InputMethodUtils.hideKeyboard(passwordInput);
        }
        super.dismiss();
        // Any dismissal without a token, including the cancel button, reports onCancel; after a
        // successful enter, tokenReceived blocks it.
        if (!tokenReceived) {
            notifyCancel();
        }
    }

    private void notifyCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
