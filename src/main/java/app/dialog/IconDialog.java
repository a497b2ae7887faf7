/*
 * Shows a confirm dialog topped by a success, error or warning icon chosen by an integer type, and
 * can blur a caller-supplied container behind it while it is up. IconDialogBuilder collects the
 * values and create() builds and shows the dialog; the constructor only stores them and onCreate
 * applies them. onCreate adds the blur and dismiss removes it, each only while the container is
 * attached to a window. DialogCallback gets onConfirm for the confirm button, onCancel(true) for
 * the cancel button and onCancel(false) when the dialog is cancelled.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.ViewCompat;

import app.res.Colors;
import app.res.Drawables;
import app.res.LayoutRes2;
import app.res.ViewIds;
import app.callback.DialogCallback;
import jp.wasabeef.blurry.Blurry;

public class IconDialog extends AppCompatDialog {
    /**
     * Kept for Blurry.with when the blur is built in onCreate.
     */
    private Context context;
    private TextView titleView, messageView, cancelView, confirmView;
    private ImageView iconView;
    private String titleText, messageText, cancelText, confirmText;
    private DialogCallback listener;
    private boolean showCancel;
    /**
     * 0, 1 and 2 select the success, error and warning icons; any other value leaves the layout's
     * image.
     */
    private int iconType;
    /**
     * Optional; null skips both adding and removing the blur.
     */
    private ViewGroup container;


    public IconDialog(@NonNull Context context, String titleText, String messageText, String cancelText,
                      String confirmText, boolean showCancel,
                      boolean isCancelable, boolean isCanceledOnTouchOutside,
                      int iconType, ViewGroup container, @Nullable DialogCallback listener) {
        super(context);
        this.context = context;
        this.titleText = titleText;
        this.messageText = messageText;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
        this.showCancel = showCancel;
        this.iconType = iconType;
        this.container = container;

        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCanceledOnTouchOutside);
    }


    /**
     * Dialog.cancel also ends here, so the blur is removed on back key and outside touch as well
     * as on button taps; the attach check skips a container no longer attached to a window.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (container != null && ViewCompat.isAttachedToWindow(container)) {
            Blurry.delete(container);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.dialog_icon_layout);

        Window window = getWindow();
        if (window != null) {
            DisplayMetrics dm = new DisplayMetrics();
            // FLAG_LAYOUT_IN_SCREEN lets the window be laid out over the whole screen rather than
            // only within the area left by system decorations.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams params = window.getAttributes();
            // No dimming behind this dialog, unlike 0.4 in the other dialogs; the blur on the
            // container is the only backdrop effect.
            params.dimAmount = 0;
            int minDisplaySize = Math.min(dm.widthPixels, dm.heightPixels);
            params.width = (int) (minDisplaySize * 0.8);
            window.setAttributes(params);
            window.setBackgroundDrawableResource(Colors.transparent);
        }
        //获取控件
        titleView = findViewById(ViewIds.tv_title);
        messageView = findViewById(ViewIds.tv_msg);
        cancelView = findViewById(ViewIds.tv_cancel);
        confirmView = findViewById(ViewIds.tv_confirm);
        iconView = findViewById(ViewIds.ic_dialog_type);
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

        // Without a cancel button the divider line1 is hidden too and the confirm button switches
        // to the shape_dialog_bottom_half_dark_normal background.
        if (!showCancel) {
            cancelView.setVisibility(View.GONE);
            findViewById(ViewIds.line1).setVisibility(View.GONE);
            confirmView.setBackgroundResource(Drawables.shape_dialog_bottom_half_dark_normal);

        } else {
            if (!TextUtils.isEmpty(cancelText)) {
                cancelView.setText(cancelText);
            }

        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        //设置按钮点击事件
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first also clears the blur before the callback runs; dismiss does not
                // trigger the OnCancelListener, so each tap gives one callback.
                dismiss();
                if (listener != null) {
                    listener.onCancel(true);
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        // Reached through cancel(), e.g. back key or outside touch, which also calls dismiss and
        // so clears the blur.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel(false);
                }
            }
        });

        switch (iconType) {
            case 0:
                iconView.setImageResource(Drawables.ic_dialog_success);
                break;
            case 1:
                iconView.setImageResource(Drawables.ic_dialog_error);
                break;
            case 2:
                iconView.setImageResource(Drawables.ic_dialog_warning);
                break;
            default:
                break;
        }

        if (container != null && ViewCompat.isAttachedToWindow(container)) {
            // Blurry lays a radius-3 blurred copy of the container over it, computing the blur off
            // the main thread; Blurry.delete in dismiss removes it.
            Blurry.with(context).radius(3).async().onto(container);
        }
    }


    @Override
    public void setTitle(CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
    }

    /**
     * No setters exist for cancelable or canceledOnTouchOutside, so every dialog built here is
     * cancelable and not cancelled by outside touches.
     */
    public static class IconDialogBuilder {
        private Context context;
        private String title, message, cancelText, confirmText;
        private boolean canceledOnTouchOutside = false, showCancel = true, cancelable = true;
        private DialogCallback listener;
        private int iconType;
        private ViewGroup container;

        public IconDialogBuilder(Context context) {
            this.context = context;
        }

        public IconDialogBuilder setCancelText(String cancelText) {
            if (TextUtils.isEmpty(cancelText)) {
                return this;
            }
            this.cancelText = cancelText;
            return this;
        }

        public IconDialogBuilder setConfirmText(String confirmText) {
            if (TextUtils.isEmpty(confirmText)) {
                return this;
            }
            this.confirmText = confirmText;
            return this;
        }

        public IconDialogBuilder setMessage(String message) {
            if (TextUtils.isEmpty(message)) {
                return this;
            }
            this.message = message;
            return this;
        }

        public IconDialogBuilder setTitle(String title) {
            if (TextUtils.isEmpty(title)) {
                return this;
            }
            this.title = title;
            return this;
        }

        public IconDialogBuilder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public IconDialogBuilder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        /**
         * Left unset, the type stays 0, which shows the success icon.
         */
        public IconDialogBuilder setIconType(int type) {
            this.iconType = type;
            return this;
        }

        public IconDialogBuilder setListener(DialogCallback listener) {
            this.listener = listener;
            return this;
        }


        /**
         * show() runs onCreate, so the icon is set and the blur requested before this returns.
         */
        public IconDialog create() {
            IconDialog dialog = new IconDialog(context, title, message, cancelText, confirmText,
                    showCancel, cancelable, canceledOnTouchOutside, iconType, container, listener);
            dialog.show();
            return dialog;
        }

    }
}
