/*
 * Shows one payment order. The id and page type arrive as route extras, initView binds the views,
 * setupListeners fills the extras and adjusts the layout by page type, and initData prints the id
 * and requests the detail. loadOrderDetail fetches through RequestController and shows a page
 * loading state while it waits. On success it writes the detail's name, state, amounts, times and
 * channel into the views, then picks the state icon from the numeric status. The order of steps
 * matters: setupListeners reads views that initView must already have bound, and initData needs
 * orderId, which is only set once the injection in setupListeners has run.
 */
package com.alranix.quqioffice.pages.orderDetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.PayOrderDetail;
import com.alranix.quqioffice.pages.base.BaseActivity;

import app.util2.DateUtils;
import app.util2.NumberUtils;

@Route(path = "/app/payOrderDetailPage")
public class PayOrderDetailActivity extends BaseActivity {
    /**
     * Order id sent by the list page as a string under QUQI_ID; it is passed unchanged to the
     * detail request and to the order id text.
     */
    @Autowired(name = "QUQI_ID")
    public String orderId;

    /**
     * The list page sets this from the order's targetType, which the list repository sets to 0 for
     * goods type 1 and to 4 otherwise; it is also 0 when the extra is missing.
     */
    @Autowired(name = "PAGE_TYPE")
    public int pageType;

    private TextView orderIdView;
    private TextView orderNameView;
    private TextView orderStateView;
    private TextView payCountView;
    private TextView goodsPriceView;
    private TextView rechargeNumView;
    private TextView giveawayNumView;
    private TextView createTimeView;
    private TextView payTimeView;
    private TextView channelView;

    private ImageView stateIcon;
    private ConstraintLayout vipLayout;
    private LinearLayout goodsTypeLayout;
    private LinearLayout rechargeNumLayout;
    private LinearLayout giveawayLayout;
    private LinearLayout payTimeLayout;
    private LinearLayout payDetailLayout;
    private View dividerLine;

    /**
     * Public, so the detail can be requested again; each of the three callback paths hides the
     * loading state that this method shows first.
     */
    public void loadOrderDetail() {
        showPageLoading();
        RequestController.INSTANCE.getPayOrderDetail(orderId, new HttpCallback() {
            @Override
            public void onException(Throwable exception, String msg) {
                hidePageLoading();
                // Exceptions toast through the helper that also takes a fixed failure text, while
                // onFailed below toasts msg directly.
                showToastWithFallback(msg, "获取订单失败");
            }

            @Override
            public void onFailed(int code, String msg) {
                hidePageLoading();
                showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isHit) {
                hidePageLoading();
                // A null body ends here with loading hidden, nothing written and no toast, so the
                // views keep their inflated defaults.
                PayOrderDetail detail = (PayOrderDetail) response.data;
                if (detail == null) {
                    return;
                }

                orderNameView.setText(detail.getName());
                orderStateView.setText(detail.getOrderState());
                // The recharge total and the giveaway count both show with an x prefix; only total
                // goes through NumberUtils.formatDecimal, and giveaway is appended as is.
                rechargeNumView.setText("x" + NumberUtils.formatDecimal(detail.total));
                giveawayNumView.setText("x" + detail.giveaway);
                createTimeView.setText(DateUtils.formatDateTime(detail.createTime));
                payTimeView.setText(DateUtils.formatDateTime(detail.payTime));
                // The paid amount and the goods price both show the same price field, each with a
                // ¥ and space prefix.
                payCountView.setText("¥ " + NumberUtils.formatDecimal(detail.price));
                goodsPriceView.setText("¥ " + NumberUtils.formatDecimal(detail.price));
                channelView.setText(detail.getChannelType());
                // Status 0 gets the waiting icon and hides the pay time and payment detail rows; 1
                // gets the success icon; every other value, negative ones included, falls to the
                // failed icon.
                if (detail.status == 0) {
                    stateIcon.setImageResource(R.drawable.ic_order_state_waiting);
                    payTimeLayout.setVisibility(View.GONE);
                    payDetailLayout.setVisibility(View.GONE);
                } else if (detail.status == 1) {
                    stateIcon.setImageResource(R.drawable.ic_order_state_success);
                } else {
                    stateIcon.setImageResource(R.drawable.ic_order_state_failed);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The id is written from the order_id string resource before the request, so it shows even
        // if the detail fails to load.
        orderIdView.setText(getString(R.string.order_id, orderId));
        loadOrderDetail();
    }

    @Override
    protected void initView() {
        toolbar.setTitle("订单详情");
        orderIdView = findViewById(R.id.tv_order_id);
        orderStateView = findViewById(R.id.tv_order_state);
        stateIcon = findViewById(R.id.iv_order_state);
        rechargeNumView = findViewById(R.id.tv_recharge_num);
        giveawayNumView = findViewById(R.id.tv_giveaway_number);
        createTimeView = findViewById(R.id.tv_order_create_time);
        payTimeView = findViewById(R.id.tv_order_complete_time);
        channelView = findViewById(R.id.tv_payment_channel);
        payCountView = findViewById(R.id.tv_pay_count);

        vipLayout = findViewById(R.id.cl_vip);
        goodsTypeLayout = findViewById(R.id.ll_goods_type);
        rechargeNumLayout = findViewById(R.id.ll_recharge_number);
        giveawayLayout = findViewById(R.id.ll_giveaway_number);
        goodsPriceView = findViewById(R.id.tv_goods_price);
        orderNameView = findViewById(R.id.tv_order_name);
        payTimeLayout = findViewById(R.id.ll_pay_time);
        payDetailLayout = findViewById(R.id.ll_pay_detail);
        dividerLine = findViewById(R.id.line1);
    }

    @Override
    protected void setupListeners() {
        // Injection must run before the pageType check below and before initData reads orderId;
        // without it both fields keep their defaults.
        ARouter.getInstance().inject(this);
        // Page type 0 switches to the VIP layout: it shows the VIP and goods type sections and
        // hides the giveaway row, the recharge number row and the divider. Other types keep the
        // layout as inflated.
        if (pageType == 0) {
            vipLayout.setVisibility(View.VISIBLE);
            goodsTypeLayout.setVisibility(View.VISIBLE);
            giveawayLayout.setVisibility(View.GONE);
            rechargeNumLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_order_detail_layout;
    }
}
