/*
 * Shows a dialog with an optional title and message, a checkbox and cancel and confirm buttons,
 * and tells a CheckDialogListener which button was tapped together with the checkbox state at that
 * moment. CheckboxDialogBuilder gathers the values and create() passes them to the constructor,
 * which only stores them. onCreate later sizes the window, finds the views and applies the stored
 * texts and state. setTitle writes into a view found in onCreate, so it only works once the dialog
 * has been shown.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import app.res.Colors;
import app.res.LayoutRes2;
import app.res.ViewIds;
import app.callback.CheckDialogListener;

public class CheckboxDialog extends AppCompatDialog {
    private TextView titleView, messageView, cancelView, confirmView;
    private CheckBox checkBox;

    /**
     * A null title or message hides its view; a null or empty button text leaves whatever text the
     * layout gives that button.
     */
    private String titleText, messageText, cancelText, confirmText;
    /**
     * Initial checkbox state only, applied once in onCreate; the callbacks read the live CheckBox,
     * so this field does not follow later taps.
     */
    private boolean checked;
    private CheckDialogListener listener;


    public CheckboxDialog(@NonNull Context context, String titleText, String messageText, String cancelText,
                          String confirmText, boolean checked,
                          boolean isCancelable, boolean isCanceledOnTouchOutside,
                          @Nullable CheckDialogListener listener) {
        super(context);
        this.titleText = titleText;
        this.messageText = messageText;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
        this.checked = checked;

        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCanceledOnTouchOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.dialog_checkbox_layout);

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is 80% of the shorter screen side, so it stays the same in portrait and landscape;
        // a 1080 x 2340 screen gives (int)(1080 * 0.8) = 864 pixels.
        int minDisplaySize = Math.min(dm.widthPixels, dm.heightPixels);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.4F;
        params.width = (int) (minDisplaySize * 0.8);
        getWindow().setAttributes(params);
        // A transparent window background lets the layout's own background show instead of the
        // theme's window background.
        getWindow().setBackgroundDrawableResource(Colors.transparent);
        //获取控件
        titleView = findViewById(ViewIds.tv_title);
        messageView = findViewById(ViewIds.tv_msg);
        cancelView = findViewById(ViewIds.tv_cancel);
        confirmView = findViewById(ViewIds.tv_confirm);
        checkBox = findViewById(ViewIds.cb_switch);
        //为控件添加文字
        if (titleText == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(titleText);
        }

        if (messageText == null) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(messageText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        checkBox.setChecked(checked);
        //设置按钮点击事件
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs; cancelling by back key or
                // outside touch calls neither listener method, as no cancel listener is set here.
                dismiss();
                if (listener != null) {
                    listener.onCancel(checkBox.isChecked());
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm(checkBox.isChecked());
                }
            }
        });
    }


    /**
     * Empty titles are ignored, and a title hidden in onCreate stays hidden; calling this before
     * onCreate meets a null titleView.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
    }

    /**
     * Public fields double as settings, since there are no setters for the button texts or the
     * cancel flags; defaults start checked, cancelable and not cancelled by outside touches.
     */
    public static class CheckboxDialogBuilder {
        public Context context;
        public String title, message, confirmText, cancelText;
        public boolean canceledOnTouchOutside = false, checked = true,
                cancelable = true;
        public CheckDialogListener listener;

        public CheckboxDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * A null or empty message is ignored and the earlier value kept, so the message view is
         * hidden only if no message was ever set.
         */
        public CheckboxDialogBuilder setMessage(String message) {
            if (TextUtils.isEmpty(message)) {
                return this;
            }
            this.message = message;
            return this;
        }

        public CheckboxDialogBuilder setTitle(String title) {
            if (TextUtils.isEmpty(title)) {
                return this;
            }
            this.title = title;
            return this;
        }

        public CheckboxDialogBuilder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public CheckboxDialogBuilder setListener(CheckDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds and shows in one step and returns the dialog already on screen.
         */
        public CheckboxDialog create() {
            CheckboxDialog dialog = new CheckboxDialog(context, title, message,
                    cancelText, confirmText, checked, cancelable,
                    canceledOnTouchOutside, listener);
            dialog.show();
            return dialog;
        }

    }
}
