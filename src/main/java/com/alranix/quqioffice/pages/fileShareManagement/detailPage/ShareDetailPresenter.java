/*
 * Connects the detail page and its model. Page requests (loadDetail, cancelShare) pass straight to
 * the model. The model reports back through the ShareDetailView methods here, and each one
 * forwards to the page only if the page is still reachable.
 */
package com.alranix.quqioffice.pages.fileShareManagement.detailPage;

import com.alranix.quqioffice.model.FileShare;

import java.lang.ref.WeakReference;

public class ShareDetailPresenter implements ShareDetailView, ShareDetailGateway {

    /**
     * A weak reference, so a pending request does not keep a closed page alive. Results that
     * arrive after it is collected are dropped.
     */
    private WeakReference<ShareDetailPageView> viewRef;
    private ShareDetailModel model;

    public ShareDetailPresenter(ShareDetailPageView view) {
        viewRef = new WeakReference<>(view);
        // The model reports to this presenter, never to the page directly.
        model = new ShareDetailModelImpl(this);
    }

    @Override
    public void showShareDetail(FileShare share, boolean firstLoad, boolean fromCache) {
        ShareDetailPageView view = viewRef.get();
        if (view != null) view.showShareDetail(share, firstLoad, fromCache);
    }


    @Override
    public void loadDetail(long quqiId, String nodeId) {
        model.loadDetail(quqiId, nodeId);
    }

    @Override
    public void hideLoading() {
        ShareDetailPageView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void onCancelShareSuccess() {
        ShareDetailPageView view = viewRef.get();
        if (view != null) view.onCancelShareSuccess();
    }

    @Override
    public void showLoading(String msg) {
        ShareDetailPageView view = viewRef.get();
        if (view != null) view.showLoading(msg);
    }

    @Override
    public void showToast(String msg) {
        ShareDetailPageView view = viewRef.get();
        if (view != null) view.showToast(msg);
    }

    @Override
    public void cancelShare(long quqiId,String nodeId) {
        model.cancelShare(quqiId,nodeId);
    }
}
