/*
 * Shows a confirm dialog with an optional title, a CharSequence message with caller-chosen gravity
 * and a cancel button that can be hidden, and reports the outcome through a DialogCallback.
 * CommonDialogBuilder collects the values and create() builds and shows the dialog, whose
 * constructor only stores them until onCreate applies them to the layout's views. onCancel(true)
 * means the cancel button was tapped, while onCancel(false) comes from the OnCancelListener set in
 * onCreate when the dialog is cancelled by back key or outside touch.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.prirevio.library.widget.CornerTextView;

import app.res.Colors;
import app.res.DimenRes;
import app.res.LayoutRes2;
import app.res.ViewIds;
import app.callback.DialogCallback;

public class CommonDialog extends AppCompatDialog {
    private TextView titleView, messageView;
    private CornerTextView cancelView, confirmView;

    private String title, cancelText, confirmText;
    /**
     * Kept as CharSequence so styled text reaches setText with its spans.
     */
    private CharSequence message;
    /**
     * Passed unchanged to the message view's setGravity; stays at the builder's default of 0
     * unless the builder's setGravity took effect.
     */
    private int gravity;
    private DialogCallback listener;
    private boolean showCancel;

    public CommonDialog(@NonNull Context context, String title, CharSequence message,
                        String cancelText, String confirmText, int gravity, boolean showCancel,
                        boolean isCancelable, boolean isCanceledOnTouchOutside,
                        @Nullable DialogCallback listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
        this.showCancel = showCancel;
        this.gravity = gravity;
        setCancelable(isCancelable);
        setCanceledOnTouchOutside(isCanceledOnTouchOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.dialog_common_layout);

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int minDisplaySize = Math.min(dm.widthPixels, dm.heightPixels);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.4F;
        // 80% of the shorter screen side, e.g. 720 x 1280 gives 576 pixels whatever the
        // orientation.
        params.width = (int) (minDisplaySize * 0.8);
        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(Colors.transparent);

        //获取控件
        titleView = findViewById(ViewIds.tv_title);
        messageView = findViewById(ViewIds.tv_msg);
        cancelView = findViewById(ViewIds.tv_cancel);
        confirmView = findViewById(ViewIds.tv_confirm);
        // Gravity is applied before the null check, so it is set even on a message view that ends
        // up hidden.
        messageView.setGravity(gravity);

        //为控件添加文字
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        if (message == null) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }

        // With the cancel button gone, the confirm button's corner radii change: the second and
        // third arguments become ct_10dp in pixels and the first and fourth zero.
        if (!showCancel) {
            cancelView.setVisibility(View.GONE);
            // getDimensionPixelSize rounds the dimension to whole pixels, giving at least 1 for a
            // non-zero size.
            int padding = getContext().getResources().getDimensionPixelSize(DimenRes.ct_10dp);
            confirmView.setCornerRadii(0, padding, padding, 0);
        } else {
            // A null or empty cancel text keeps the layout's own label.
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
                // dismiss() does not fire the OnCancelListener below, so a button tap produces
                // only one callback.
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

        // Runs when the dialog is cancelled rather than dismissed, such as by back key or outside
        // touch, as far as the cancelable flags given to the constructor allow.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel(false);
                }
            }
        });
    }


    @Override
    public void setTitle(CharSequence title) {
        // Null or empty titles are ignored; this works only after onCreate has found titleView,
        // and does not re-show a title hidden there.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setText(title);
    }

    /**
     * Builder defaults: cancel button shown, cancelable, not cancelled by outside touches, gravity
     * 0.
     */
    public static class CommonDialogBuilder {
        private Context context;
        private String title, cancelText, confirmText;
        private CharSequence message;
        private int gravity;
        private boolean canceledOnTouchOutside = false, showCancel = true,
                cancelable = true;
        private DialogCallback listener;

        public CommonDialogBuilder(Context context) {
            this.context = context;
        }

        public CommonDialogBuilder setMessage(CharSequence message) {
            if (TextUtils.isEmpty(message)) {
                return this;
            }
            this.message = message;
            return this;
        }

        public CommonDialogBuilder setConfirmText(String confirmText) {
            if (TextUtils.isEmpty(confirmText)) {
                return this;
            }
            this.confirmText = confirmText;
            return this;
        }

        public CommonDialogBuilder setTitle(String title) {
            if (TextUtils.isEmpty(title)) {
                return this;
            }
            this.title = title;
            return this;
        }

        /**
         * The check reads the message set so far, not the argument, so setGravity before
         * setMessage is dropped: setGravity(Gravity.CENTER).setMessage(text) leaves gravity at 0.
         */
        public CommonDialogBuilder setGravity(int gravity) {
            if (TextUtils.isEmpty(message)) {
                return this;
            }
            this.gravity = gravity;
            return this;
        }

        public CommonDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public CommonDialogBuilder setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        public CommonDialogBuilder setCancelText(String cancelText) {
            if (TextUtils.isEmpty(cancelText)) {
                return this;
            }
            this.cancelText = cancelText;
            return this;
        }

        public CommonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonDialogBuilder setListener(DialogCallback listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds and shows the dialog in one step and returns it already showing.
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context, title, message, cancelText, confirmText, gravity,
                    showCancel, cancelable, canceledOnTouchOutside, listener);
            dialog.show();
            return dialog;
        }

    }
}
