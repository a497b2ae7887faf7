/*
 * Opens a purchase flow that starts with an order request to the server. The builder requests the
 * order and, when it arrives, either only shows a toast about the balance (purchaseType 2) or
 * builds and shows this bottom dialog. The dialog shows the order's figures, and a switch changes
 * the amount shown and the flag sent with the payment. The pay button either pays with biscuits
 * and then opens the order detail page, or opens the recharge popup. The same balance check drives
 * both the button label and the action taken on click.
 */
package com.alranix.quqioffice.widget.purchase;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.ToastUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.PurchaseOrder;
import com.alranix.quqioffice.model.goodsDetail.GoodsSubAttr;
import com.alranix.quqioffice.util.LoadingDialogHelper;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.widget.biscuit.BiscuitPopup;

import app.util2.ActivityUtils;
import app.util2.LogUtils;
import app.util2.NumberUtils;

public class PurchaseDialog extends androidx.appcompat.app.AppCompatDialog implements View.OnClickListener {
    private PurchaseOrder order;
    private Context context;
    private LoadingDialogHelper loadingDialog;
    private OnPayResultListener listener;

    private TextView payButton;
    private SwitchButton lockSwitch;
    /**
     * Passed to the order detail page as PAGE_TYPE.
     */
    private int marketType;
    private long quqiId;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_start_recharge) {
            // The dialog is closed first, so the loading indicator, toasts and follow-up screens
            // appear after it is gone.
            dismiss();
            if (order == null) {
                return;
            }
            // Payment goes ahead when balanceEnough is true and either the switch is on or biscuit
            // >= payPrice. For example, with biscuit 5 and payPrice 8, the switch off leads to
            // recharge and the switch on leads to payment. This is the same test as
            // updatePayButton.
            if (order.balanceEnough && !(!lockSwitch.isChecked() && order.biscuit < order.payPrice)) {// 余额
                if (lockSwitch == null) {
                    return;
                }
                loadingDialog.showLoadingMessage(context, "兑换中...");
                // The switch state is sent with the request.
                RequestController.INSTANCE.payWithBiscuit(order.orderId, lockSwitch.isChecked(), new HttpCallback() {
                    @Override
                    public void onSuccess(ESResponse response, boolean cache) {
                        loadingDialog.dismissLoading();
                        if (listener != null) {
                            // The listener is told before the detail page is opened.
                            listener.onResult(true);
                        }
                        LogUtils.log("show: marketType = " +marketType);
                        ARouter.getInstance().build("/app/goodsOrderDetailPage")
                                .withString("order_id", order.orderId)
                                .withBoolean("IS_PAY_RESULT", true)
                                .withInt("PAGE_TYPE",marketType)
                                .withLong("QUQI_ID",quqiId)
                                .navigation();

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        loadingDialog.dismissLoading();
                        ToastUtils.showToast(context, msg);
                    }

                    @Override
                    public void onException(Throwable e, String content) {
                        loadingDialog.dismissLoading();
                        // Falls back to a fixed message when the error has no text.
                        ToastUtils.showToast(context, content == null ? "兑换失败" : content);
                    }
                });
            } else {// 曲奇饼余额不足, 前往充值
                BiscuitPopup.BiscuitPopupBuilder builder = new BiscuitPopup.BiscuitPopupBuilder(context);
                // Opens the biscuit recharge popup with source 4.
                builder.setSource(4);
                builder.loadAndShow();
            }
        } else if (id == R.id.iv_close) {
            dismiss();
        } else if(id == R.id.ll_goto_vip_page){
            dismiss();
            WebPageNavigator.openVipPageStopBack(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_popup_layout);
        // With no order, the layout is shown but no values are filled in.
        if (order == null) {
            return;
        }
        TextView orderCountView = findViewById(R.id.tv_order_total_count);
        TextView currentOrderCountView = findViewById(R.id.tv_order_remained_count);
        TextView beanCountView = findViewById(R.id.tv_bean_count);
        TextView biscuitCountView = findViewById(R.id.tv_biscuit_count);
        TextView beanBalanceView = findViewById(R.id.tv_bean_balance);
        TextView biscuitBalanceView = findViewById(R.id.tv_biscuit_balance);
        TextView payCountView = findViewById(R.id.tv_pay_count);
        TextView giveawayNumberView = findViewById(R.id.tv_giveaway_number);

        lockSwitch = findViewById(R.id.sb_lock_switch);
        payButton = findViewById(R.id.bt_start_recharge);

        //贈送数量
        giveawayNumberView.setText("x" + NumberUtils.toIntString(order.payPrice * order.exchangeAwardMultiple));
        //订单总数
        orderCountView.setText("x" + NumberUtils.formatDecimal(order.payPrice));
        //当前订单
        currentOrderCountView.setText("x" + NumberUtils.formatDecimal(order.payPrice));
        //需要支付的曲奇豆数
        beanCountView.setText("x" + NumberUtils.toIntString(order.payBean) + "=");
        //对应饼干数
        biscuitCountView.setText("x" + NumberUtils.formatDecimal(order.payBean / order.biscuitBeanExchangeRate));
        //需要支付的金额
        payCountView.setText("x" + NumberUtils.formatDecimal(order.payPrice));

        // Both balances are formatted into string resources that take one argument.
        beanBalanceView.setText(context.getString(R.string.bean_balance, NumberUtils.formatDecimal(order.bean)));
        biscuitBalanceView.setText(context.getString(R.string.biscuit_balance, NumberUtils.formatDecimal(order.biscuit)));

        // The first state is computed as if the switch were off.
        updatePayButton(false);
        payButton.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on shows payPriceUsedBean in place of payPrice, and the giveaway
                // becomes that amount times exchangeAwardMultiple; for example, 3 × 2 shows "x6".
                payCountView.setText("x" + NumberUtils.formatDecimal(isChecked ? order.payPriceUsedBean: order.payPrice));
                giveawayNumberView.setText("x" + NumberUtils.toIntString(isChecked ? order.payPriceUsedBean * order.exchangeAwardMultiple: order.payPrice * order.exchangeAwardMultiple));
                updatePayButton(isChecked);
            }
        });
    }

    /**
     * The builder is used by calling generateOrder; the dialog appears later, from the request
     * callback, and not when generateOrder returns.
     */
    public static class PurchaseDialogBuilder {
        private Context context;
        private OnPayResultListener listener;
        private PurchaseOrder purchaseOrder;
        private LoadingDialogHelper loadingDialog;

        private int marketType;
        private long quqiId;

        public PurchaseDialogBuilder(Context context){
            this.context = context;
            // This loading indicator is separate from the one the dialog creates for payment.
            this.loadingDialog = new LoadingDialogHelper();
        }

        public PurchaseDialogBuilder setListener(OnPayResultListener listener){
            this.listener = listener;
            return this;
        }

        /**
         * Returns before the order arrives, and purchaseOrder is still null at that point.
         */
        public PurchaseDialogBuilder generateOrder(long quqiId,GoodsSubAttr attr, int marketType){
            this.quqiId = quqiId;
            this.marketType = marketType;
            requestOrder(quqiId, attr,marketType);
            return this;
        }

        /**
         * Creates the dialog with whatever order is held at the time and shows it at once.
         */
        public PurchaseDialog build(){
            PurchaseDialog dialog = new PurchaseDialog(context, purchaseOrder,quqiId,marketType,listener);
            dialog.show();
            return dialog;
        }

        private void requestOrder(long quqiId,GoodsSubAttr attr, int marketType) {
            // A null attr sends no request and shows nothing.
            if (attr == null) {
                return;
            }
            loadingDialog.showLoadingMessage(context, "加载中...");
            RequestController.INSTANCE.generateOrder(quqiId, attr.goodsId, attr.attrId, new HttpCallback() {
                @Override
                public void onSuccess(ESResponse response, boolean cache) {
                    // Checked before any UI work; in that case the loading indicator is not
                    // dismissed.
                    if (ActivityUtils.isActivityDestroyed(context)) {
                        return;
                    }
                    loadingDialog.dismissLoading();
                    purchaseOrder = (PurchaseOrder) response.data;
                    if (purchaseOrder == null) {
                        // Missing data goes to the exception path, which shows the generic
                        // load-failure toast.
                        onException(null, null);
                        return;
                    }
                    // For purchaseType 2 no dialog is built; the toast depends only on
                    // balanceEnough.
                    if(attr.purchaseType == 2){
                        if(!purchaseOrder.balanceEnough){
                            ToastUtils.showToast(context, "曲奇豆不足，兑换失败");
                        } else {
                            ToastUtils.showToast(context,
                                    (marketType == 3? "兑换成功，请群管理员至“我的”-“我的福利”-“群组云特权" : "兑换成功，请至“我的”-“我的特权”查看和管理"));
                        }
                    } else {
                        build();
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (ActivityUtils.isActivityDestroyed(context)) {
                        return;
                    }
                    loadingDialog.dismissLoading();
                    ToastUtils.showToast(context, msg);
                }

                @Override
                public void onException(Throwable e, String content) {
                    if (ActivityUtils.isActivityDestroyed(context)) {
                        return;
                    }
                    loadingDialog.dismissLoading();
                    ToastUtils.showToast(context, content == null ? "获取信息失败" : content);
                }
            });
        }
    }

    /**
     * Private, so dialogs are created only through PurchaseDialogBuilder.build.
     */
    private PurchaseDialog(Context context, PurchaseOrder order,long quqiId,int marketType, OnPayResultListener listener) {
        super(context);
        this.context = context;
        this.order = order;
        this.quqiId = quqiId;
        this.marketType = marketType;
        this.listener = listener;
        this.loadingDialog = new LoadingDialogHelper();
        // Tapping outside does not close the dialog, but the back key does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        LogUtils.log("show: marketType = "+marketType);
        if (getWindow() != null) {
            // Zero padding together with MATCH_PARENT width makes the sheet span the full screen
            // at the bottom.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = R.style.ActionSheetStyle;
            lp.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(lp);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
    }

    /**
     * Must run after onCreate has found payButton. The selected state marks the
     * insufficient-balance look, and a null order leaves the button unchanged.
     */
    public void updatePayButton(boolean isChecked) {
        if (order == null) {
            return;
        }
        if (order.balanceEnough && !(!isChecked && order.biscuit < order.payPrice)) {
            payButton.setSelected(false);
            payButton.setText("立即支付");
        } else {
            payButton.setSelected(true);
            payButton.setText("曲奇饼余额不足，请先充值");
        }
    }
}
