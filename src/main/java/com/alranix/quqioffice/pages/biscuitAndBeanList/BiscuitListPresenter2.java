/*
 * Sits between a BiscuitAndBeanListContract screen and BiscuitListModelImpl. It forwards the
 * screen's load calls to the model, and it acts as the model's view by relaying each callback to
 * the screen. The screen is held only through a WeakReference, so each relay looks it up first and
 * drops the call if the screen has already been collected. The model is built in the constructor
 * with this object as its view.
 */
package com.alranix.quqioffice.pages.biscuitAndBeanList;

import com.alranix.quqioffice.model.BiscuitDetail;
import com.alranix.quqioffice.model.WalletInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class BiscuitListPresenter2 implements BiscuitAndBeanListView, BiscuitListLoader {

    /**
     * A weak reference does not keep the screen reachable while requests are still pending.
     */
    private WeakReference<BiscuitAndBeanListContract> viewRef;
    /**
     * Typed as the presenter interface, but it holds the model implementation that performs the
     * requests.
     */
    private BiscuitListPresenter model;

    public BiscuitListPresenter2(BiscuitAndBeanListContract v) {
        viewRef = new WeakReference<BiscuitAndBeanListContract>(v);
        // Passing this routes every model callback back through the relay methods below.
        model = new BiscuitListModelImpl(this);
    }


    @Override
    public void showDetails(int page, List<BiscuitDetail> list) {
        BiscuitAndBeanListContract v = viewRef.get();
        // When the screen is gone, the result is discarded without error.
        if (v != null) v.showDetails(page, list);
    }

    @Override
    public void hideProgress() {
        // The model's progress calls map to the page loading indicator. This is kept apart from
        // showLoading/hideLoading.
        BiscuitAndBeanListContract v = viewRef.get();
        if (v != null) v.hidePageLoading();
    }

    @Override
    public void showProgress() {
        BiscuitAndBeanListContract v = viewRef.get();
        if (v != null) v.showPageLoading();
    }

    @Override
    public void hideLoading() {
        BiscuitAndBeanListContract v = viewRef.get();
        if (v != null) v.hideLoading();
    }

    @Override
    public void showLoading(String msg) {
        BiscuitAndBeanListContract v = viewRef.get();
        if (v != null) v.showLoading(msg);
    }

    @Override
    public void showToast(String msg) {
        BiscuitAndBeanListContract v = viewRef.get();
        if (v != null) v.showToast(msg);
    }

    @Override
    public void showWalletInfo(WalletInfo data) {
        BiscuitAndBeanListContract v = viewRef.get();
        if (v != null) v.showWalletInfo(data);

    }

    @Override
    public void loadDetails(boolean isBiscuit, int page, String uniId) {
        // The call returns at once, and results arrive later through showDetails, showToast and
        // the progress relays.
        model.loadDetails(isBiscuit, page, uniId);
    }

    @Override
    public void loadWalletInfo() {
        model.loadWalletInfo();
    }
}
