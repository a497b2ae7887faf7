/*
 * Sits between MarketActivity and MarketModelImpl. The load methods pass straight to the model,
 * and the model reports back to this object, which forwards each result to the view.
 */
package com.alranix.quqioffice.pages.marketPage;

import com.alranix.quqioffice.model.HomeBanner;
import com.alranix.quqioffice.model.Market;
import com.alranix.quqioffice.model.MarketType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Holds the view weakly so a pending request does not keep the activity alive. Every callback is
 * forwarded through viewRef.get() while the view is still alive.
 */
public class MarketPresenterImpl implements MarketModelCallback, MarketPresenter {
    private WeakReference<MarketView> viewRef;
    private MarketModel model;

    public MarketPresenterImpl(MarketView view) {
        viewRef = new WeakReference<>(view);
        // The model gets this presenter as its callback, so every result passes through the view
        // check in the methods below.
        model = new MarketModelImpl(this);
    }

    @Override
    public void showGoods(int pageType, List<Market.MarketGoods> goods) {
        MarketView view = viewRef.get();
        // If the view has already been collected, the result is dropped.
        if (view != null) view.showGoods(pageType, goods);
    }

    @Override
    public void showBanners(int position, List<HomeBanner> bannerList) {
        MarketView view = viewRef.get();
        if (view != null) view.showBanners(position, bannerList);
    }

    @Override
    public void hidePageLoading() {
        MarketView view = viewRef.get();
        if (view != null) view.hidePageLoading();
    }

    @Override
    public void showPageLoading() {
        MarketView view = viewRef.get();
        if (view != null) view.showPageLoading();
    }

    @Override
    public void hideLoading() {
        MarketView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showMarketTypes(List<MarketType> typeList) {
        MarketView view = viewRef.get();
        if (view != null) view.showMarketTypes(typeList);
    }

    @Override
    public void showLoading(String msg) {
        MarketView view = viewRef.get();
        if (view != null) view.showLoading(msg);
    }

    @Override
    public void showToast(String msg) {
        MarketView view = viewRef.get();
        if (view != null) view.showToast(msg);
    }

    @Override
    public void loadMarketTypes() {
        // Each load method delegates with its arguments unchanged.
        model.loadMarketTypes();
    }

    @Override
    public void loadBanners(int position) {
        model.loadBanners(position);
    }

    @Override
    public void loadGoods(long quqiId, int pageType) {
        model.loadGoods(quqiId, pageType);
    }
}
