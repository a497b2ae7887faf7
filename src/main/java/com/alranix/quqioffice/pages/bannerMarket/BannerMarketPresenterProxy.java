/*
 * Sits between the activity and BannerMarketPresenterImpl. The activity calls it as its presenter,
 * and the presenter reports back to it as its view. The activity is held only through a weak
 * reference, so the presenter's pending callbacks do not keep it reachable. Once the activity is
 * collected, every view call does nothing, while presenter calls still go through.
 */
package com.alranix.quqioffice.pages.bannerMarket;

import com.alranix.quqioffice.model.VipAndWallet;
import com.alranix.quqioffice.model.goodsDetail.BannerGoodsDetail;

import java.lang.ref.WeakReference;
import java.util.List;

public class BannerMarketPresenterProxy implements BannerMarketView, BannerMarketPresenterContract {

    /**
     * Each method reads the reference afresh, because the referent can be cleared between calls.
     */
    private WeakReference<BannerMarketActivityView> viewRef;

    private BannerMarketPresenter presenter;

    public BannerMarketPresenterProxy(BannerMarketActivityView view) {
        viewRef = new WeakReference<>(view);
        // The proxy passes itself rather than the activity, so the presenter never holds a strong
        // reference to the activity.
        presenter = new BannerMarketPresenterImpl(this);
    }

    @Override
    public void showVipAndWallet(VipAndWallet vipAndWallet) {
        BannerMarketActivityView view = viewRef.get();
        if (view != null) view.showVipAndWallet(vipAndWallet);
    }

    @Override
    public void showBannerGoods(List<BannerGoodsDetail> goods) {
        BannerMarketActivityView view = viewRef.get();
        if (view != null) view.showBannerGoods(goods);
    }

    @Override
    public void hidePageLoading() {
        BannerMarketActivityView view = viewRef.get();
        if (view != null) view.hidePageLoading();
    }

    @Override
    public void showPageLoading() {
        BannerMarketActivityView view = viewRef.get();
        if (view != null) view.showPageLoading();
    }

    @Override
    public void hideLoading() {
        BannerMarketActivityView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showLoading(String msg) {
        BannerMarketActivityView view = viewRef.get();
        if (view != null) view.showLoading(msg);
    }

    @Override
    public void showToast(String msg) {
        BannerMarketActivityView view = viewRef.get();
        if (view != null) view.showToast(msg);
    }

    @Override
    public void refreshAfterExchange() {
        BannerMarketActivityView view = viewRef.get();
        if (view != null) view.refreshAfterExchange();
    }

    /**
     * Calls are forwarded unchanged, and results come back through the view methods above.
     */
    @Override
    public void loadBannerMarket(long quqiId, String nodeId) {
        presenter.loadBannerMarket(quqiId, nodeId);
    }

    @Override
    public void loadVipAndWallet() {
        presenter.loadVipAndWallet();
    }

    @Override
    public void exchangeBanner(long quqiId, String nodeId, String bannerId) {
        presenter.exchangeBanner(quqiId, nodeId, bannerId);
    }
}
