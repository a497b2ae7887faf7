/*
 * Shows the wallet: biscuit balance, bean count and a coupon list, with shortcuts to a recharge
 * popup, the biscuit and bean list, and a dialog. Loads go through a WalletPageBridge that calls
 * back into showWallet and showCoupons. Both loads run in initData and again in onResumeAgain, and
 * a successful payment event from EventBus refreshes the wallet. initView must build the adapter
 * before setupListeners uses it and creates the presenter, and initData needs that presenter.
 */
package com.alranix.quqioffice.pages.walletPage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.socket.res.PaymentResult;
import com.alranix.quqioffice.model.Coupon;
import com.alranix.quqioffice.model.VipAndWallet;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.widget.biscuit.BiscuitPopup.BiscuitPopupBuilder;
import com.alranix.quqioffice.widget.coupon.CouponClickListener;
import com.alranix.quqioffice.widget.CommonCloseDialog.Builder;

import app.util2.NumberUtils;
import app.util2.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/walletPage")
public class WalletPage extends BaseActivity implements WalletPageView, View.OnClickListener {

    private View rootView;
    private TextView biscuitCountView;
    private ImageView emptyView;
    private TextView listTitleView;
    private RecyclerView recyclerView;
    private CouponAdapter couponAdapter;
    /**
     * Last bean amount from showWallet, passed on when onActionThree opens the bean list; it stays
     * 0 until a response includes walletInfo.
     */
    private float beanCount;
    /**
     * Typed as WalletLoader, so the page can only request loads; null until setupListeners runs.
     */
    private WalletLoader presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_page_layout;
    }

    @Override
    protected void initData() {
        // Throws NullPointerException unless setupListeners has already assigned presenter.
        presenter.loadWallet();
        presenter.loadCoupons();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setLightStatusBarMode(this, true);
        // Registered here and unregistered in onDestroy, so payment events arrive only while the
        // page exists.
        EventBus.getDefault().register(this);
        rootView = findViewById(R.id.root_view);
        biscuitCountView = findViewById(R.id.tv_biscuit_count);
        listTitleView = findViewById(R.id.tv_list_title);
        emptyView = findViewById(R.id.empty_layout);
        recyclerView = findViewById(R.id.rv_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        couponAdapter = new CouponAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(couponAdapter);
    }

    @Override
    protected void setupListeners() {
        presenter = new WalletPageBridge(this);
        findViewById(R.id.tv_recharge).setOnClickListener(this);
        findViewById(R.id.rl_biscuit_list).setOnClickListener(this);
        couponAdapter.setOnItemClickListener(new CouponClickListener() {
            @Override
            public void onCouponClick(Coupon coupon) {
                // When this preference is set, every coupon tap opens the VIP page with auto-back
                // disabled, whichever coupon was tapped.
                if (AppPreferences.getInstance().shouldRouteCouponToVipPage()) {
                    ARouter.getInstance().build("/app/vipPage")
                            .withBoolean("STOP_AUTO_BACK", true)
                            .navigation();
                    return;
                }
                // A null coupon falls back to the VIP web page; otherwise both the coupon id and
                // the passport coupon id go to the coupon page.
                if (coupon == null) {
                    WebPageNavigator.openVipPage(context, true);
                } else {
                    WebPageNavigator.openCouponPage(context, coupon.getId(),
                            coupon.getPassportCouponId(), true);
                }
            }
        });
        findViewById(R.id.iv_introduce).setOnClickListener(this);
    }

    @Override
    protected void onResumeAgain() {
        super.onResumeAgain();
        presenter.loadWallet();
        presenter.loadCoupons();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge:
                AnalyticsUtil.logEvent(context, "bag_topUpBiscuit_click");
                BiscuitPopupBuilder builder = new BiscuitPopupBuilder(context);
                builder.setSource(0);
                builder.loadAndShow();
                break;
            case R.id.rl_biscuit_list:
                ARouter.getInstance().build("/app/biscuitAndBeanList")
                        .withBoolean("PAGE_TYPE", true)
                        .navigation();
                break;
            case R.id.iv_introduce:
                new Builder(context).build();
                break;
        }
    }

    @Override
    protected void onActionThree() {
        super.onActionThree();
        AnalyticsUtil.logEvent(context, "purse_bean_click");
        // The bean count travels as a float extra under NODE_ID, and PAGE_TYPE is false here,
        // whereas the biscuit shortcut passes true.
        ARouter.getInstance().build("/app/biscuitAndBeanList")
                .withBoolean("PAGE_TYPE", false)
                .withFloat("NODE_ID", beanCount)
                .navigation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult codedResult) {
        if (codedResult == null) {
            return;
        }
        // Only code 2000 is handled; its data is cast to PaymentResult, a missing result is
        // ignored, and only success reloads the wallet, not the coupons.
        switch (codedResult.code) {
            case 2000:
                PaymentResult pResult = (PaymentResult) codedResult.data;
                if (pResult == null) {
                    return;
                }
                if (NumberUtils.isFlagSet(pResult.isSuccess)) {
                    presenter.loadWallet();
                }
                break;
        }
    }

    @Override
    public void showWallet(VipAndWallet data, boolean fromCache) {
        if (data == null) {
            return;
        }
        if (data.walletInfo != null) {
            biscuitCountView.setText(NumberUtils.formatDecimal(data.walletInfo.biscuit));
            beanCount = data.walletInfo.bean;
            // The right toolbar icon becomes INVISIBLE, keeping its space, when there are no
            // beans; e.g. bean 0 hides it and bean 2.5 shows it.
            toolbar.setRightIconVisible(beanCount > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void showCoupons(List<Coupon> coupons) {
        // Null and empty lists both switch to the empty state: white background, empty image
        // shown, title and list hidden.
        if (coupons == null || coupons.size() == 0) {
            rootView.setBackgroundColor(getResources().getColor(R.color.white));
            emptyView.setVisibility(View.VISIBLE);
            listTitleView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.wallet_bg_color));
            emptyView.setVisibility(View.GONE);
            listTitleView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Runs in both branches, so a null or empty response also clears any coupons shown before.
        couponAdapter.setCoupons(coupons);
    }
}
