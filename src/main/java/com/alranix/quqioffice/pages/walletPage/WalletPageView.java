/*
 * Page-side contract the bridge relays to: the same wallet and coupon display calls as
 * WalletDataView, on top of the base loading view.
 */
package com.alranix.quqioffice.pages.walletPage;

import com.alranix.quqioffice.model.Coupon;
import com.alranix.quqioffice.model.VipAndWallet;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

interface WalletPageView extends BaseLoadingView {

    void showWallet(VipAndWallet data, boolean fromCache);

    void showCoupons(List<Coupon> coupons);
}
