package com.alranix.quqioffice.pages.orderList;

import com.alranix.quqioffice.model.GoodsOrder;
import com.alranix.quqioffice.model.WalletInfo;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

/**
 * What the repository reports to. showLoading and dismissLoading drive the page loading
 * indicator.
 */
public interface OrderListCallback extends BaseView {

    void showOrders(int type, List<GoodsOrder> list);

    void showWalletInfo(WalletInfo info);

    void dismissLoading();

    void showLoading();
}
