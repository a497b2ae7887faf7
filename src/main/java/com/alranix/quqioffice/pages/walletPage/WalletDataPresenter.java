/*
 * Requests wallet balances and the user's coupons through RequestController and hands the results
 * to a WalletDataView. The wallet load hides the loading indicator on every outcome and toasts
 * errors. The coupon load toasts only server failures and forwards the coupon list when the
 * response carries data.
 */
package com.alranix.quqioffice.pages.walletPage;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.CouponRes;
import com.alranix.quqioffice.model.VipAndWallet;

public class WalletDataPresenter implements WalletPresenterApi {

    private WalletDataView view;

    public WalletDataPresenter(WalletDataView view) {
        this.view = view;
    }

    @Override
    public void loadWallet() {
        RequestController.INSTANCE.getVipAndWallet(new HttpCallback() {
            @Override
            public void onException(Throwable e, String errorMessage) {
                view.hideLoading();
                // Same rule as the VIP loads: the fixed text is used only when the exception
                // message is null.
                view.showToast(errorMessage == null ? "获取会员信息失败" : errorMessage);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideLoading();
                view.showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse res, boolean cache) {
                view.hideLoading();
                VipAndWallet vipAndWallet = (VipAndWallet) res.data;
                // The result is always passed with fromCache false, whatever the callback's cache
                // flag says.
                view.showWallet(vipAndWallet, false);
            }
        });
    }


    @Override
    public void loadCoupons() {
        RequestController.INSTANCE.getMyCoupons(new HttpCallback() {
            @Override
            public void onException(Throwable e, String errorMessage) {
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse res, boolean cache) {
                CouponRes data = (CouponRes) res.data;
                // A null payload leaves the current coupon list and empty state untouched instead
                // of clearing them.
                if (data == null) {
                    return;
                }
                view.showCoupons(data.getCouponList());
            }
        });
    }
}
