/*
 * Requests the order page can make: one month's orders of a type, and the wallet info.
 */
package com.alranix.quqioffice.pages.orderList;

public interface OrderListPresenter {

    void loadOrders(int type, String yearMonth);

    void loadWalletInfo();
}
