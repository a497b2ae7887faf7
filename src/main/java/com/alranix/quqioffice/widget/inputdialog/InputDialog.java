/*
 * Shows a dialog with a title, one text field and cancel and confirm buttons, reporting the
 * outcome through InputCallback. Builder.show constructs and shows the dialog, which runs onCreate
 * to inflate the layout and wire the buttons. setupInput then applies the text, hint, length limit
 * and selection, and brings up the keyboard. Confirm passes the dialog and its text without
 * closing it, so the caller can dismiss it or call showError. showError displays a message for two
 * seconds through a handler that dismiss clears.
 */
package com.alranix.quqioffice.widget.inputdialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.ViewCompat;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.util.InputMethodUtils;
import com.alranix.quqioffice.analytics.AnalyticsUtil;

public class InputDialog extends AppCompatDialog {

    /**
     * Kept for the analytics events logged in onCreate and the click handlers.
     */
    private Context context;
    private String titleText;
    private InputCallback callback;
    private TextView confirmButton;
    private EditText inputView;
    private TextView errorView;

    /**
     * Created lazily by showError and dropped in dismiss. hideErrorTask is reused across calls so
     * removeCallbacks can find the pending one.
     */
    private Handler handler;
    private Runnable hideErrorTask;

    public InputDialog(@NonNull Context context, String title, InputCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.titleText = title;
        // Back press and outside taps close the dialog without calling callback.onCancel, which
        // only the cancel button triggers.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pending hide tasks are removed so none runs after the dialog is gone. A later showError
        // creates a new handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged each time the dialog is created, which is once per shown instance.
        AnalyticsUtil.logEvent(context, "friendsRemark_popup");

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.new_input_dialog_layout);
        // Without a window the views stay null. showError and setupInput then do nothing, because
        // both check for null.
        if(getWindow() == null){
            return;
        }
        // A transparent window background lets the layout's own shape show.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        confirmButton = findViewById(R.id.tv_button);
        errorView = findViewById(R.id.tv_err_msg);
        inputView = findViewById(R.id.et_input);

        if (!TextUtils.isEmpty(titleText)) {
            TextView titleView = findViewById(R.id.tv_title);
            titleView.setText(titleText);
        }

        // Cancel dismisses first, then logs and notifies, so the callback runs with the dialog
        // already closed.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                AnalyticsUtil.logEvent(context, "friendsRemark_popup_cancle_click");
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        // Confirm does not dismiss. The callback decides, for example dismissing on valid text or
        // calling showError.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.logEvent(context, "friendsRemark_popup_confirm_click");
                if (callback != null) {
                    callback.onConfirm(InputDialog.this, inputView.getText().toString());
                }
            }
        });

        if(getWindow() != null){
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the window work with the soft keyboard.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // STATE_VISIBLE asks for the keyboard when the window gains focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Shows msg, or the default message when msg is null, and hides it 2 s after the latest call.
     * An error at 0 s and another at 1.5 s stay visible until 3.5 s, because the earlier pending
     * hide is removed first.
     */
    public void showError(String msg) {
        if (errorView == null) {
            return;
        }
        if (handler == null) {
            handler = new Handler();
        }

        if (hideErrorTask == null) {
            hideErrorTask = new Runnable() {
                @Override
                public void run() {
                    if (errorView == null) {
                        return;
                    }
                    // Hiding is skipped if the error view is no longer attached to a window.
                    if (ViewCompat.isAttachedToWindow(errorView)) {
                        errorView.setVisibility(View.GONE);
                    }
                }
            };
        }

        errorView.setText(msg == null ? "输入密码有误，请重新输入" : msg);
        errorView.setVisibility(View.VISIBLE);

        handler.removeCallbacks(hideErrorTask);
        handler.postDelayed(hideErrorTask, 2000);
    }


    /**
     * Must run after show(), because the views are found in onCreate. Before that, inputView is
     * null and nothing is applied.
     */
    private void setupInput(String text, String hint, int maxLength, boolean selectAll){
        if (inputView != null) {
            // The length filter also applies to setText, so longer initial text is cut to
            // maxLength. The min keeps the cursor inside the text: with maxLength 16 and 20
            // characters, the cursor lands at 16.
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
            }});
            inputView.setHint(hint);
            if (!TextUtils.isEmpty(text)) {
                inputView.setText(text);
                inputView.setSelection(Math.min(maxLength, text.length()));
            }
            // With selectAll, the whole text is selected now and again on each focus, so typing
            // replaces it.
            inputView.setSelectAllOnFocus(selectAll);
            if(selectAll){
                inputView.selectAll();
            }
            // Focus comes before the keyboard request so the keyboard opens for this field.
            inputView.requestFocus();
            InputMethodUtils.showKeyboard(inputView);

        }
    }

    /**
     * Collects options and creates the dialog only in show. maxLength defaults to 16 and
     * select-all is off.
     */
    public static class Builder {
        private InputCallback callback;
        private Context context;
        private String text;
        private String title;
        private String hint;
        private int maxLength = 16;
        private boolean selectAllOnFocus = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCallback(InputCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setMaxLength(int maxLength){
            this.maxLength = maxLength;
            return this;
        }

        /**
         * Resolves the hint from a string resource using the builder's context.
         */
        public Builder setHint(int resId) {
            this.hint = context.getString(resId);
            return this;
        }

        public Builder setSelectAllOnFocus(boolean selectAllOnFocus) {
            this.selectAllOnFocus = selectAllOnFocus;
            return this;
        }

        /**
         * dialog.show() must come before setupInput: onCreate runs during show and finds the views
         * that setupInput fills.
         */
        public InputDialog show() {
            InputDialog dialog = new InputDialog(context, title, callback);
            dialog.show();
            dialog.setupInput(text, hint, maxLength, selectAllOnFocus);
            return dialog;
        }
    }
}
