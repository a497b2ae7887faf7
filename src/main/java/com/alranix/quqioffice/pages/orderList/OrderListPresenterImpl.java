/*
 * Connects the order page to its data source. Load requests pass straight to an
 * OrderListRepository built with this object as its callback. Every result, toast or loading call
 * from the repository is passed on to the page. The page is held weakly, and each relay does
 * nothing once the page has been collected, so late network replies are dropped.
 */
package com.alranix.quqioffice.pages.orderList;

import com.alranix.quqioffice.model.GoodsOrder;
import com.alranix.quqioffice.model.WalletInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class OrderListPresenterImpl implements OrderListCallback, OrderListPresenter {

    /**
     * Weak so that pending requests do not keep the page reachable; each use reads it once into a
     * local before the null check.
     */
    private WeakReference<OrderListView> viewRef;
    private OrderDataSource repository;

    public OrderListPresenterImpl(OrderListView view) {
        viewRef = new WeakReference<>(view);
        // Passes itself so that repository callbacks come back through the relays below.
        repository = new OrderListRepository(this);
    }

    @Override
    public void showOrders(int type, List<GoodsOrder> list) {
        OrderListView view = viewRef.get();
        if (view != null) {
            view.showOrders(type, list);
        }
    }

    @Override
    public void loadOrders(int type, String yearMonth) {
        repository.loadOrders(type, yearMonth);
    }

    @Override
    public void dismissLoading() {
        // dismissLoading and showLoading() map to the page loading calls, not the base ones.
        OrderListView view = viewRef.get();
        if (view != null) {
            view.hidePageLoading();
        }
    }

    @Override
    public void showLoading() {
        OrderListView view = viewRef.get();
        if (view != null) {
            view.showPageLoading();
        }
    }

    @Override
    public void hideLoading() {
        OrderListView view = viewRef.get();
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public void showLoading(String tip) {
        OrderListView view = viewRef.get();
        if (view != null) {
            view.showLoading(tip);
        }
    }

    @Override
    public void showToast(String tip) {
        OrderListView view = viewRef.get();
        if (view != null) {
            view.showToast(tip);
        }
    }

    @Override
    public void showWalletInfo(WalletInfo info) {
        OrderListView view = viewRef.get();
        if (view != null) {
            view.showWalletInfo(info);
        }
    }

    @Override
    public void loadWalletInfo() {
        repository.loadWalletInfo();
    }
}
