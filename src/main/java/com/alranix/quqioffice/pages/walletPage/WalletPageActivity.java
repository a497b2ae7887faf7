/*
 * Wallet screen reached through the "/app/walletPage" route: it shows biscuit and bean balances
 * that a WalletPresenter loads, and opens the recharge dialog, a web page or the two balance list
 * pages on click. The base class drives the setup hooks; views are bound in initViews, the
 * presenter is created in initListeners, and initData uses that presenter, so those hooks must run
 * in that order. Payment results come in two ways: onActivityResult posts event 2002 when payment
 * does not succeed, and an event 2000 carrying a successful PaymentResult triggers a fresh balance
 * load.
 */
package com.alranix.quqioffice.pages.walletPage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.TextView;

import lib.base.common.utils.Logger;
import lib.base.common.utils.ValueUtils;
import lib.base.common.utils.ViewUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.pingplusplus.android.Pingpp;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.MessageEvent;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.http.socket.res.PaymentResult;
import com.alranix.quqioffice.model.UserInfoData;
import com.alranix.quqioffice.model.VipAndWallet;
import com.alranix.quqioffice.model.WalletInfo;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.main.wallet.WalletPresenter;
import com.alranix.quqioffice.pages.main.wallet.WalletPresenterImpl;
import com.alranix.quqioffice.pages.main.wallet.WalletView;
import com.alranix.quqioffice.widget.dialog.recharge.RechargeDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/walletPage")
public class WalletPageActivity extends BaseActivity implements WalletView, View.OnClickListener {

    /**
     * Bound in initViews; showWalletInfo writes to it, so it depends on initViews having run
     * first.
     */
    private TextView biscuitCountView;

    private TextView beanCountView;

    /**
     * Created in initListeners rather than at construction, so initData and onMessageEvent both
     * depend on initListeners having run first.
     */
    private WalletPresenter presenter;

    @Override
    protected void openOrderList() {
        // The base behaviour runs before navigating to the order list route.
        super.openOrderList();
        /** 打开订单列表 */
        ARouter.getInstance().build("/app/orderListPage").navigation();
    }

    @Override
    public void showWalletInfo(VipAndWallet walletData, boolean isCache) {
        // A null payload or a null walletInfo returns early, so the balances already on screen are
        // kept.
        if (walletData == null) {
            return;
        }

        if (walletData.walletInfo == null) {
            return;
        }

        // 曲奇
        biscuitCountView.setText(ValueUtils.formatBiscuit(walletData.walletInfo.biscuit));
        // 曲豆
        beanCountView.setText(ValueUtils.formatBean(walletData.walletInfo.bean));
    }

    @Override
    public void onUserInfoLoaded(UserInfoData data) {

    }

    @Override
    public void showLoading() {
        // Goes through setLoading(true), so any loading display belongs in setLoading.
        setLoading(true);
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    protected void initListeners() {
        presenter = new WalletPresenterImpl(this);

        findViewById(R.id.tv_recharge).setOnClickListener(this);
        findViewById(R.id.tv_get_more).setOnClickListener(this);
        findViewById(R.id.rl_biscuit_list).setOnClickListener(this);
        findViewById(R.id.rl_bean_list).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter.loadWalletInfo();
    }

    @Override
    protected void initViews() {
        // Pairs with the unregister in onDestroy; while registered, onMessageEvent receives posted
        // events on the main thread.
        EventBus.getDefault().register(this);
        titleBar.setTitle("\u80cc\u5305");
        biscuitCountView = findViewById(R.id.tv_biscuit_count);
        beanCountView = findViewById(R.id.tv_bean_count);
        ViewUtils.adaptStatusBar(context, (CollapsingToolbarLayout) findViewById(R.id.ctl));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_page_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is logged before the null check, including ones with no intent.
        Logger.log("onActivityResult: requestCode = " + requestCode);
        // A null intent ends handling, so even a payment request then posts nothing.
        if (data == null) {
            return;
        }
        /** 处理回调 */
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            String result = bundle.getString("pay_result");
            // Any pay_result other than "success", including a missing one (null), posts code
            // 2002. A success posts nothing here, and the balance refresh relies on a code 2000
            // event instead.
            if (!"success".equals(result)) {
                // 选择了取消订单或者支付失败
                EventBus.getDefault().post(new MessageEvent<>(2002));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recharge:
                RechargeDialog rechargeDialog = new RechargeDialog(context);
                rechargeDialog.show();
                break;
            case R.id.tv_get_more:
                // 获取更多，加载一个新的网页
                String url = ApiUrl.getHost() + "/p/mobile/gainBeans.html?barHeight=" + (ViewUtils.getStatusBarHeight(context)+44);
                ARouter.getInstance().build("/app/outerWebPage")
                        .withString("WEB_PAGE_URL", url)
                        .navigation();
                break;
            case R.id.rl_biscuit_list:
                // Both list entries open the same route, and PAGE_TYPE picks the list: true here
                // for biscuits, false below for beans.
                ARouter.getInstance().build("/app/biscuitAndBeanList")
                        .withBoolean("PAGE_TYPE", true)
                        .navigation();
                break;
            case R.id.rl_bean_list:
                ARouter.getInstance().build("/app/biscuitAndBeanList")
                        .withBoolean("PAGE_TYPE", false)
                        .navigation();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events reaching this screen once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        /** 支付结果的回调*/
        if (event.code == 2000) {
            // The cast assumes that code 2000 events carry a PaymentResult; data of any other type
            // would throw ClassCastException.
            PaymentResult result = (PaymentResult) event.data;
            if (result == null) {
                return;
            }
            // Only a successful result reloads the wallet; a failed or unset result leaves the
            // balances unchanged.
            if (ValueUtils.isTrue(result.isSuccess)) {
                // 需要重新获取一次钱包的余额，保证数据正确
                presenter.loadWalletInfo();
            }
        }
    }
}
