/*
 * Shows the details of one goods order fetched from the server by its id. initView looks up the
 * views, initData shows the id and starts the request, and the success callback fills in prices,
 * times, payment breakdown and icon. The route parameters are filled only when setupListeners
 * calls ARouter inject, so other steps see them only if the base class runs those steps after that
 * call. In pay-result mode the state and payment sections are hidden and a link to team rights is
 * shown; both links pass PAGE_TYPE and QUQI_ID onward.
 */
package com.alranix.quqioffice.pages.orderDetail;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.GoodsOrder;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.WebPageNavigator;

import app.filepicker.util.FormatUtils;
import app.util2.DateUtils;
import app.util2.NumberUtils;

@Route(path = "/app/goodsOrderDetailPage")
public class GoodsOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Left non-private because the generated injector assigns these fields directly by name.
     */
    @Autowired(name = "order_id")
    public String orderId;
    @Autowired(name = "QUQI_ID")
    public long quqiId;
    @Autowired(name = "IS_PAY_RESULT")
    public boolean isPayResult;
    @Autowired(name = "PAGE_TYPE")
    public int pageType;
    private TextView orderIdTV;
    private TextView orderStateTV;
    private ImageView orderStateIcon;
    private ImageView orderIcon;
    private TextView orderNameTV;
    private TextView unitPriceTV;
    private TextView orderMoneyTV;
    private TextView orderTypeTV;
    private TextView orderCreateTimeTV;
    private TextView orderCompleteTimeTV;
    private TextView giveawayNumTV;

    private LinearLayout payDetailLayout;
    private LinearLayout orderStateLayout;
    private LinearLayout vipLayout;
    private TextView gotoMarketTV;
    private TextView gotoRightsTV;

    private TextView payBeansTV;
    private TextView payBiscuitTV;
    private TextView oldPayBiscuitTV;
    private TextView payCountTV;


    @Override
    protected int getLayoutId() {
        return R.layout.goods_order_detail_layout;
    }

    public void loadOrderDetail() {
        // Each of the three callbacks hides the loading state first, so it is cleared on success,
        // failure and exception alike.
        showPageLoading();
        RequestController.INSTANCE.getGoodsOrderDetail(orderId, new HttpCallback() {
            @Override
            public void onException(Throwable cause, String msg) {
                hidePageLoading();
                showToastWithFallback(msg, "获取订单失败");
            }

            @Override
            public void onFailed(int code, String msg) {
                hidePageLoading();
                showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse res, boolean fromCache) {
                hidePageLoading();
                GoodsOrder order = (GoodsOrder)res.data;
                // A success with no data returns after hiding the loader and leaves every field as
                // the layout inflated it.
                if(order == null) {
                    return;
                }

                // Only status 0 counts as success; any other value shows the cancelled text and
                // the failed icon.
                orderStateTV.setText(order.status == 0 ? "交易成功" : "已取消");
                orderStateIcon.setImageResource(order.status == 0 ? R.drawable.ic_order_state_success : R.drawable.ic_order_state_failed);
                orderNameTV.setText(order.getName());
                unitPriceTV.setText("x" + NumberUtils.formatDecimal(order.unitPrice));
                orderMoneyTV.setText("x" + NumberUtils.formatDecimal(order.orderPrice));
                orderTypeTV.setText(order.getTypeName());
                orderCreateTimeTV.setText(DateUtils.formatDateTime(order.orderTime));
                orderCompleteTimeTV.setText(DateUtils.formatDateTime(order.payTime));
                // vipLayout is only ever made visible here; with no giveaways it keeps whatever
                // visibility the layout gives it.
                if(order.giveawayNum > 0) {
                    vipLayout.setVisibility(View.VISIBLE);
                    giveawayNumTV.setText("x" + order.giveawayNum);
                }

                payBeansTV.setText("x" + order.payBeans);
                payBiscuitTV.setText("x" + NumberUtils.formatDecimal(order.payBiscuit));
                oldPayBiscuitTV.setText("x" + NumberUtils.formatDecimal(order.biscuitPaid));
                // Shows orderPrice, the same amount as orderMoneyTV, and formats it as a decimal
                // in the same way.
                payCountTV.setText("x" + NumberUtils.formatDecimal(order.orderPrice));


                // One Drawable object is placed at index 0 on all three price views; when the flag
                // is set, they keep their layout drawables.
                if(!NumberUtils.isFlagSet(order.currencyType)) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_bean_tag);
                    FormatUtils.setCompoundDrawableAt(unitPriceTV, drawable, 0);
                    FormatUtils.setCompoundDrawableAt(orderMoneyTV, drawable, 0);
                    FormatUtils.setCompoundDrawableAt(payCountTV, drawable, 0);
                }

                // Loads asynchronously with the activity context, after all text fields are
                // already filled.
                GlideHelper.getGlideRequests(context)
                        .load(order.getIconUrl())
                        .into(orderIcon);
            }
        });
    }


    @Override
    protected void initData() {
        // Set from orderId before the request starts, so the id is visible while loading.
        orderIdTV.setText(getString(R.string.order_id, orderId));
        loadOrderDetail();
    }

    @Override
    protected void initView() {
        toolbar.setTitle("订单详情");

        orderIdTV = findViewById(R.id.tv_order_id);
        orderIcon = findViewById(R.id.iv_order_icon);
        orderNameTV = findViewById(R.id.tv_order_name);
        unitPriceTV = findViewById(R.id.tv_unit_price);
        orderMoneyTV = findViewById(R.id.tv_order_money);
        orderTypeTV = findViewById(R.id.tv_order_type);
        orderCreateTimeTV = findViewById(R.id.tv_order_create_time);
        orderCompleteTimeTV = findViewById(R.id.tv_order_complete_time);
        giveawayNumTV = findViewById(R.id.tv_giveaway_number);

        payDetailLayout = findViewById(R.id.ll_pay_detail);
        vipLayout = findViewById(R.id.ll_vip);
        gotoMarketTV = findViewById(R.id.tv_goto_market);
        gotoRightsTV = findViewById(R.id.tv_goto_rights);

        payBeansTV = findViewById(R.id.tv_pay_beans);
        payBiscuitTV = findViewById(R.id.tv_pay_biscuit);
        oldPayBiscuitTV = findViewById(R.id.tv_old_pay_biscuit);
        payCountTV = findViewById(R.id.tv_pay_count);

        orderStateTV = findViewById(R.id.tv_order_state);
        orderStateIcon = findViewById(R.id.iv_order_state);
        orderStateLayout = findViewById(R.id.ll_order_state);

    }

    @Override
    public void onClick(View v) {
        // Only the two link ids are handled; any other click falls through with no action.
        switch (v.getId()) {
            case R.id.tv_goto_market:
                // With the market disabled in preferences, a web page opens instead and PAGE_TYPE
                // and QUQI_ID are not passed on.
                if(AppPreferences.getInstance().isMarketEnabled()) {
                    ARouter.getInstance()
                            .build("/app/marketPage")
                            .withInt("PAGE_TYPE", pageType)
                            .withLong("QUQI_ID", quqiId)
                            .navigation();
                } else {
                    WebPageNavigator.openBlankPage(context);
                }

                break;
            case R.id.tv_goto_rights:
                ARouter.getInstance()
                        .build("/app/teamRightsPage")
                        .withInt("PAGE_TYPE", pageType)
                        .withLong("QUQI_ID", quqiId)
                        .navigation();
                break;
        }
    }

    @Override
    protected void setupListeners() {
        // Fills orderId, quqiId, isPayResult and pageType from the Intent. isPayResult is read a
        // few lines later, so this call must stay ahead of that check.
        ARouter.getInstance().inject(this);

        gotoMarketTV.setOnClickListener(this);
        gotoRightsTV.setOnClickListener(this);
        // In pay-result mode the order state and payment detail are hidden and the rights link is
        // revealed; otherwise gotoRightsTV keeps its layout visibility.
        if(isPayResult) {
            orderStateLayout.setVisibility(View.GONE);
            payDetailLayout.setVisibility(View.GONE);
            gotoRightsTV.setVisibility(View.VISIBLE);
        }
    }
}
