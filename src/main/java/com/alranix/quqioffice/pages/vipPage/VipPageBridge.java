/*
 * Sits between the VIP screen and VipDataPresenter. Load requests go straight to the presenter,
 * and the presenter's view calls are relayed to a VipView held by weak reference. Every relay
 * looks the view up first and drops the call when the screen has already been collected, so late
 * network callbacks do nothing.
 */
package com.alranix.quqioffice.pages.vipPage;

import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.model.WalletGoods;

import java.lang.ref.WeakReference;
import java.util.List;

public class VipPageBridge implements VipPageView, VipPresenter {

    public WeakReference<VipView> viewRef;
    public VipPresenterApi presenter;

    public VipPageBridge(VipView view) {
        this.viewRef = new WeakReference<>(view);
        this.presenter = new VipDataPresenter(this);
    }

    /**
     * Starts the goods-list load; its result comes back later through showGoods.
     */
    @Override
    public void showExpireInfo() {
        presenter.loadVipGoods();
    }

    @Override
    public void showVipInfo(VipInfo vipInfo) {
        VipView view = viewRef.get();
        if (view != null) view.showVipInfo(vipInfo);
    }

    @Override
    public void loadVipData() {
        presenter.loadVipInfo();
    }

    @Override
    public void hideLoading() {
        VipView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    /**
     * The presenter's progress calls map to the view's page-level loading indicator, while
     * hideLoading and showLoading map to the view's own loading methods.
     */
    @Override
    public void hideProgress() {
        VipView view = viewRef.get();
        if (view != null) view.hidePageLoading();
    }

    @Override
    public void showProgress() {
        VipView view = viewRef.get();
        if (view != null) view.showPageLoading();
    }

    @Override
    public void showGoods(List<WalletGoods> data) {
        VipView view = viewRef.get();
        if (view != null) view.showGoods(data);
    }

    @Override
    public void showLoading(String message) {
        VipView view = viewRef.get();
        if (view != null) view.showLoading(message);
    }

    @Override
    public void showToast(String message) {
        VipView view = viewRef.get();
        if (view != null) view.showToast(message);
    }


}
