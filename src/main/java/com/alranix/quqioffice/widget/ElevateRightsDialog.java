/*
 * Shows a notice dialog with a title, a warning line with an icon, a scrollable body and a button
 * that opens the app's market page through WebPageNavigator. The close icon and the Back key only
 * cancel, reporting onCancel(false) and onCancel(true) to the optional callback; the button does
 * not notify the callback. The Builder shows the dialog first and then applies close visibility,
 * title, warning, content, button text and content gravity in that order. That order is needed
 * because the views are bound in onCreate, during show().
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.util.WebPageNavigator;

import app.filepicker.util.FormatUtils;
import app.callback.DialogCallback;

public class ElevateRightsDialog extends androidx.appcompat.app.AppCompatDialog {

    private DialogCallback callback;

    private TextView titleView;
    private TextView warningView;
    private TextView contentView;
    private TextView buttonView;
    private ImageView closeView;

    /**
     * Needed by the button handler to open the market page and by setWarning to load the icon
     * drawable.
     */
    private Context context;


    public ElevateRightsDialog(@NonNull Context context, boolean cancelable, boolean canceledOnTouchOutside, @Nullable DialogCallback listener) {
        super(context);
        this.context = context;
        this.callback = listener;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * Called last in build(), after the content text is set; the Builder supplies Gravity.START
     * unless changed.
     */
    private void setContentGravity(int gravity) {
        if (contentView != null) {
            contentView.setGravity(gravity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elevate_rights_dialog_layout);
        // Width is 80% of the shorter screen side, so rotation does not change it: a 720x1600
        // display gives (int)(720*0.8) = 576 px. The dim of 0.4 darkens what lies behind.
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
        warningView = findViewById(R.id.tv_warning);
        contentView = findViewById(R.id.tv_content);
        buttonView = findViewById(R.id.tv_button);
        closeView = findViewById(R.id.iv_close);
        // Long content scrolls inside the TextView instead of stretching the dialog.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                WebPageNavigator.openMarketPage(context);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (ElevateRightsDialog.this.callback != null) {
                    ElevateRightsDialog.this.callback.onCancel(false);
                }
            }
        });
        // Installed unconditionally, so Back closes the dialog even when built with cancelable
        // false; returning true keeps the default cancel path from also running.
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
     * Null or empty text hides the title with GONE so no gap remains; otherwise the title is shown
     * with the text.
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
     * Null content skips everything, so no icon is loaded for a missing warning. With content
     * present, iconId must name a real drawable, because Resources.getDrawable throws
     * Resources.NotFoundException for an unknown id.
     */
    private void setWarning(CharSequence content, @DrawableRes int iconId) {
        if (warningView != null && content != null) {
            warningView.setText(content);
            Drawable drawable = context.getResources().getDrawable(iconId);
            FormatUtils.setCompoundDrawableAt(warningView, drawable, 2);
        }
    }

    /**
     * Null content keeps the view's existing text; the view check covers calls made before
     * onCreate.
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
        private boolean canceledOnTouchOutside = false;
        private boolean cancelable = true;
        private boolean closeVisible = true;
        private DialogCallback callback;
        private String title;
        private CharSequence warning;
        @DrawableRes
        private int iconRes;
        private CharSequence content;
        private String buttonText;
        /**
         * START follows the layout direction, so content is left-aligned in left-to-right locales
         * and right-aligned in right-to-left ones.
         */
        private int gravity = Gravity.START;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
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

        public Builder setContentGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Returns an already visible dialog. A null title hides the title row, while null content
         * or button text leaves those views as the layout set them.
         */
        public ElevateRightsDialog build() {
            ElevateRightsDialog dialog = new ElevateRightsDialog(this.context, cancelable, canceledOnTouchOutside, callback);
            dialog.show();
            dialog.setCloseVisible(closeVisible);
            dialog.setTitleText(title);
            dialog.setWarning(warning, iconRes);
            dialog.setContent(content);
            dialog.setButtonText(buttonText);
            dialog.setContentGravity(gravity);
            return dialog;
        }
    }
}
