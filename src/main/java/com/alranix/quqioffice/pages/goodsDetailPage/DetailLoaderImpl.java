/*
 * Fetches a goods detail over HTTP and reports each outcome to a DetailCallback. Loading is shown
 * before the request and dismissed in every result branch, and then either the detail or a toast
 * is delivered.
 */
package com.alranix.quqioffice.pages.goodsDetailPage;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.goodsDetail.GoodsDetail;

public class DetailLoaderImpl implements DetailLoader {
    DetailCallback callback;

    public DetailLoaderImpl(DetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadDetail(long quqiId, String nodeId) {
        callback.showLoading();
        RequestController.INSTANCE.getGoodsDetail(quqiId, nodeId, new HttpCallback() {
            @Override
            public void onException(Throwable error, String msg) {
                callback.dismissLoading();
                callback.showToast(msg == null ? "获取信息失败" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.dismissLoading();
                callback.showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean cache) {
                callback.dismissLoading();
                // The payload is cast straight to GoodsDetail, so a payload of any other type
                // throws ClassCastException here.
                GoodsDetail detail = (GoodsDetail) response.data;
                if (detail == null) {
                    // A null payload reuses the exception path, which shows the fallback text
                    // because msg is null; dismissLoading runs a second time there.
                    onException(null, null);
                    return;
                }
                callback.showDetail(detail);
            }
        });
    }
}
