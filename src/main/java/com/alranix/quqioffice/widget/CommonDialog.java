/*
 * Shows a two-button confirm dialog whose title, message and button labels are given through the
 * nested builder and reports the user's choice to a DialogCallback. The constructor only stores
 * the texts; the views exist once onCreate runs during show(), which then fills them in and wires
 * the listeners. A null text leaves the layout's own text in place, and an empty String hides that
 * view. The confirm button calls onConfirm(), the cancel button calls onCancel(false), and the
 * back key calls onCancel(true). Each of these dismisses the dialog before it calls the callback.
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialog;

import com.alranix.quqioffice.R;

import app.callback.DialogCallback;

public class CommonDialog extends AppCompatDialog {

    /**
     * These view fields stay null until onCreate looks them up, so the bind methods below must not
     * run before the dialog is shown.
     */
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView titleView;
    private TextView messageView;
    /**
     * Null means keep the layout's default text; an empty String means hide the matching view.
     */
    private CharSequence confirmText;
    private CharSequence cancelText;
    private CharSequence title;
    private CharSequence message;
    private DialogCallback callback;

    public CommonDialog(@NonNull Context context, CharSequence title, CharSequence msg, CharSequence confirmStr, CharSequence cancelStr, boolean canceledOutside, DialogCallback callback) {
        super(context);
        this.callback = callback;
        this.title = title;
        this.message = msg;
        confirmText = confirmStr;
        cancelText = cancelStr;
        // Back presses never reach the default cancel handling, because the key listener set in
        // onCreate consumes them first.
        setCancelable(true);
        setCanceledOnTouchOutside(canceledOutside);
    }

    /**
     * This must be called only after onCreate has assigned confirmButton and cancelButton, or it
     * throws a NullPointerException whenever a text is non-null.
     */
    public void bindButtonTexts() {
        if (confirmText != null) {
            // The comparison is against the String "", so an empty String label removes the button
            // with View.GONE instead of showing a blank one.
            if (confirmText.equals("")) {
                confirmButton.setVisibility(View.GONE);
            } else {
                confirmButton.setText(confirmText);
            }
        }

        if (cancelText != null) {
            if (cancelText.equals("")) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setText(cancelText);
            }
        }

    }

    /**
     * This follows the same null-keeps and empty-hides rule as bindButtonTexts and has the same
     * precondition on titleView and messageView.
     */
    public void bindTitleAndMessage() {
        if (title != null) {
            if (title.equals("")) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
        }

        if (message != null) {
            if (message.equals("")) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.common_dialog_n_layout);
        // Without a window it returns before any view is looked up, so no text is bound and no
        // listener is set.
        if (getWindow() == null) {
            return;
        }
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        confirmButton = findViewById(R.id.tv_button);
        cancelButton = findViewById(R.id.tv_cancel);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
        // Binding must come after the four findViewById calls above, because both bind methods
        // dereference those fields.
        bindTitleAndMessage();
        bindButtonTexts();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so a callback that opens another dialog does not
                // stack it over this one.
                dismiss();
                if (callback != null) {
                    // false marks an explicit tap on the cancel button, as distinct from the back
                    // key below, which passes true.
                    callback.onCancel(false);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key is handled here; every other key returns false and keeps its
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    if (callback != null) {
                        callback.onCancel(true);
                    }
                    // Returning true consumes the key, so the default cancel path does not also
                    // run after the dialog is dismissed here.
                    return true;
                } else
                    return false; //默认返回 false
            }
        });

    }

    public static class CommonDialogBuilder {
        private Context context;
        private CharSequence confirmText;
        private CharSequence cancelText;
        private CharSequence title;
        private CharSequence message;
        private DialogCallback callback;
        /**
         * The builder has no setter for this flag, so every dialog it builds can be dismissed by a
         * touch outside.
         */
        private boolean canceledOnTouchOutside = true;

        public CommonDialogBuilder(Context context) {
            this.context = context;
        }

        public CommonDialogBuilder setCancelText(CharSequence cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public CommonDialogBuilder setConfirmText(CharSequence confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public CommonDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public CommonDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public CommonDialogBuilder setCallback(DialogCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The dialog is only created here, not shown; the caller must call show(), which runs
         * onCreate and binds the texts.
         */
        public CommonDialog build() {
            return new CommonDialog(context, title, message, confirmText, cancelText, canceledOnTouchOutside, callback);
        }
    }
}
