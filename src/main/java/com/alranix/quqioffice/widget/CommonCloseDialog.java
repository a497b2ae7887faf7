/*
 * Shows a fixed-layout dialog whose only control is a close icon; tapping it dismisses the dialog
 * and then notifies an optional OnCompleteListener. The Builder creates the dialog with its stored
 * theme and flags and shows it at once.
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.listeners.OnCompleteListener;

public class CommonCloseDialog extends androidx.appcompat.app.AppCompatDialog {

    private OnCompleteListener listener;


    public CommonCloseDialog(@NonNull Context context, int theme, boolean cancelable, boolean canceledOnTouchOutside, @Nullable OnCompleteListener listener) {
        super(context, theme);
        this.listener = listener;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_close_popup_layout);
        if (getWindow() != null) {
            // Reads the window attributes and writes them back unchanged; only the transparent
            // background alters the window, letting the layout's own shape show.
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            getWindow().setAttributes(attributes);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and a null listener means the
                // icon only closes the dialog.
                dismiss();
                if (CommonCloseDialog.this.listener != null) {
                    CommonCloseDialog.this.listener.onComplete();
                }
            }
        });
    }

    public static class Builder {
        private Context context;
        /**
         * Left at 0 when unset; AppCompatDialog then falls back to the dialog theme of the
         * context.
         */
        private int theme;
        /**
         * No setters exist, so every dialog from this Builder can be cancelled but does not close
         * on outside taps.
         */
        private boolean canceledOnTouchOutside = false;
        private boolean cancelable = true;
        private OnCompleteListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public CommonCloseDialog build() {
            CommonCloseDialog dialog = new CommonCloseDialog(this.context, theme, cancelable, canceledOnTouchOutside, listener);
            dialog.show();
            return dialog;
        }
    }
}
