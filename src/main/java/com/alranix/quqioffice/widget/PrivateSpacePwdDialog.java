/*
 * A password dialog for entering the personal team's private space. Typed characters are mirrored
 * as asterisks onto the TextView cells of the ll_input row, and the confirm button is enabled once
 * six or more are typed. Confirming sends the password to the server with the personal team's
 * quqiId; a returned token stores the root node id and opens the private file list route. Errors
 * appear in an inline banner that a Handler hides after two seconds. A supplied parent view is
 * blurred while the dialog is created and unblurred on dismiss, which also calls the callback's
 * onCancel(false) and drops pending Handler posts.
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import app.callback.DialogCallback;
import app.util2.StatusBarUtils;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.InputMethodUtils;
import com.alranix.quqioffice.util.LoadingDialogHelper;
import jp.wasabeef.blurry.Blurry;

public class PrivateSpacePwdDialog extends androidx.appcompat.app.AppCompatDialog {

    private Context context;
    private DialogCallback callback;

   private EditText inputEdit;
    private TextView confirmButton;
    private LinearLayout errMsgLayout;
    private TextView errMsgView;
    private ViewGroup parentView;
    /**
     * Created lazily by showError and set back to null by dismiss, so a later error gets a fresh
     * Handler.
     */
    private Handler handler;
    private LoadingDialogHelper loadingDialog;
    /**
     * Built once and reused so removeCallbacks can cancel the pending hide before a new one is
     * posted.
     */
    private Runnable hideErrRunnable;

    public PrivateSpacePwdDialog(@NonNull Context context, ViewGroup parentView, DialogCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.parentView = parentView;
        // Both the back key and a touch outside the window close the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        loadingDialog = new LoadingDialogHelper();
    }

    @Override
    public void dismiss() {
        // The blur is removed only if the parent is still attached, because Blurry works on a view
        // that is in a window.
        super.dismiss();
        if (parentView != null && ViewCompat.isAttachedToWindow(parentView)) {
            // remove the effect applied onto the parent view
            Blurry.delete(parentView);
        }
        // Runs on every dismiss, including the close icon and the dismiss after a successful
        // verification, always with false.
        if (callback != null) {
            callback.onCancel(false);
        }
        // Clears any pending hide of the error banner so it cannot run after the dialog is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.private_sapce_pwd_dialog_layout);
        // Without a window no view is bound, so the click and text listeners are never set and
        // showError returns early.
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        // The width is 80% of the screen, e.g. 1080 px gives (int) 864.0 = 864 px.
        lp.width = (int) (StatusBarUtils.getScreenWidth(context) * 0.8);
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        confirmButton = findViewById(R.id.tv_button);
        errMsgView = findViewById(R.id.tv_err_msg);
        errMsgLayout = findViewById(R.id.ll_err_msg);
        inputEdit = findViewById(R.id.et_input);

        confirmButton.setEnabled(false);
        TextView[] views;
        final LinearLayout inputLayout = findViewById(R.id.ll_input);
        // The array has one slot per child, and a child that is not a TextView leaves its slot
        // null.
        views = new TextView[inputLayout.getChildCount()];
        for (int i = 0; i < inputLayout.getChildCount(); i++) {
            View child = inputLayout.getChildAt(i);
            if (child instanceof TextView) {
                views[i] = (TextView) child;
            }
        }
        // Tapping the cell row moves focus to inputEdit and opens the keyboard for it.
        inputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputLayout.clearFocus();
                if (inputEdit != null) {
                    inputEdit.requestFocus();
                }
                InputMethodUtils.showKeyboard(inputEdit);
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text longer than the number of cells changes no cell and leaves the button state
                // as it was.
                if (views.length < editable.length()) {
                    return;
                }
                for (int i = 0; i < views.length; i++) {
                    // A null slot ends the update early, so cells after it and the button state
                    // are left unchanged.
                    if (views[i] == null) {
                        return;
                    }
                    // With 4 characters and 6 cells, cells 0 to 3 show "*" and cells 4 and 5 are
                    // cleared.
                    if (i < editable.length()) {
                        views[i].setText("*");
                    } else {
                        views[i].setText("");
                    }
                }
                confirmButton.setEnabled(editable.length() >= 6);
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Editable editText = inputEdit.getText();
                if (editText == null || editText.length() < 6) {
                    return;
                }
                String input = editText.toString();
                if (input.length() < 6) {
                    showError(null);
                    return;
                }
                // Clearing the input before the request runs the watcher, which blanks the cells
                // and disables the button.
                inputEdit.setText("");
                verifyPassword(input);
            }
        });
        if (inputEdit != null) {
            // Posting delays the focus and keyboard request until the view has been attached.
            inputEdit.post(new Runnable() {
                @Override
                public void run() {
                    if (inputEdit != null) {
                        inputEdit.requestFocus();
                        InputMethodUtils.showKeyboard(inputEdit);
                    }
                }
            });
        }
        if (getWindow()!= null) {
            // Clearing FLAG_ALT_FOCUSABLE_IM and asking for a visible soft input state let the
            // keyboard open over the dialog.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // A radius 3 blur is drawn asynchronously onto the parent view; dismiss deletes it.
        if (parentView != null && ViewCompat.isAttachedToWindow(parentView)) {
            // apply the effect onto the parent view while the dialog is shown
            Blurry.Composer builder = Blurry.with(context);
            builder.radius(3);
            builder.async();
            builder.onto(parentView);
        }
    }

    private void verifyPassword(String password) {
        // With no personal team the method returns before the loading dialog or any request.
        Team team = SessionManager.getInstance().getPersonalTeam();
        if (team == null) {
            return;
        }
        loadingDialog.showLoadingMessage(context, "加载中...");
        // The button stays disabled while the request is running and is re-enabled by both error
        // paths.
        confirmButton.setEnabled(false);
        RequestController.INSTANCE.enterPrivateSpaceInfo(team.quqiId, password, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String msg) {
                loadingDialog.dismissLoading();
                if (confirmButton != null) {
                    confirmButton.setEnabled(true);
                }
                showError(msg == null ? "访问失败" : msg);
            }

            @Override
            public void onFailed(int statusCode, String msg) {
                loadingDialog.dismissLoading();
                if (confirmButton != null) {
                    confirmButton.setEnabled(true);
                }
                // A null message makes showError fall back to its default wrong-password text.
                showError(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                loadingDialog.dismissLoading();
                // The response data is cast to PrivateSpaceToken.
                PrivateSpaceToken token = (PrivateSpaceToken) response.data;
                if (token == null) {
                    // A missing token goes through the exception path, which re-enables the button
                    // and shows the access-failed text.
                    onException(null, null);
                    return;
                }
                // The dialog is dismissed before the root node id is stored and the route is
                // opened, so the callback gets onCancel(false) here too.
                dismiss();
                AppPreferences.getInstance().setPrivateSpaceRootNodeId(token.getRootNodeId());
                // The route gets the team quqiId, the root node id, the request token and a fixed
                // directory name as extras.
                ARouter.getInstance()
                        .build("/app/privateFileListActivity")
                        .withLong("QUQI_ID", team.quqiId)
                        .withLong("NODE_ID", token.getRootNodeId())
                        .withString("REQUEST_TOKEN", token.getToken())
                        .withString("DIR_NAME", "私密空间")
                        .navigation();
            }
        });
    }

    public void showError(String msg) {
        // Before onCreate has bound the views this does nothing.
        if (errMsgLayout == null) {
            return;
        }
        if (handler == null) {
            handler = new Handler();
        }
        if (hideErrRunnable == null) {
            hideErrRunnable = new Runnable() {

                @Override
                public void run() {
                    if (errMsgLayout != null && ViewCompat.isAttachedToWindow(errMsgLayout)) {
                        // INVISIBLE keeps the banner's space in the layout, so the dialog does not
                        // change size when it hides.
                        errMsgLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };
        }
        errMsgView.setText(msg == null ? "输入密码有误，请重新输入" : msg);
        errMsgLayout.setVisibility(View.VISIBLE);
        // Each error restarts the two-second timer; errors at 0 s and 1.5 s hide the banner at 3.5
        // s.
        handler.removeCallbacks(hideErrRunnable);
        handler.postDelayed(hideErrRunnable, 2000);
    }

    /**
     * Collects the constructor arguments; build only creates the dialog, and the caller must show
     * it.
     */
    public static class PrivateSpacePwdDialogBuilder {
        private Context context;
        private DialogCallback callback;
        private ViewGroup parentView;

        public PrivateSpacePwdDialogBuilder(Context context) {
            this.context = context;
        }

        public PrivateSpacePwdDialogBuilder setCallback(DialogCallback callback) {
            this.callback = callback;
            return this;
        }

        public PrivateSpacePwdDialogBuilder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public PrivateSpacePwdDialog build() {
            return new PrivateSpacePwdDialog(context, parentView, callback);
        }
    }
}
