/*
 * Fetches order lists and wallet info through RequestController and reports the results to an
 * OrderListCallback. loadOrders shows the loading state and picks an endpoint by type. Type 0 goes
 * to the payment order list, whose items are converted into GoodsOrder rows; other types go to the
 * goods order list. Order requests dismiss loading on every outcome and toast on failure, while
 * the wallet request touches no loading state.
 */
package com.alranix.quqioffice.pages.orderList;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.GoodsOrder;
import com.alranix.quqioffice.model.GoodsOrderList;
import com.alranix.quqioffice.model.PayOrder;
import com.alranix.quqioffice.model.WalletInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderListRepository implements OrderDataSource {

    /**
     * The presenter in this package passes itself here; all result, toast and loading calls go to
     * it.
     */
    OrderListCallback view;

    public OrderListRepository(OrderListCallback callback) {
        view = callback;
    }

    /**
     * Does not show loading itself: loadOrders shows it before calling here, and every branch
     * below dismisses it.
     */
    public void loadPayOrders(String yearMonth) {
        RequestController.INSTANCE.getPayOrderList(yearMonth, new HttpCallback() {
            @Override
            public void onException(Throwable exception, String msg) {
                view.dismissLoading();
                String tip = msg == null ? "获取信息失败" : msg;
                view.showToast(tip);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.dismissLoading();
                view.showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isHit) {
                view.dismissLoading();
                List<PayOrder> data = (List<PayOrder>) response.data;
                if (data == null) {
                    // A null body is handled as an exception with no message, which dismisses
                    // loading a second time and shows the fixed failure text.
                    onException(null, null);
                    return;
                }

                List<GoodsOrder> list = new ArrayList<>();
                for (PayOrder payOrder: data) {
                    GoodsOrder order = new GoodsOrder();
                    order.orderId = payOrder.orderId;
                    order.name = payOrder.name;
                    // goodsType 1 maps to targetType 0, and any other value, for example 2, maps
                    // to 4; the adapter and the detail page both read targetType.
                    order.targetType = payOrder.goodsType == 1 ? 0 : 4;
                    order.orderPrice = payOrder.orderPrice;
                    order.status = payOrder.status;
                    order.amount = payOrder.amount;
                    // unitPrice is filled from orderPrice, so the row shows the same number twice.
                    order.unitPrice = payOrder.orderPrice;
                    list.add(order);
                }

                // Reported as type 0, the tab index that requested it.
                view.showOrders(0, list);
            }
        });

    }

    @Override
    public void loadOrders(final int type, String yearMonth) {
        view.showLoading();
        // Type 0 returns after delegating, so the goods request below runs only for other types.
        if (type == 0) {
            loadPayOrders(yearMonth);
            return;
        }

        RequestController.INSTANCE.getGoodsOrderList(type, yearMonth, new HttpCallback() {
            @Override
            public void onException(Throwable exception, String msg) {
                view.dismissLoading();
                String tip = msg == null ? "获取信息失败" : msg;
                view.showToast(tip);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.dismissLoading();
                view.showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isHit) {
                view.dismissLoading();
                GoodsOrderList list = (GoodsOrderList) response.data;
                if (list == null) {
                    // A null body becomes an empty list, so the page shows its empty view; a
                    // non-null body's list.list is passed as is.
                    view.showOrders(type, new ArrayList<>());
                    return;
                }

                view.showOrders(type, list.list);
            }
        });
    }

    @Override
    public void loadWalletInfo() {
        RequestController.INSTANCE.getWalletInfo(new HttpCallback() {
            @Override
            public void onException(Throwable exception, String msg) {
                // Wallet failures only toast, and the page's right title stays disabled.
                String tip = msg == null ? "获取信息失败" : msg;
                view.showToast(tip);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isHit) {
                WalletInfo info = (WalletInfo) response.data;
                // The body may be null; the page ignores a null result.
                view.showWalletInfo(info);
            }
        });
    }
}
