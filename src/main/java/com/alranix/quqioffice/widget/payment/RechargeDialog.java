/*
 * Bottom-sheet payment dialog that lets the user pick a payment channel for a wallet goods item,
 * creates an order on the server and hands the order's charge to Pingpp to start payment.
 * RechargeBuilder first fetches the channel list behind a loading indicator, and only then builds
 * and shows the dialog, which filters and preselects channels in onCreate. The dialog registers on
 * EventBus in onCreate and unregisters in dismiss. While registered, it waits for CodedResult code
 * 2000 or 2002 to close itself, show a success or failure result and send a channel tracking
 * event. Closing by the close icon or back key posts code 2003, as do most choices in the recharge
 * result dialogs.
 */
package com.alranix.quqioffice.widget.payment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.pingplusplus.android.Pingpp;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.http.socket.res.PaymentResult;
import com.alranix.quqioffice.model.PaymentChannel;
import com.alranix.quqioffice.model.WalletGoods;
import com.alranix.quqioffice.model.WalletGoodsOrder;
import com.alranix.quqioffice.pages.goodsDetailPage.GoodsDetailActivity;
import com.alranix.quqioffice.util.LoadingDialogHelper;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.utils.channelSDK.ChannelEvent;
import com.alranix.quqioffice.utils.channelSDK.ChannelTracker;
import com.alranix.quqioffice.widget.CommonDialog;
import com.alranix.quqioffice.widget.PaymentResultDialog;
import com.alranix.quqioffice.widget.biscuit.BiscuitPopup;

import app.callback.DialogCallback;
import app.util2.ActivityUtils;
import app.util2.NumberUtils;

