/*
 * Runs the banner market's three network requests through RequestController and reports each
 * result to a BannerMarketView, which in this package is the proxy. A loading indicator is shown
 * before each goods or exchange request and hidden on every outcome. Wallet failures are ignored.
 */
package com.alranix.quqioffice.pages.bannerMarket;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.PurchaseOrder;
import com.alranix.quqioffice.model.VipAndWallet;

import java.util.List;

public class BannerMarketPresenterImpl implements BannerMarketPresenter {

    BannerMarketView view;

    public BannerMarketPresenterImpl(BannerMarketView view) {
        this.view = view;
    }

    @Override
    public void loadVipAndWallet() {
        RequestController.INSTANCE.getVipAndWallet(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean cache) {
                VipAndWallet vipAndWallet = (VipAndWallet) response.data;
                // A null payload or any wallet failure leaves the page unchanged and shows no
                // message.
                if (vipAndWallet != null) {
                    view.showVipAndWallet(vipAndWallet);
                }
            }

            @Override
            public void onException(Throwable e, String msg) {
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    @Override
    public void loadBannerMarket(long quqiId, String nodeId) {
        view.showPageLoading();
        RequestController.INSTANCE.getBannerMarket(quqiId, nodeId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean cache) {
                view.hidePageLoading();
                // A null payload is passed on unchanged, and the activity then shows its empty
                // view.
                List list = (List) response.data;
                view.showBannerGoods(list);
            }

            @Override
            public void onException(Throwable e, String msg) {
                view.hidePageLoading();
                // A null message falls back to a fixed text here, while onFailed passes the server
                // message unchanged.
                view.showToast(msg == null ? "获取信息失败" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hidePageLoading();
                view.showToast(msg);
            }
        });
    }

    @Override
    public void exchangeBanner(long quqiId, String nodeId, String bannerId) {
        view.showLoading("");
        RequestController.INSTANCE.generateOrder(quqiId, nodeId, bannerId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean cache) {
                PurchaseOrder order = (PurchaseOrder) response.data;
                // A null order is routed to onException with no message. That hides the loading
                // dialog and shows the fallback text, so hideLoading runs once on this path.
                if (order == null) {
                    onException(null, null);
                    return;
                }
                view.hideLoading();
                // Only a completed exchange triggers the refresh. An order without enough balance
                // shows a toast and leaves the page unchanged.
                if (order.balanceEnough) {
                    view.showToast("兑换成功，管理员可以使用了");
                    view.refreshAfterExchange();
                } else {
                    view.showToast("曲奇豆不足，兑换失败");
                }
            }

            @Override
            public void onException(Throwable e, String msg) {
                view.hideLoading();
                view.showToast(msg == null ? "获取信息失败" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideLoading();
                view.showToast(msg);
            }
        });
    }
}
