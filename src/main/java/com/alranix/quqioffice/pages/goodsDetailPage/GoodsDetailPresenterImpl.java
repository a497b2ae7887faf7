package com.alranix.quqioffice.pages.goodsDetailPage;

import com.alranix.quqioffice.model.goodsDetail.GoodsDetail;

import java.lang.ref.WeakReference;

/**
 * Connects the loader to the view: loader callbacks are forwarded to the activity.
 */
public class GoodsDetailPresenterImpl implements DetailCallback, GoodsDetailPresenter {
    public DetailLoader loader;
    /**
     * Held weakly so a pending request does not keep the activity alive.
     */
    public WeakReference<GoodsDetailView> viewRef;

    public GoodsDetailPresenterImpl(GoodsDetailView view) {
        viewRef = new WeakReference<>(view);
        loader = new DetailLoaderImpl(this);
    }

    @Override
    public void showDetail(GoodsDetail detail) {
        viewRef.get().showDetail(detail);
    }

    @Override
    public void dismissLoading() {
        // Loader-side dismiss maps to the goods-specific hide, not to hideLoading.
        viewRef.get().hideGoodsLoading();
    }

    @Override
    public void showLoading() {
        viewRef.get().showGoodsLoading();
    }

    @Override
    public void hideLoading() {
        viewRef.get().hideLoading();
    }

    @Override
    public void showLoading(String message) {
        viewRef.get().showLoading(message);
    }

    @Override
    public void showToast(String toast) {
        viewRef.get().showToast(toast);
    }

    @Override
    public void loadDetail(long quqiId, String nodeId) {
        loader.loadDetail(quqiId, nodeId);
    }
}
