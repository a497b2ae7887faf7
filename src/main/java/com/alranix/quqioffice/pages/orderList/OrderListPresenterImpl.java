package com.alranix.quqioffice.pages.orderList;

import com.alranix.quqioffice.model.GoodsOrder;
import com.alranix.quqioffice.model.WalletInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Connects the activity and the repository. The view is held weakly, so pending requests do not
 * keep the activity alive.
 */
public class OrderListPresenterImpl implements OrderListCallback, OrderListPresenter {

    private WeakReference<OrderListView> viewRef;
    private OrderDataSource repository;

    public OrderListPresenterImpl(OrderListView view) {
        viewRef = new WeakReference<>(view);
        repository = new OrderListRepository(this);
    }

    @Override
    public void showOrders(int type, List<GoodsOrder> list) {
        viewRef.get().showOrders(type, list);
    }

    @Override
    public void loadOrders(int type, String yearMonth) {
        repository.loadOrders(type, yearMonth);
    }

    @Override
    public void dismissLoading() {
        // dismissLoading and showLoading() map to the goods loading calls, not the base ones.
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
    public void showLoading(String tip) {
        viewRef.get().showLoading(tip);
    }

    @Override
    public void showToast(String tip) {
        viewRef.get().showToast(tip);
    }

    @Override
    public void showWalletInfo(WalletInfo info) {
        viewRef.get().showWalletInfo(info);
    }

    @Override
    public void loadWalletInfo() {
        repository.loadWalletInfo();
    }
}
