/*
 * Data requests the presenter forwards; OrderListRepository implements them through
 * RequestController.
 */
package com.alranix.quqioffice.pages.orderList;

public interface OrderDataSource {

    void loadOrders(int type, String yearMonth);

    void loadWalletInfo();
}
