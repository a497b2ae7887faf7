/*
 * Shows the outcome of a payment: a success or failure icon and a message that differs for biscuit
 * top-ups and for other payments. Instances come only from the nested builder, whose build() both
 * creates and shows the dialog. The content is set up in onCreate from the fields stored by the
 * private constructor. Closing through the close icon or the back key dismisses the dialog and
 * posts a CodedResult carrying 2003 on the default EventBus.
 */
package com.alranix.quqioffice.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;

import app.util.DensityUtils;

public class PaymentResultDialog extends AppCompatDialog implements View.OnClickListener {

    private Context context;
    private boolean success;
    private int amount;
    private int bonus;
    private boolean biscuitPayment;// 曲奇饼充值

    @Override
    public void onClick(View v) {
        // Both tvMsg and closeView send their clicks here, but only the close icon's id leads to
        // any action.
        if (v.getId() == R.id.iv_close) {
            dismiss();
            org.greenrobot.eventbus.EventBus.getDefault().post(new CodedResult<>(2003));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_result_layout);
        ImageView ivIcon = findViewById(R.id.iv_icon);
        TextView tvMsg = findViewById(R.id.tv_msg);
        ImageView closeView = findViewById(R.id.iv_close);
        if (success) {
            ivIcon.setImageResource(R.drawable.ic_payment_success);
        } else {
            ivIcon.setImageResource(R.drawable.ic_payment_failed);
        }

        if(biscuitPayment) {
            if (success) {
                // The icon is 16dp square, converted to pixels so that it matches the text size on
                // every screen density.
                int bcSize = DensityUtils.dpToPx(context, 16.0F);
                // For example, amount 6 with bonus 2 gives the message "...\n x6，送 x2".
                String message = "好棒！您已成功充值\n x" + amount;
                if (bonus > 0) {
                    message = message + "，送 x" + bonus;
                }
                SpannableString spst = new SpannableString(message);

                Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_payment_result_biscuit);
                drawable.setBounds(0, 0, bcSize, bcSize);
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                // Index 10 is the space after the line break, just before "x", so the biscuit icon
                // replaces that space and sits in front of the amount.
                spst.setSpan(imageSpan, 10, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // biscuit icon right after the bonus marker
                int idx = message.indexOf("送");
                // The base text does not contain "送", so idx is -1 unless the bonus text was
                // appended. The span at idx + 1 then replaces the space before the bonus's "x".
                if (idx > 0) {
                    ImageSpan imageSpan2 = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                    spst.setSpan(imageSpan2, idx + 1, idx + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvMsg.setText(spst);
            } else {
                tvMsg.setText("呀！充值未成功\n再试一次吧");
            }
        }else {
            tvMsg.setText(success? "嗨！亲爱的会员！\n终于等到你了！" : "呀！支付未成功\n再试一次吧");
        }


        tvMsg.setOnClickListener(this);
        closeView.setOnClickListener(this);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and handled like the close icon, so the same result event is
                // posted instead of a plain cancel.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new CodedResult<>(2003));
                    return true;
                } else
                    return false; //默认返回 false
            }
        });

    }

    private PaymentResultDialog(Context context, boolean status, int amount, int bonus, boolean biscuitPayment) {
        super(context);
        this.context = context;
        this.amount = amount;
        this.bonus = bonus;
        success = status;
        this.biscuitPayment = biscuitPayment;
        // Outside touches are ignored, so the result is closed only through the close icon or the
        // back key.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        if (getWindow() != null) {
            // The zero decor padding and transparent background let the layout's own shape fill
            // the window edge to edge.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
    }

    public static class PaymentResultBuilder {
        private Context context;
        private int amount;
        private int bonus;
        private boolean success = false;

        private boolean biscuitPayment = false;// 曲奇饼充值

        public PaymentResultBuilder(Context context) {
            this.context = context;
        }

        public PaymentResultBuilder setBiscuitPayment(boolean biscuitPayment) {
            this.biscuitPayment = biscuitPayment;
            return this;
        }

        public PaymentResultBuilder setSuccess(boolean status) {
            success = status;
            return this;
        }

        public PaymentResultBuilder setAmountAndBonus(int amount, int bonus) {
            this.amount = amount;
            this.bonus = bonus;
            return this;
        }

        /**
         * This shows the dialog as well as building it. A builder left with its defaults gives a
         * failed, non-biscuit result.
         */
        public PaymentResultDialog build() {
            PaymentResultDialog dialog = new PaymentResultDialog(context, success, amount, bonus, biscuitPayment);
            dialog.show();
            return dialog;
        }
    }
}
