/*
 * Bottom-sheet popup that lists cookie packages, shows the wallet's cookie balance and hands the
 * tapped package to a RechargeDialog. The nested builder fetches the package list first, hides its
 * loading indicator, and constructs and shows the popup only when the list is non-empty. onCreate
 * builds one row per package and wires the agreement link, the close button and the back key. It
 * then calls refreshBalance, which overwrites the "0" placeholder when the wallet request
 * succeeds. Tapping a row stores that package in selectedGoods and calls purchaseSelected, which
 * opens the recharge flow and dismisses this popup.
 */
package com.alranix.quqioffice.widget.biscuit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.WalletGoods;
import com.alranix.quqioffice.model.WalletInfo;
import com.alranix.quqioffice.util.LoadingDialogHelper;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.clause.ClauseLinkBuilder;
import com.alranix.quqioffice.clause.ClauseListener;
import com.alranix.quqioffice.widget.payment.OrderCallback;
import com.alranix.quqioffice.widget.payment.RechargeDialog;

import org.greenrobot.eventbus.EventBus;

import app.util2.ActivityUtils;
import app.util2.NumberUtils;

import java.util.List;

public class BiscuitPopup extends AppCompatDialog {

    private Context context;
    private List<WalletGoods> goodsList;
    private OrderCallback callback;
    /**
     * Forwarded unchanged to the recharge builder in purchaseSelected.
     */
    private int source;

    private ViewGroup itemsContainer;
    private TextView privacyView;
    /**
     * Null until a row is tapped; purchaseSelected reads its id without a null check, so it relies
     * on a row click having set this first.
     */
    private WalletGoods selectedGoods;
    /**
     * Bound in onCreate; refreshBalance writes to it, so calling refreshBalance before the popup
     * is created would find it null.
     */
    private TextView balanceView;

    public BiscuitPopup(@NonNull Context context, List<WalletGoods> goodsList, int source, boolean cancelable, boolean canceledOnTouchOutside, @Nullable OrderCallback callback) {
        super(context);
        this.context = context;
        this.goodsList = goodsList;
        this.source = source;
        this.callback = callback;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * Requests wallet info and writes the formatted biscuit amount into the balance text. Failures
     * and exceptions are ignored, and a null payload returns early, so the text keeps what it
     * showed before (the "0" set in onCreate).
     */
    public void refreshBalance() {
        RequestController.INSTANCE.getWalletInfo(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                WalletInfo info = (WalletInfo) res.data;
                if (info == null) return;
                balanceView.setText(context.getString(R.string.biscuit_balance_1, NumberUtils.formatDecimal(info.biscuit)));
            }

            @Override
            public void onException(Throwable t, String msg) {
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    /**
     * Logs the selected package id, then configures a RechargeDialog builder in recharge mode with
     * this popup's source and the constructor's callback. It starts that builder's load and only
     * then dismisses this popup.
     */
    public void purchaseSelected() {
        AnalyticsUtil.logEventWithLabel(context,"cookiesRechargeWindow_recharge_click", selectedGoods.id + "");
        RechargeDialog.RechargeBuilder builder = new RechargeDialog.RechargeBuilder(context);
        builder.setGoods(selectedGoods);
        builder.setRecharge(true);
        builder.setSource(source);
        builder.setCallback(callback);
        builder.load();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biscuit_popup_layout);
        if (getWindow() != null) {
            // Removing the decor view's default padding lets the MATCH_PARENT width below reach
            // the window edges.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = R.style.ActionSheetStyle;
            // Bottom gravity with the action-sheet animation and a transparent background give the
            // popup its sheet appearance.
            lp.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(lp);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }

        itemsContainer = findViewById(R.id.ll_items);
        privacyView = findViewById(R.id.tv_privacy);
        balanceView = findViewById(R.id.tv_biscuit_balance);

        // Placeholder shown until refreshBalance gets a non-null wallet response.
        balanceView.setText(context.getString(R.string.biscuit_balance_1, "0"));

        LayoutInflater inflater = LayoutInflater.from(context);
        if (goodsList != null) {
            for (WalletGoods goods : goodsList) {
                // Packages for which NumberUtils.isFlagSet returns true on customAmount get no
                // row, so they cannot be selected here.
                if (NumberUtils.isFlagSet(goods.customAmount)) {
                    continue;
                }
                // Inflated with the container as parent for layout params but not attached,
                // because addView below attaches it once its texts and listener are set.
                ViewGroup item = (ViewGroup) inflater.inflate(R.layout.biscuit_popup_item_layout, itemsContainer, false);
                TextView numberView = item.findViewById(R.id.tv_number);
                TextView priceView = item.findViewById(R.id.tv_price);
                TextView giveawayView = item.findViewById(R.id.tv_giveaway_number);
                // For amount 100 and giveaway 20 the row reads "100个曲奇饼" and "+送20个曲奇饼", with the
                // price after "¥". With giveaway 0 the bonus text is still set but hidden.
                numberView.setText(goods.amount + "个曲奇饼");
                priceView.setText("¥" + NumberUtils.formatMoney(goods.price));
                giveawayView.setVisibility(goods.giveaway > 0 ? View.VISIBLE : View.GONE);
                giveawayView.setText("+送" + goods.giveaway + "个曲奇饼");
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // goods is this iteration's loop variable, so each row's listener selects
                        // its own package.
                        selectedGoods = goods;
                        purchaseSelected();
                    }
                });
                itemsContainer.addView(item);
            }
        }


