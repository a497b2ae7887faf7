/*
 * A bottom-sheet dialog that loads a purchase order through RequestController.generateOrder and
 * pays it with biscuits. Showing the dialog runs onCreate, which registers it on the EventBus,
 * binds the views and requests the order; the order then fills the price and balance, and a failed
 * request closes the dialog. With enough balance, payWithBiscuit is sent and the result is awaited
 * as a code 2000 payment event of type 5, with a 10-second timer that calls onUpgradeSuccess if no
 * event comes first. Without enough balance, the dialog hides with paying set and opens
 * BiscuitPopup, but stays registered so that a code 2003 event can show it again and reload the
 * order.
 */
package com.alranix.quqioffice.widget.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.http.socket.res.PaymentResult;
import com.alranix.quqioffice.model.PurchaseOrder;
import com.alranix.quqioffice.util.LoadingDialogHelper;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.widget.biscuit.BiscuitPopup;

import app.util2.ActivityUtils;
import app.util2.NumberUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpgradeDialog extends AppCompatDialog implements View.OnClickListener {

    private Context context;
    private PurchaseOrder order;
    private long quqiId;
    private String sourceId;
    private String sourceKey;
    private UpgradeCallback callback;
    private LoadingDialogHelper loadingDialog;
    private TextView countText;
    private TextView balanceText;
    private TextView startButton;
    /**
     * True only from choosing to buy biscuits until the next dismiss; it tells dismiss to keep the
     * EventBus subscription.
     */
    private boolean paying;

    /**
     * The handler and timeoutRunnable are created on the first payment success and reused for
     * later ones.
     */
    private Handler handler;
    private Runnable timeoutRunnable;

    private UpgradeDialog(Context context, PurchaseOrder order, long quqiId, String sourceId, String sourceKey, UpgradeCallback callback) {
        super(context);
        this.context = context;
        this.order = order;
        this.quqiId = quqiId;
        this.sourceId = sourceId;
        this.sourceKey = sourceKey;
        this.callback = callback;
        this.loadingDialog = new LoadingDialogHelper();

        // Taps outside do not close the sheet, while back still cancels it and so goes through
        // dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        if (getWindow() != null) {
            // Clearing the decor padding and using full width with bottom gravity lets the content
            // reach the screen edges as a sheet.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = R.style.ActionSheetStyle;
            lp.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(lp);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A normal close undoes the registration made in onCreate; a close while paying keeps it
        // for the return from the biscuit popup, clears the flag and stops any pending timer.
        if (!paying) {
            EventBus.getDefault().unregister(this);
        } else {
            paying = false;
            cancelTimeout();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_start_recharge) {
            // The button does nothing until the order has loaded.
            if (order == null) return;

            if (!order.balanceEnough) {
                AnalyticsUtil.logEvent(context, "upgradeStarWindow_buyCookiesBtn_click");
                // Set before dismiss so the dialog is only hidden and keeps listening for the
                // event that reopens it.
                paying = true;
                dismiss();
                BiscuitPopup.BiscuitPopupBuilder biscuitBuilder = new BiscuitPopup.BiscuitPopupBuilder(context);
                biscuitBuilder.setSource(3);
                biscuitBuilder.loadAndShow();
            } else {
                AnalyticsUtil.logEvent(context, "upgradeStarWindow_upgradeBtn_click");
                loadingDialog.showLoadingMessage(context, "升级中...");
                // Errors only hide the loader and show a toast, which leaves the dialog open for
                // another try; only success starts the wait.
                RequestController.INSTANCE.payWithBiscuit(this.order.orderId, false, new HttpCallback() {
                    @Override
                    public void onException(Throwable e, String msg) {
                        loadingDialog.dismissLoading();
                        ToastUtils.showToast(context, msg == null ? "升级失败" : msg);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        loadingDialog.dismissLoading();
                        ToastUtils.showToast(context, msg);
                    }

                    @Override
                    public void onSuccess(ESResponse response, boolean isNull) {
                        // The HTTP success does not finish the upgrade here; it starts a 10 s
                        // timer that hides the loader and calls onUpgradeSuccess unless a payment
                        // event cancels it first.
                        if (handler == null) {
                            handler = new Handler();
                        }

                        if (timeoutRunnable == null) {
                            timeoutRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismissLoading();
                                    }
                                    onUpgradeSuccess();
                                }
                            };
                        }

                        // Removing any earlier post first keeps at most one timer pending when the
                        // button is pressed more than once.
                        cancelTimeout();
                        handler.postDelayed(timeoutRunnable, 10 * 1000L);
                    }
                });
            }
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister that dismiss does when it is not paying.
        EventBus.getDefault().register(this);
        setContentView(R.layout.vip_upgrade_level_popup_layout);
        countText = findViewById(R.id.tv_biscuit_count);
        balanceText = findViewById(R.id.tv_biscuit_balance);
        startButton = findViewById(R.id.bt_start_recharge);
        startButton.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        // Uses the values fixed in the constructor; the order is only requested here and on a
        // reopen event.
        requestOrder(quqiId, sourceId, sourceKey);
    }

    /**
     * Delivered on the main thread, so views and toasts can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult result) {
        if (result != null) {
            if (result.code == 2000) {
                // A code 2000 event is cast to PaymentResult; only type 5 is handled and other
                // types are ignored.
                PaymentResult paymentResult = (PaymentResult) result.data;
                if (paymentResult == null) return;
                if (paymentResult.type == 5) {
                    // Cancelled first so onUpgradeSuccess cannot run twice, once here and once
                    // from the timer.
                    cancelTimeout();
                    boolean isSuccess = NumberUtils.isFlagSet(paymentResult.isSuccess);
                    if (loadingDialog != null) {
                        loadingDialog.dismissLoading();
                    }
                    if (isSuccess) {
                        onUpgradeSuccess();
                    } else {
                        ToastUtils.showToast(context, "升级失败");
                    }
                }
            } else if (result.code == 2003) {
                // Reopens only a hidden dialog and reloads the order, so refreshViews shows the
                // order's current values.
                if (!isShowing()) {
                    show();
                    requestOrder(quqiId, sourceId, sourceKey);
                }
            }
        }
    }

    private void cancelTimeout() {
        // Does nothing before the first payment success, while both are still null.
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    private void onUpgradeSuccess() {
        // The dialog closes before the caller hears of the result, followed by analytics and the
        // toast.
        dismiss();
        if (callback != null) {
            callback.onResult(true);
        }
        AnalyticsUtil.logEvent(context, "upgradeStar_success");
        ToastUtils.showToast(context, "升级成功");
    }

    public void refreshViews() {
        // Needs the views from onCreate. A short balance makes the button selected and shows a
        // top-up prompt; otherwise it shows pay-now.
        if (this.order == null) return;
        if (!this.order.balanceEnough) {
            startButton.setSelected(true);
            startButton.setText("曲奇饼余额不足，请先充值");
        } else {
            startButton.setSelected(false);
            startButton.setText("立即支付");
        }
        countText.setText("x " + NumberUtils.formatDecimal(this.order.payPrice));
        balanceText.setText(this.context.getString(R.string.biscuit_balance_1, NumberUtils.formatDecimal(this.order.biscuit)));
    }

    /**
     * Called with sourceId as orderType and sourceKey as levelId.
     */
    private void requestOrder(long quqiId, String orderType, String levelId) {
        loadingDialog.showLoadingMessage(context, "加载中...");
        RequestController.INSTANCE.generateOrder(quqiId, orderType, levelId, new HttpCallback() {
            @Override
            public void onException(Throwable e, String msg) {
                // Each callback returns at once if the activity behind context is destroyed, so no
                // toast or dismiss reaches it.
                if (ActivityUtils.isActivityDestroyed(context)) return;
                loadingDialog.dismissLoading();
                ToastUtils.showToast(context, msg == null ? "获取信息失败" : msg);
                // A failed load closes the dialog, and because paying is false here, dismiss also
                // unregisters it.
                dismiss();
            }

            @Override
            public void onFailed(int code, String msg) {
                if (ActivityUtils.isActivityDestroyed(context)) return;
                loadingDialog.dismissLoading();
                ToastUtils.showToast(context, msg);
                dismiss();
            }

            @Override
            public void onSuccess(ESResponse response, boolean isNull) {
                if (ActivityUtils.isActivityDestroyed(context)) return;
                loadingDialog.dismissLoading();
                order = (PurchaseOrder) response.data;
                // A success without data goes down the exception path, and since msg is null it
                // shows the default failure toast.
                if (order == null) {
                    onException(null, null);
                    return;
                }
                refreshViews();
            }
        });
    }

    /**
     * The Builder never sets order, so every dialog starts with a null order until requestOrder
     * fills it.
     */
    public static class Builder {

        private Context context;
        private PurchaseOrder order;
        private long quqiId;
        private String sourceId;
        private String sourceKey;
        private UpgradeCallback callback;

        public Builder(Context context) {
            this.context = context;
            new LoadingDialogHelper();
        }

        /**
         * 设置结果回调监听
         */
        public UpgradeDialog.Builder setCallback(UpgradeCallback callback) {
            this.callback = callback;
            return this;
        }

        public UpgradeDialog.Builder setSource(long quqiId, String sourceId, String sourceKey) {
            this.quqiId = quqiId;
            this.sourceId = sourceId;
            this.sourceKey = sourceKey;
            // Stores the source values and then calls build, which creates and shows a dialog with
            // them.
            build();
            return this;
        }

        public UpgradeDialog build() {
            UpgradeDialog dialog = new UpgradeDialog(context, order, quqiId, sourceId, sourceKey, callback);
            // Showing it right away runs onCreate, which starts the order request.
            dialog.show();
            return dialog;
        }
    }
}
