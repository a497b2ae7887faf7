/*
 * Dialog with one or two password fields for a team's encrypted space, driven by the flags given
 * to setOptions before it is shown. onCreate reads those flags to choose the title and to hide the
 * second field when entering. The confirm button validates the input and calls either savePassword
 * or enter. On success both go to finishWith, which marks the dialog succeeded, dismisses it and
 * calls onTokenReceived; any other dismissal reports onCancel. Request failures keep the dialog
 * open with an inline error.
 */
package com.alranix.quqioffice.widget.encryptedspace.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.InputMethodUtils;
import com.alranix.quqioffice.util.LoadingDialogHelper;
import com.alranix.quqioffice.widget.encryptedspace.EncryptedSpaceListener;

/**
 * Password of a team's encrypted space. In setting mode the password is typed twice and saved as
 * the space's access mode (status 2), and the listener gets a null token; otherwise the password
 * enters the space and the listener gets its token.
 */
public class PasswordDialog extends AppCompatDialog {

    /**
     * Used for the loading dialog.
     */
    private Context context;
    /**
     * Team whose space is set or entered; it must be set through setQuqiId before confirming,
     * otherwise it stays 0.
     */
    private long quqiId;
    /**
     * Both flags are read once in onCreate, so setOptions has to be called before the dialog is
     * shown.
     */
    private boolean settingMode;
    /**
     * Affects only the title, and only in setting mode.
     */
    private boolean modifyMode;
    private EncryptedSpaceListener listener;
    private LoadingDialogHelper loadingDialog;
    /**
     * Set by finishWith before dismiss, so dismiss does not also call onCancel.
     */
    private boolean succeeded;

    private EditText passwordInput;
    private EditText passwordAgainInput;
    private TextView errorView;

    public PasswordDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        loadingDialog = new LoadingDialogHelper();
        // Touches outside leave the dialog open; the cancel button still closes it through
        // dismiss.
        setCanceledOnTouchOutside(false);
    }

    public void setQuqiId(long quqiId) {
        this.quqiId = quqiId;
    }

    public void setOptions(boolean settingMode, boolean modifyMode) {
        this.settingMode = settingMode;
        this.modifyMode = modifyMode;
    }

    public void setListener(EncryptedSpaceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.encrypted_space_pwd_dialog_layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.transparent);
            // Clearing this flag and requesting a visible soft input state lets the keyboard open
            // for the input fields.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        TextView titleView = findViewById(R.id.tv_title);
        passwordInput = findViewById(R.id.et_input);
        passwordAgainInput = findViewById(R.id.et_input_again);
        errorView = findViewById(R.id.tv_err_msg);
        if (settingMode) {
            titleView.setText(modifyMode ? "修改保密空间口令" : "设置保密空间口令");
        } else {
            titleView.setText("进入保密空间");
            // Entering needs only one field.
            passwordAgainInput.setVisibility(View.GONE);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check runs first in both modes. In setting mode the two fields must
                // then match exactly: "abc" against "abd" shows the mismatch error and sends no
                // request.
                String password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    showError("请输入口令");
                    return;
                }
                if (!settingMode) {
                    enter(password);
                } else if (!password.equals(passwordAgainInput.getText().toString())) {
                    showError("两次输入不一致，请重新输入");
                } else {
                    savePassword(password);
                }
            }
        });
        // Posted so focus and the keyboard are requested after layout.
        passwordInput.post(new Runnable() {
            @Override
            public void run() {
                passwordInput.requestFocus();
                InputMethodUtils.showKeyboard(passwordInput);
            }
        });
    }

    /**
     * Sets the space's status to PASSWORD with this password. On success it calls
     * finishWith(null), so in setting mode the listener's onTokenReceived receives null and must
     * handle it.
     */
    private void savePassword(String password) {
        loadingDialog.showLoadingMessage(context, "加载中...");
        RequestController.INSTANCE.setEncryptedStatus(quqiId, EncryptedSpaceStatus.PASSWORD, password, 0, new HttpCallback() {
            @Override
            public void onException(Throwable t, String msg) {
                loadingDialog.dismissLoading();
                showError(msg == null ? "设置失败" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                loadingDialog.dismissLoading();
                showError(msg);
            }

            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                loadingDialog.dismissLoading();
                finishWith(null);
            }
        });
    }

    /**
     * Stores the token per team and its root node id, in the same way as the entry dialog. Because
     * this dialog is always showing here, every failure stays inline.
     */
    private void enter(String password) {
        loadingDialog.showLoadingMessage(context, "加载中...");
        RequestController.INSTANCE.enterEncryptedSpace(quqiId, password, new HttpCallback() {
            @Override
            public void onException(Throwable t, String msg) {
                loadingDialog.dismissLoading();
                showError(msg == null ? "口令错误，请重新输入" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                loadingDialog.dismissLoading();
                showError(msg);
            }

            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                loadingDialog.dismissLoading();
                PrivateSpaceToken token = (PrivateSpaceToken) res.data;
                if (token == null) {
                    // A missing token shows the default wrong-password text.
                    showError(null);
                    return;
                }
                SessionManager.getInstance().setPrivateSpaceToken(quqiId, token);
                AppPreferences.getInstance().setEncryptedSpaceRootNodeId(token.getRootNodeId());
                finishWith(token);
            }
        });
    }

    /**
     * Order matters: succeeded is set before dismiss so onCancel is skipped, and the listener runs
     * only after the dialog has closed.
     */
    private void finishWith(PrivateSpaceToken token) {
        succeeded = true;
        dismiss();
        if (listener != null) {
            listener.onTokenReceived(token);
        }
    }

    private void showError(String msg) {
        // errorView is not null-checked; this is reached only from the click handler's requests,
        // which run after onCreate.
        errorView.setText(msg == null ? "口令错误，请重新输入" : msg);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        if (passwordInput != null) {
            InputMethodUtils.hideKeyboard(passwordInput);
        }
        super.dismiss();
        // Any close without success, including the cancel button, reports onCancel once.
        if (!succeeded && listener != null) {
            listener.onCancel();
        }
    }
}