        ClauseLinkBuilder builder = ClauseLinkBuilder.create(context, privacyView);
        builder.setText("充值即代表您同意 《曲奇充值协议》");
        builder.setColorRes(R.color.gray_999);
        // The clause is not checkable, so onCheckChanged below stays empty and only onClauseClick
        // matters.
        builder.setCheckable(false);
        builder.setListener(new ClauseListener() {
            @Override
            public void onClauseClick(int position) {
                // Opens the recharge agreement page on the current API host through the outer web
                // page route.
                ARouter.getInstance().build("/app/outerWebPage")
                        .withString("WEB_PAGE_URL",ApiUrl.getHost() + "/p/diskRechargePolicy.html")
                        .navigation();
            }

            @Override
            public void onCheckChanged(boolean checked) {

            }
        });
        builder.apply();

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The close button and the back key post the same coded result after dismissing;
                // tapping a package does not post it.
                EventBus.getDefault().post(new CodedResult<>(2003));
            }
        });
        // The key listener runs before the dialog's own back handling. Returning true consumes the
        // back key, so back closes the popup through this path even when it was built
        // non-cancelable. Other keys fall through.
        setOnKeyListener(new OnKeyListener() {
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
        // Called last so balanceView is already bound when the response arrives.
        refreshBalance();
    }

    /**
     * Defaults are cancelable true and canceledOnTouchOutside false. goodsList is filled by
     * loadAndShow, and callback stays null unless assigned.
     */
    public static class BiscuitPopupBuilder {
        private Context context;
        private boolean canceledOnTouchOutside = false;
        private boolean cancelable = true;
        private List<WalletGoods> goodsList;
        private int source;
        private LoadingDialogHelper loader;
        private OrderCallback callback;

        public BiscuitPopupBuilder(Context context) {
            this.context = context;
            this.loader = new LoadingDialogHelper();
        }

        /**
         * Reached only from a successful, non-empty goods response in loadAndShow; it logs the
         * display with the source label before showing.
         */
        private BiscuitPopup createAndShow() {
            AnalyticsUtil.logEventWithLabel(context,"bing_buy_alert", source + "");
            BiscuitPopup popup = new BiscuitPopup(context, goodsList, source, cancelable, canceledOnTouchOutside, callback);
            popup.show();
            return popup;
        }

        public BiscuitPopupBuilder setSource(int source) {
            this.source = source;
            return this;
        }

        /**
         * Shows a loading message, requests the goods list and returns at once. The popup appears
         * later from onSuccess, and the returned builder gives no handle to it.
         */
        public BiscuitPopupBuilder loadAndShow() {
            loader.showLoadingMessage(context, "加载中...");
            RequestController.INSTANCE.getWalletGoodsList(2, new HttpCallback() {

                @Override
                public void onException(Throwable t, String msg) {
                    // If the hosting activity is finishing, each callback returns before touching
                    // the loader or showing a toast.
                    if (ActivityUtils.isActivityFinishing(context)) return;
                    loader.dismissLoading();
                    // A null message falls back to the generic failure text.
                    ToastUtils.showToast(context, msg == null ? "获取信息失败" : msg);
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (ActivityUtils.isActivityFinishing(context)) return;
                    loader.dismissLoading();
                    ToastUtils.showToast(context, msg);
                }

                @Override
                public void onSuccess(ESResponse res, boolean isCache) {
                    if (ActivityUtils.isActivityFinishing(context)) return;
                    loader.dismissLoading();

                    List<WalletGoods> goodsList = (List<WalletGoods>) res.data;
                    // A null or empty list goes through onException with no message, which
                    // dismisses the loader and shows the default failure toast instead of an empty
                    // popup.
                    if (goodsList == null || goodsList.size() <= 0) {
                        onException(null, null);
                        return;
                    }
                    // Stored on the builder, not the local, because createAndShow reads the
                    // builder field.
                    BiscuitPopupBuilder.this.goodsList = goodsList;

                    createAndShow();
                }
            });
            return this;
        }
    }
}
