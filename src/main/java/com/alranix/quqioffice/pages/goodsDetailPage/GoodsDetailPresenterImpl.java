/*
 * Sits between DetailLoaderImpl and the page: it hands load requests to the loader and, as the
 * loader's DetailCallback, forwards each result to the view. The view is held weakly and every
 * forward is skipped once it is gone, so a late response does nothing after the page is collected.
 * The loader's showLoading and dismissLoading map to the view's page-level loading calls.
 */
package com.alranix.quqioffice.pages.goodsDetailPage;

import com.alranix.quqioffice.model.goodsDetail.GoodsDetail;

import java.lang.ref.WeakReference;

public class GoodsDetailPresenterImpl implements DetailCallback, GoodsDetailPresenter {
    public DetailLoader loader;
    public WeakReference<GoodsDetailView> viewRef;

    public GoodsDetailPresenterImpl(GoodsDetailView view) {
        viewRef = new WeakReference<>(view);
        loader = new DetailLoaderImpl(this);
    }

    @Override
    public void showDetail(GoodsDetail detail) {
        GoodsDetailView view = viewRef.get();
        if (view != null) view.showDetail(detail);
    }

    @Override
    public void dismissLoading() {
        GoodsDetailView view = viewRef.get();
        if (view != null) view.hidePageLoading();
    }

    @Override
    public void showLoading() {
        GoodsDetailView view = viewRef.get();
        if (view != null) view.showPageLoading();
    }

    @Override
    public void hideLoading() {
        GoodsDetailView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showLoading(String message) {
        GoodsDetailView view = viewRef.get();
        if (view != null) view.showLoading(message);
    }

    @Override
    public void showToast(String toast) {
        GoodsDetailView view = viewRef.get();
        if (view != null) view.showToast(toast);
    }

    @Override
    public void loadDetail(long quqiId, String nodeId) {
        loader.loadDetail(quqiId, nodeId);
    }
}
