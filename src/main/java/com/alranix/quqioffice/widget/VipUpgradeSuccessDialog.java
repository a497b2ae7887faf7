/*
 * A dialog shown after a VIP upgrade, with a five-second countdown written on its button. It
 * confirms automatically when the rounded count reaches zero. Tapping the button confirms at once,
 * and the back key dismisses it with onCancel(true). show starts the countdown and dismiss cancels
 * it, so no tick can confirm after the dialog has closed. The builder shows the dialog itself
 * before setting the VIP name, because the name view is bound only in onCreate.
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.CountdownTimer;
import app.callback.DialogCallback;
import com.alranix.quqioffice.R;

public class VipUpgradeSuccessDialog extends androidx.appcompat.app.AppCompatDialog {

    private DialogCallback listener;
    private CountdownTimer countDownHelper;
    private TextView vipNameView;
    private TextView confirmButton;

    public VipUpgradeSuccessDialog(@NonNull Context context, boolean canceledOnTouchOutside, boolean isCanCancel, @Nullable DialogCallback listener) {
        super(context);
        this.listener = listener;
        setCancelable(canceledOnTouchOutside);
        setCanceledOnTouchOutside(isCanCancel);
    }

    /**
     * Stopping the countdown here prevents a later tick from dismissing again or calling onConfirm
     * a second time.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (countDownHelper != null) {
            countDownHelper.cancelTick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_upgrade_success_layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        vipNameView = findViewById(R.id.tv_vip_name);
        confirmButton = findViewById(R.id.tv_button);
        // The countdown runs for 5000 ms in 1000 ms steps.
        countDownHelper = new CountdownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding makes 4020 ms show 4 s and 980 ms show 1 s; only a rounded 0 dismisses
                // and confirms.
                int second = Math.round(millisUntilFinished / 1000.0f);
                confirmButton.setText(Html.fromHtml("<font color='#FF0000'>" + second + "s</font>&#160;&#160;立即激活"));
                if (second <= 0) {
                    dismiss();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            }
        };

        findViewById(R.id.tv_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed and reported as a cancel with true, not as a confirm.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    if (listener != null) {
                        listener.onCancel(true);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so countDownHelper exists before it is
        // scheduled.
        super.show();
        if (countDownHelper != null) {
            countDownHelper.scheduleTick();
        }
    }

    private void setVipName(String vipName) {
        // An empty name leaves the text from the layout; the view is bound only after onCreate has
        // run.
        if (!TextUtils.isEmpty(vipName)) {
            vipNameView.setText(vipName);
        }
    }

    public static class VipUpgradeSuccessDialogBuilder {
        private Context context;
        private DialogCallback listener;
        /**
         * No setters change these flags, so the built dialog uses false for both.
         */
        private boolean cancelable = false;
        private boolean canceledOnTouchOutside = false;
        private String vipName;

        public VipUpgradeSuccessDialogBuilder(Context context) {
            this.context = context;
        }

        public VipUpgradeSuccessDialogBuilder setListener(DialogCallback listener) {
            this.listener = listener;
            return this;
        }

        public VipUpgradeSuccessDialogBuilder setVipName(String vipName) {
            this.vipName = vipName;
            return this;
        }

        public VipUpgradeSuccessDialog build() {
            VipUpgradeSuccessDialog dialog = new VipUpgradeSuccessDialog(context, canceledOnTouchOutside, cancelable, listener);
            // The dialog is shown before the name is set, because vipNameView is bound only in
            // onCreate.
            dialog.show();
            dialog.setVipName(vipName);
            return dialog;
        }
    }
}
