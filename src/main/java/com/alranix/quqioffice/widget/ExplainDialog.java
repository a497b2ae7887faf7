/*
 * Shows an explanation dialog with an optional title, a scrollable body whose alignment can be
 * set, an action button with an optional icon, and a close icon, and reports results through an
 * optional DialogCallback. The button reports onConfirm and the close icon onCancel(false); the
 * Back key reports onCancel(true), but only for cancelable dialogs. Each of these dismisses the
 * dialog first. The Builder exposes every setting, shows the dialog, then fills the views bound
 * during onCreate.
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alranix.quqioffice.R;
import app.callback.DialogCallback;

public class ExplainDialog extends androidx.appcompat.app.AppCompatDialog {

    private DialogCallback callback;

    private TextView titleView;
    private TextView contentView;
    private TextView buttonView;
    private ImageView closeView;
    private ImageView iconView;

    /**
     * Copy of the flag given to setCancelable, kept because onCreate reads it to decide whether to
     * install the Back key listener.
     */
    private boolean cancelable;


    public ExplainDialog(@NonNull Context context, boolean cancelable, boolean canceledOnTouchOutside, @Nullable DialogCallback listener) {
        super(context);
        this.callback = listener;
        this.cancelable = cancelable;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * Only positive resource ids are applied; 0, the Builder default, leaves whatever the view
     * already shows.
     */
    private void setIcon(int icon) {
        if (iconView != null && icon > 0) {
            iconView.setImageResource(icon);
        }
    }

    /**
     * Sets alignment on the content view; the Builder passes Gravity.START unless told otherwise.
     */
    private void setContentGravity(int gravity) {
        if (contentView != null) {
            contentView.setGravity(gravity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explain_dialog_layout);
        // Width is 80% of the shorter screen side, independent of rotation: a 1080x1920 display
        // gives (int)(1080*0.8) = 864 px. The dim of 0.4 darkens what lies behind.
        if (getWindow() != null) {
            DisplayMetrics display = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(display);
            int minWidth = Math.min(display.widthPixels, display.heightPixels);

            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.dimAmount = 0.4f;
            attributes.width = (int) (minWidth * 0.8d);
            getWindow().setAttributes(attributes);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }

        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        buttonView = findViewById(R.id.tv_button);
        closeView = findViewById(R.id.iv_close);
        iconView = findViewById(R.id.iv_button_icon);
        // Long content scrolls inside the TextView instead of stretching the dialog.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (ExplainDialog.this.callback != null) {
                    ExplainDialog.this.callback.onConfirm();
                }

            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (ExplainDialog.this.callback != null) {
                    ExplainDialog.this.callback.onCancel(false);
                }
            }
        });
        // For a non-cancelable dialog no key listener is set, so Back falls to the dialog's
        // default handling, which ignores it while setCancelable(false) is in effect.
        if (cancelable) {
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // onKey sees both press and release; Back dismisses and returns true so the
                    // default cancel handling does not also run.
                    if(keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        if (callback != null) {
                            callback.onCancel(true);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Null or empty text hides the title with GONE so no blank gap is left; otherwise the title is
     * shown with the text.
     */
    private void setTitleText(String title) {
        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null content keeps the view's existing text; the view check makes calls before onCreate do
     * nothing.
     */
    private void setContent(CharSequence content) {
        if (contentView != null && content != null) {
            contentView.setText(content);
        }
    }

    private void setButtonText(String buttonText) {
        if (buttonView != null && buttonText != null) {
            buttonView.setText(buttonText);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden close icon takes no space.
     */
    private void setCloseVisible(boolean close){
        if (closeView != null){
            closeView.setVisibility(close? View.VISIBLE : View.GONE);
        }
    }

    public static class Builder {
        private Context context;
        /**
         * Defaults: cancelable, close icon visible, outside taps ignored, no icon override, START
         * alignment.
         */
        private boolean canceledOnTouchOutside = false;
        private boolean cancelable = true;
        private boolean closeVisible = true;
        private DialogCallback callback;
        private String title;
        private CharSequence content;
        private String buttonText;
        private int iconRes;
        private int gravity = Gravity.START;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Passed to the constructor; true lets a tap outside the window close the dialog.
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCloseVisible(boolean closeVisible) {
            this.closeVisible = closeVisible;
            return this;
        }

        public Builder setCallback(DialogCallback listener) {
            this.callback = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setContentGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /**
         * Shows the dialog before filling it, since its views exist only after onCreate. For
         * example, a Builder given only content yields a hidden title, a visible close icon, and
         * button text and icon as the layout defines them.
         */
        public ExplainDialog build() {
            ExplainDialog dialog = new ExplainDialog(this.context, cancelable, canceledOnTouchOutside, callback);
            dialog.show();
            dialog.setCloseVisible(closeVisible);
            dialog.setTitleText(title);
            dialog.setContent(content);
            dialog.setButtonText(buttonText);
            dialog.setIcon(iconRes);
            dialog.setContentGravity(gravity);
            return dialog;
        }
    }
}
