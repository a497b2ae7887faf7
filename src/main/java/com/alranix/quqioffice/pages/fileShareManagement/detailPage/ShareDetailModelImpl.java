/*
 * Runs the two share requests through RequestController and reports each outcome to a
 * ShareDetailView, which is the presenter. Both requests show a loading message first. Exceptions
 * and failures hide it and show a toast. A successful detail load hides loading and forwards the
 * FileShare. A successful cancel only calls onCancelShareSuccess.
 */
package com.alranix.quqioffice.pages.fileShareManagement.detailPage;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.FileShare;

public class ShareDetailModelImpl implements ShareDetailModel {

    private ShareDetailView view;
    /**
     * Holds the most recent detail received from the server.
     */
    private FileShare shareInfo;

    ShareDetailModelImpl(ShareDetailView view) {
        this.view = view;
    }

    @Override
    public void loadDetail(long quqiId, String nodeId) {
        // Both flags are always false from this path; they are carried unchanged to
        // showShareDetail.
        fetchShareDetail(quqiId, nodeId, false, false);
    }

    public void fetchShareDetail(long quqiId, String nodeId, final boolean firstLoad, final boolean fromCache) {
        view.showLoading("加载中...");
        RequestController.INSTANCE.getFileShareDetail(quqiId, nodeId, new HttpCallback() {
            @Override
            public void onException(Throwable e, String msg) {
                view.hideLoading();
                // A null message falls back to a default toast text.
                view.showToast(msg == null ? "获取失败" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideLoading();
                view.showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean cached) {
                view.hideLoading();
                // The response data is cast to FileShare and forwarded even when null; the page
                // ignores a null detail.
                shareInfo = (FileShare) response.data;
                view.showShareDetail(shareInfo, firstLoad, fromCache);
            }
        });
    }

    @Override
    public void cancelShare(long quqiId, String nodeId) {
        view.showLoading("加载中...");
        RequestController.INSTANCE.setShareInvalid(quqiId, nodeId, new HttpCallback() {
            @Override
            public void onException(Throwable e, String msg) {
                view.hideLoading();
                view.showToast(msg == null ? "请求失败" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideLoading();
                view.showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                view.onCancelShareSuccess();
            }
        });
    }



}
