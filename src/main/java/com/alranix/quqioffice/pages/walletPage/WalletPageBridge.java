/*
 * Connects WalletPage to WalletDataPresenter. Load calls go straight to the presenter, and the
 * presenter's display calls are relayed to the page through a weak reference. Each relay drops the
 * call if the page has been collected, so a response arriving after the page is gone has no
 * effect.
 */
package com.alranix.quqioffice.pages.walletPage;

import com.alranix.quqioffice.model.Coupon;
import com.alranix.quqioffice.model.VipAndWallet;

import java.lang.ref.WeakReference;
import java.util.List;

public class WalletPageBridge implements WalletDataView, WalletLoader {

    /**
     * The weak reference alone doesn't keep the page reachable, so get() may return null in any
     * relay.
     */
    public WeakReference<WalletPageView> viewRef;
    public WalletPresenterApi presenter;

    public WalletPageBridge(WalletPageView view) {
        this.viewRef = new WeakReference<>(view);
        this.presenter = new WalletDataPresenter(this);
    }

    @Override
    public void showWallet(VipAndWallet data, boolean fromCache) {
        WalletPageView view = viewRef.get();
        if (view != null) view.showWallet(data, fromCache);
    }

    @Override
    public void showCoupons(List<Coupon> coupons) {
        WalletPageView view = viewRef.get();
        if (view != null) view.showCoupons(coupons);
    }

    @Override
    public void loadWallet() {
        presenter.loadWallet();
    }

    @Override
    public void loadCoupons() {
        presenter.loadCoupons();
    }

    @Override
    public void hideLoading() {
        WalletPageView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showLoading(String message) {
        WalletPageView view = viewRef.get();
        if (view != null) view.showLoading(message);
    }

    @Override
    public void showToast(String message) {
        WalletPageView view = viewRef.get();
        if (view != null) view.showToast(message);
    }
}
