/*
 * Page-side calls the presenter relays: order and wallet results plus the page loading state,
 * while toast and tip loading are inherited from BaseLoadingView.
 */
package com.alranix.quqioffice.pages.orderList;

import com.alranix.quqioffice.model.GoodsOrder;
import com.alranix.quqioffice.model.WalletInfo;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface OrderListView extends BaseLoadingView {

    void showOrders(int type, List<GoodsOrder> list);

    void showWalletInfo(WalletInfo info);

    void hidePageLoading();

    void showPageLoading();
}
