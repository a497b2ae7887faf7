/*
 * Shows a text notice dialog with an optional title, a scrollable body, one action button and a
 * close icon, and reports the outcome through a DialogCallback. The nested Builder gathers the
 * settings. Its build() shows the dialog first and only then pushes text and visibility into the
 * views, because the views are looked up in onCreate, which runs as part of show(). The action
 * button reports onConfirm, the close icon onCancel(false) and the Back key onCancel(true), each
 * after dismissing the dialog.
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alranix.quqioffice.R;
import app.callback.DialogCallback;

public class BulletinDialog extends androidx.appcompat.app.AppCompatDialog {
    /**
     * May be null; every handler checks it before use, so a dialog built without a callback simply
     * closes.
     */
    private DialogCallback callback;

    private TextView titleView;
    private TextView contentView;
    private TextView buttonView;
    private ImageView closeView;


    public BulletinDialog(@NonNull Context context, boolean cancelable, boolean canceledOnTouchOutside, @Nullable DialogCallback listener) {
        super(context);
        this.callback = listener;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulletin_dialog_layout);
        // Sizes the window to 80% of the shorter screen side, so the width does not change with
        // rotation: a 1080x2340 display gives min 1080 and a width of (int)(1080*0.8) = 864 px.
        // The 0.4 dim darkens what lies behind, and the transparent window background lets the
        // layout's own shape show.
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
        // Lets long content scroll inside the TextView instead of growing the dialog past the
        // screen.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (BulletinDialog.this.callback != null) {
                    BulletinDialog.this.callback.onConfirm();
                }

            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (BulletinDialog.this.callback != null) {
                    BulletinDialog.this.callback.onCancel(false);
                }
            }
        });
        // onKey is called for both press and release, and returning true consumes the Back event
        // so the dialog's default cancel handling does not also run; the listener is installed
        // whatever the cancelable flag is.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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

    /**
     * Null or empty text hides the title with GONE so no blank gap remains; otherwise it is shown
     * with the text. The view null check makes calls before onCreate do nothing.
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
     * Null content leaves the view's current text untouched.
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
     * GONE rather than INVISIBLE, so a hidden close icon takes up no space.
     */
    private void setCloseVisible(boolean close){
        if (closeView != null){
            closeView.setVisibility(close? View.VISIBLE : View.GONE);
        }
    }

    public static class Builder {
        private Context context;
        /**
         * Builder defaults: Back and cancel allowed, outside taps ignored, close icon shown; this
         * Builder has no setter for canceledOnTouchOutside, so it stays false.
         */
        private boolean canceledOnTouchOutside = false;
        private boolean cancelable = true;
        private boolean closeVisible = true;
        private DialogCallback callback;
        private String title;
        private CharSequence content;
        private String buttonText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCallback(DialogCallback listener) {
            this.callback = listener;
            return this;
        }

        public Builder setCloseVisible(boolean closeVisible) {
            this.closeVisible = closeVisible;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        /**
         * Returns a dialog that is already on screen, so callers must not call show() on it again.
         * A null title hides the title row, while null content or button text keeps the views'
         * existing text.
         */
        public BulletinDialog build() {
            BulletinDialog dialog = new BulletinDialog(this.context, cancelable, canceledOnTouchOutside, callback);
            dialog.show();
            dialog.setCloseVisible(closeVisible);
            dialog.setTitleText(title);
            dialog.setContent(content);
            dialog.setButtonText(buttonText);
            return dialog;
        }
    }
}
