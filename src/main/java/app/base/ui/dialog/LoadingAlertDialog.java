/*
 * Builds a loading dialog whose text comes from a builder or from setMessage; the builder only
 * stores the context, message and cancelable flag and hands them to the constructor. The message
 * waits in a field until onCreate inflates the layout and finds the text view, then goes through
 * setMessage, so text set before the dialog is first shown is kept.
 */
package app.base.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import app.res.Colors;
import app.res.LayoutRes2;
import app.res.ViewIds;

/**
 * Loading dialog: a spinner with one line of text. Built with LoadingDialogBuilder (or Builder);
 * create() and build() only build it, the caller shows it.
 */
public class LoadingAlertDialog extends AppCompatDialog {
    private String message;
    private TextView messageView;

    /**
     * Back dismisses the dialog only when cancelable is true; a touch outside never cancels it,
     * whatever the flag.
     */
    public LoadingAlertDialog(@NonNull Context context, String message, boolean cancelable) {
        super(context);
        this.message = message;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.dialog_loading_layout);

        // The area behind the dialog is dimmed to 0.2, and the window gets a transparent
        // background, so only the layout's own shape shows.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.2f;
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(Colors.transparent);
        messageView = findViewById(ViewIds.tv_msg);
        setMessage(this.message);
    }

    /**
     * An empty message keeps the layout's "加载中...".
     */
    public void setMessage(String message) {
        this.message = message;
        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    public static class LoadingDialogBuilder {
        private Context context;
        private String message;
        /**
         * Defaults to true, so a builder left unchanged makes a dialog that back can dismiss.
         */
        private boolean cancelable = true;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public LoadingDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingAlertDialog create() {
            return new LoadingAlertDialog(context, message, cancelable);
        }

        public LoadingAlertDialog build() {
            return create();
        }
    }

    /**
     * Adds nothing to LoadingDialogBuilder; it offers the same builder under a shorter name.
     */
    public static class Builder extends LoadingDialogBuilder {

        public Builder(Context context) {
            super(context);
        }
    }
}