import com.prirevio.library.widget.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * Must be an Activity for payment to start, because createOrder casts it for Pingpp. It also
     * decides in onMessageEvent whether results are toasted or shown as dialogs.
     */
    private Context context;
    /**
     * Channels as loaded by RechargeBuilder. onCreate and the row clicks look them up by type: 1
     * for the ll_alipay row and 2 for the ll_wx row.
     */
    private List<PaymentChannel> channels;
    /**
     * When true, onCreate only shows and selects channels whose renewable flag is set.
     */
    private boolean renewal;
    private OrderCallback callback;
    private WalletGoods goods;
    private ImageView alipayCheck;
    private ImageView wxCheck;

    /**
     * Channel sent with the order. It stays null if no channel qualified in onCreate, and
     * createOrder then does nothing.
     */
    private PaymentChannel selectedChannel;
    /**
     * Chooses the recharge flow (custom amount, CommonDialog results, "recharge" tracking) over
     * the other purchase flow, which uses PaymentResultDialog.
     */
    private boolean recharge;
    /**
     * Passed through to analytics and to the BiscuitPopup opened on retry.
     */
    private int source;

    /**
     * createOrder leaves the payment loading message up, and onMessageEvent or showResult take it
     * down.
     */
    private LoadingDialogHelper loading;

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                // Same close path as the back key: dismiss, then post code 2003.
                EventBus.getDefault().post(new CodedResult<>(2003));
                break;
            case R.id.ll_wx:
                wxCheck.setSelected(true);
                alipayCheck.setSelected(false);
                // Picks the first type 2 channel. If the list has none, the check marks still move
                // but selectedChannel keeps its previous value.
                for (PaymentChannel channel : channels) {
                    if (channel.type == 2) {
                        selectedChannel = channel;
                        break;
                    }
                }
                break;
            case R.id.ll_alipay:
                alipayCheck.setSelected(true);
                wxCheck.setSelected(false);
                // Same lookup for the first type 1 channel.
                for (PaymentChannel channel : channels) {
                    if (channel.type == 1) {
                        selectedChannel = channel;
                        break;
                    }
                }

                break;
            case R.id.bt_start_recharge:
                createOrder();
                break;
        }
    }

    /**
     * Collects the dialog settings and, through load(), fetches payment channels before showing
     * the dialog. The fields are read only when the response arrives, so the setters belong before
     * load().
     */
    public static class RechargeBuilder {
        private Context context;
        private List<PaymentChannel> channels;
        private boolean renewal = false;
        private WalletGoods goods;
        private OrderCallback callback;
        private boolean recharge;
        private int source;

        /**
         * Loading indicator for the channel request only; the dialog creates its own.
         */
        private LoadingDialogHelper loading;

        public RechargeBuilder (Context context) {
            this.context = context;
            loading = new LoadingDialogHelper();
        }

        private void loadChannels() {
            loading.showLoadingMessage(context, "加载中...");
            RequestController.INSTANCE.getPaymentChannel(new HttpCallback() {
                @Override
                public void onSuccess(ESResponse response, boolean hasCache) {
                    // Returns before dismissLoading, so a finishing activity gets neither a dialog
                    // nor a toast.
                    if (ActivityUtils.isActivityFinishing(context)) {
                        return;
                    }
                    loading.dismissLoading();
                    List<PaymentChannel> tips = (List<PaymentChannel>) response.data;
                    // An empty or missing list takes the exception path, so the user sees the
                    // fallback toast and no dialog opens.
                    if (tips == null || tips.size() <= 0) {
                        onException(null, null);
                        return;
                    }
                    // channels is assigned only here, so show2 has a channel list only after a
                    // successful load.
                    channels = tips;
                    show2();
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    if (ActivityUtils.isActivityFinishing(context)) {
                        return;
                    }
                    loading.dismissLoading();
                    ToastUtils.showToast(context, errMsg);
                }

                @Override
                public void onException(Throwable throwable, String message) {
                    if (ActivityUtils.isActivityFinishing(context)) {
                        return;
                    }
                    loading.dismissLoading();
                    ToastUtils.showToast(context, message == null ? "获取信息失败" : message);
                }
            });
        }

        public RechargeBuilder setRenewal(boolean renewal) {
            this.renewal = renewal;
            return this;
        }

        public RechargeBuilder setGoods(WalletGoods goods) {
            this.goods = goods;
            return this;
        }

        /**
         * Starts the asynchronous request. The dialog appears later from the success callback, so
         * nothing is showing yet when this returns.
         */
        public RechargeBuilder load() {
            loadChannels();
            return this;
        }

        public RechargeBuilder setRecharge(boolean recharge) {
            this.recharge = recharge;
            return this;
        }

        public RechargeBuilder setCallback(OrderCallback callback) {
            this.callback = callback;
            return this;
        }

        public RechargeBuilder setSource(int source){
            this.source = source;
            return this;
        }

        /**
         * Builds the dialog from the builder's current fields and shows it. onCreate iterates
         * channels, so this expects a loaded list.
         */
        public RechargeDialog show2() {
            RechargeDialog popup = new RechargeDialog(context, goods, channels, renewal, recharge, source, callback);
            popup.show();
            return popup;
        }
    }

    /**
     * Runs on the main thread for each CodedResult posted while the dialog is registered. Only
     * codes 2000 and 2002 are handled; any other code, including the 2003 this dialog posts, is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult result) {
        if (result == null) {
            return;
        }

        switch (result.code) {
            case 2000:
                if (loading != null) {
                    loading.dismissLoading();
                }
                dismiss();
                // In GoodsDetailActivity a toast replaces the result dialog, and no tracking event
                // is sent.
                if (context instanceof GoodsDetailActivity) {
                    ToastUtils.showToast(context, "充值成功");
                } else{

                    // The payload is cast to PaymentResult. Without one, or when its isSuccess
                    // flag is not set, nothing more happens after the dialog closes.
                    PaymentResult paymentResult = (PaymentResult) result.data;
                    if (paymentResult == null) {
                        return;
                    }

                    if (NumberUtils.isFlagSet(paymentResult.isSuccess)) {
                        showResult(true);

                        //渠道统计
                        float realAmount = (recharge && NumberUtils.isFlagSet(goods.customAmount)) ? goods.price : goods.amount;//最终充值个数
                        // Reports the full goods.price, not the price after coupon, as the paid
                        // value, with selectedChannel.name as the channel.
                        ChannelEvent event = new ChannelEvent(recharge ? "recharge" : "purchaVip",
                                goods.title,
                                goods.id + "",
                                (int) realAmount,
                                selectedChannel.name,
                                "￥",
                                true,
                                goods.price);
                        ChannelTracker.track(context, event);
                    }
                }
                break;

            case 2002:
                dismiss();
                if (loading != null) {
                    loading.dismissLoading();
                }
                // As with code 2000, GoodsDetailActivity only gets a toast; returning here also
                // skips the failure tracking below.
                if (context instanceof GoodsDetailActivity) {
                    ToastUtils.showToast(context, "充值失败");
                    return;
                } else{
                    showResult(false);
                }

                //渠道统计
                float realAmount = (recharge && NumberUtils.isFlagSet(goods.customAmount)) ? goods.price : goods.amount;//最终充值个数
                ChannelEvent event = new ChannelEvent(recharge ? "recharge" : "purchaVip",
                        goods.title,
                        goods.id + "",
                        (int) realAmount,
                        selectedChannel.name,
                        "￥",
                        false,
                        goods.price);
                ChannelTracker.track(context, event);
                break;
        }
    }

    /**
     * Private, so dialogs come only from RechargeBuilder.show2. It stores the settings and styles
     * the window as a full-width bottom sheet with a transparent background.
     */
    private RechargeDialog(Context context, WalletGoods goods, List<PaymentChannel> channels, boolean renewal, boolean recharge, int source, OrderCallback callback) {
        super(context);
        this.context = context;
        this.channels = channels;
        this.renewal = renewal;
        this.callback = callback;
        this.goods = goods;
        this.recharge = recharge;
        this.source = source;
        loading = new LoadingDialogHelper();
        // Outside touches do not close the dialog while cancel stays enabled; the back key is
        // handled by the key listener set in onCreate.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        if (getWindow() != null) {
            // Removing the decor padding lets the content span the full width set below.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = R.style.ActionSheetStyle;
            lp.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(lp);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on each creation and released in dismiss, so onMessageEvent only receives
        // results between the two.
        EventBus.getDefault().register(this);
        setContentView(R.layout.payment_channel_popup_layout);
        LinearLayout alipayLayout = findViewById(R.id.ll_alipay);
        LinearLayout wxLayout = findViewById(R.id.ll_wx);
        TextView totalView = findViewById(R.id.tv_order_total_count);
        TextView remainView = findViewById(R.id.tv_order_remained_count);
        // Without goods, both totals keep their layout text.
        if(goods != null){
            totalView.setText(context.getString(R.string.total_pay_count, NumberUtils.formatDecimal(goods.price)));
            // Amount after coupon, floored at 0.01. For example, price 30 with coupon 5 shows 25,
            // while a coupon of 30 or more shows 0.01.
            remainView.setText(context.getString(R.string.remain_pay_count, NumberUtils.formatDecimal(goods.price >  goods.couponPrice ?  (goods.price -  goods.couponPrice ): 0.01f)));
        }
        alipayCheck = findViewById(R.id.iv_alipay_check);
        wxCheck = findViewById(R.id.iv_wx_check);
        // Shows each qualifying channel row and hides it when renewal is on but the channel is not
        // renewable. Type 1 is selected only if nothing is selected yet, whereas a qualifying type
        // 2 channel always replaces the selection, so with both present type 2 wins whatever the
        // list order.
        for (PaymentChannel channel : channels) {
            if (channel.type == 1) {
                if (renewal) {
                    if (NumberUtils.isFlagSet(channel.renewable)) {
                        if (selectedChannel == null) {
                            selectedChannel = channel;
                        }
                        alipayLayout.setVisibility(View.VISIBLE);
                    } else {
                        alipayLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (selectedChannel == null) {
                        selectedChannel = channel;
                    }
                    alipayLayout.setVisibility(View.VISIBLE);
                }

            } else if (channel.type == 2) {
                if (renewal) {
                    if (NumberUtils.isFlagSet(channel.renewable)) {
                        selectedChannel = channel;
                        wxLayout.setVisibility(View.VISIBLE);
                    } else {
                        wxLayout.setVisibility(View.GONE);
                    }
                } else {
                    selectedChannel = channel;
                    wxLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        //默认选中微信支付
        if (selectedChannel != null) {
            // Check marks follow the chosen channel's type; with no qualifying channel both keep
            // their layout state.
            wxCheck.setSelected(selectedChannel.type == 2);
            alipayCheck.setSelected(selectedChannel.type == 1);
        }

        findViewById(R.id.bt_start_recharge).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);

        // Consumes the back key so the default cancel does not run, and closes through the same
        // dismiss-and-post-2003 path as the close icon.
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    EventBus.getDefault().post(new CodedResult<>(2003));
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A custom-amount recharge sends goods.price as the amount; otherwise 0 is sent. Does nothing
     * when no channel is selected, and needs goods to be non-null.
     */
    public void createOrder() {
        if (selectedChannel == null) {
            return;
        }
        loading.showLoadingMessage(context, "加载中...");
        // Both error callbacks below end in showResult(false), so a failed request shows the same
        // failure result as a failed payment event.
        RequestController.INSTANCE.generateWalletOrder(selectedChannel.id, goods.id,goods.couponId,(recharge && NumberUtils.isFlagSet(goods.customAmount)) ? goods.price : 0f, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String message) {
                loading.dismissLoading();
                showResult(false);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                loading.dismissLoading();
                showResult(false);
            }


            @Override
            public void onSuccess(ESResponse response, boolean hasCache) {
                loading.dismissLoading();
                WalletGoodsOrder orderInfo = (WalletGoodsOrder) response.data;
                // Payment starts, and the callback hears of the order, only when the order carries
                // a charge. The payment loading message stays up until onMessageEvent receives
                // code 2000 or 2002.
                if (!TextUtils.isEmpty(orderInfo.charge)) {
                    loading.showLoadingMessage(context, "支付中...");
                    Pingpp.createPayment((Activity) context, orderInfo.charge);
                    if (callback != null) {
                        callback.onOrderCreated(orderInfo);
                    }
                }
            }
        });
    }

    /**
     * Picks the result UI by recharge. Recharge uses CommonDialog with its own retry flow; the
     * other flow passes success and amounts to PaymentResultDialog. Each path logs its own
     * analytics event first.
     */
    private void showResult(boolean success) {
        loading.dismissLoading();
        if (recharge) {
            if (success) {
                AnalyticsUtil.logEvent(context, "bing_buy_sucess");
                if (source == 1) { //饼干不足浮窗
                    AnalyticsUtil.logEvent(context, "BiscuitShort_topUp_success");
                }
                CommonDialog.CommonDialogBuilder b = new CommonDialog.CommonDialogBuilder(context);
                b.setTitle("充值成功");
                // Shown count is the truncated price plus giveaway; for example, price 30.9 with
                // giveaway 5 reads 35.
                b.setMessage("获得" + ((int) goods.price + goods.giveaway) + "个曲奇饼");
                b.setCancelText("");
                b.setConfirmText("好的");
                b.setCallback(new DialogCallback() {
                    @Override
                    public void onCancel(boolean isKeyCancel) {
                        EventBus.getDefault().post(new CodedResult<>(2003));
                    }

                    @Override
                    public void onConfirm() {
                        // Confirm dismisses this dialog again before posting 2003; cancel only
                        // posts.
                        RechargeDialog.this.dismiss();
                        EventBus.getDefault().post(new CodedResult<>(2003));
                    }
                });
                b.build().show();
            } else {
                //弹窗提示
                AnalyticsUtil.logEvent(context, "cookiesRecharge_fail_alert");
                CommonDialog.CommonDialogBuilder b = new CommonDialog.CommonDialogBuilder(context);
                b.setTitle("充值失败");
                b.setMessage("曲奇饼可用于开通会员、群空间扩容等");
                b.setCancelText("关闭");
                b.setConfirmText("再试一次");
                b.setCallback(new DialogCallback() {
                    @Override
                    public void onCancel(boolean isKeyCancel) {
                        AnalyticsUtil.logEvent(context, "cookiesRecharge_fail_close_ckick");
                        EventBus.getDefault().post(new CodedResult<>(2003));
                    }

                    @Override
                    public void onConfirm() {

                        AnalyticsUtil.logEvent(context, "cookiesRecharge_fail_retry_ckick");
                        // Retry closes this dialog and opens a new BiscuitPopup with the same
                        // source, which loads its own data. Unlike the other choices, it posts no
                        // 2003.
                        RechargeDialog.this.dismiss();
                        BiscuitPopup.BiscuitPopupBuilder popupBuilder = new BiscuitPopup.BiscuitPopupBuilder(context);
                        popupBuilder.setSource(source);
                        popupBuilder.loadAndShow();
                    }
                });
                b.build().show();

            }
        } else {
            if (success) {
                AnalyticsUtil.logEvent(context, "ordeSuccess");
            } else {
                AnalyticsUtil.logEvent(context, "ordeFail");
            }
            PaymentResultDialog.PaymentResultBuilder resultBuilder = new PaymentResultDialog.PaymentResultBuilder(context);
            resultBuilder.setSuccess(success);
            resultBuilder.setBiscuitPayment(recharge);
            // The price is truncated to whole units before it is passed along with the giveaway.
            resultBuilder.setAmountAndBonus((int) goods.price,goods.giveaway);
            resultBuilder.build();
        }
    }
}
