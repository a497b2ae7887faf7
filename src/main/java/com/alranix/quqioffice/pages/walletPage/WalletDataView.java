/*
 * Presenter-facing view contract for the wallet, adding wallet and coupon display to the base
 * calls for loading and toasts.
 */
package com.alranix.quqioffice.pages.walletPage;

import com.alranix.quqioffice.model.Coupon;
import com.alranix.quqioffice.model.VipAndWallet;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

interface WalletDataView extends BaseView {

    void showWallet(VipAndWallet data, boolean fromCache);

    void showCoupons(List<Coupon> coupons);
}
