/*
 * Loads wallet info and paged biscuit or bean detail lists through the shared RequestController
 * and reports every outcome to a BiscuitAndBeanListView. Each load passes an anonymous
 * HttpCallback. Exceptions and failures become toasts. On success, response.data is cast to the
 * expected model type and handed to the view. Detail loads bracket the request with showProgress
 * and hideProgress, and all three callback paths hide the progress again.
 */
package com.alranix.quqioffice.pages.biscuitAndBeanList;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.BiscuitDetail;
import com.alranix.quqioffice.model.BiscuitList;
import com.alranix.quqioffice.model.WalletInfo;

import java.util.ArrayList;

public class BiscuitListModelImpl implements BiscuitListPresenter {

    BiscuitAndBeanListView view;

    public BiscuitListModelImpl(BiscuitAndBeanListView view) {
        this.view = view;
    }

    @Override
    public void loadWalletInfo() {
        RequestController.INSTANCE.getWalletInfo(new HttpCallback() {
            @Override
            public void onException(Throwable call, String msg) {
                // An exception without a message shows a fixed fallback text, while onFailed
                // passes its message through unchanged.
                view.showToast(msg != null ? msg : "获取信息失败");
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean needCache) {
                // The cast assumes the wallet request fills data with a WalletInfo. A null data
                // value reaches the view as null, because there is no empty fallback here, unlike
                // loadDetails.
                WalletInfo data = (WalletInfo) response.data;
                view.showWalletInfo(data);
            }
        });
    }

    @Override
    public void loadDetails(boolean isBiscuit, int page, String uniId) {
        // Progress is shown before the request starts, so every callback below must hide it first.
        view.showProgress();
        RequestController.INSTANCE.getBiscuitList(isBiscuit, page, uniId,new HttpCallback() {
            @Override
            public void onException(Throwable call, String msg) {
                view.hideProgress();
                view.showToast(msg != null ? msg : "获取信息失败");
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideProgress();
                view.showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean needCache) {
                view.hideProgress();
                BiscuitList data = (BiscuitList) response.data;
                // A missing body becomes an empty list, so the view still gets a call for that
                // page, for example page 3 with no data gives showDetails(3, empty list).
                if (data == null) {
                    view.showDetails(page, new ArrayList<BiscuitDetail>());
                    return;
                }
                view.showDetails(page, data.list);
            }
        });
    }
}
