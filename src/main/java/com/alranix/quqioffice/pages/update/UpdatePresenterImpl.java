/*
 * Connects the update page to UpdateModelImpl. The page's checkUpdate and downloadApk calls go
 * straight to the model. The model's UpdateView callbacks are passed on to the page with unchanged
 * arguments. The page is held through a WeakReference, so once it has been collected the callbacks
 * are dropped without effect.
 */
package com.alranix.quqioffice.pages.update;

import java.lang.ref.WeakReference;

public class UpdatePresenterImpl implements UpdatePresenter, UpdateView {
    WeakReference<UpdatePageView> viewRef;
    UpdateModel model;

    public UpdatePresenterImpl(UpdatePageView view) {
        viewRef = new WeakReference<>(view);
        // The model keeps this presenter as its view, so all of the model's results pass through
        // the forwarding methods below.
        model = new UpdateModelImpl(this);
    }

    @Override public void showUpdateDialog(String log, String version, int instId, String desc,
            boolean forcedUpdate) {
        UpdatePageView view = viewRef.get();
        // Each forwarder reads the reference once and calls the page only if it is still alive.
        if (view != null) view.showUpdateDialog(log, version, instId, desc, forcedUpdate);
    }

    @Override public void onApkReady(String path) {
        UpdatePageView view = viewRef.get();
        if (view != null) view.onApkReady(path);
    }

    @Override public void updateProgress(int progress) {
        UpdatePageView view = viewRef.get();
        if (view != null) view.updateProgress(progress);
    }

    @Override public void onDownloaded(String path) {
        UpdatePageView view = viewRef.get();
        if (view != null) view.onDownloaded(path);
    }

    @Override public void hideProgress() {
        UpdatePageView view = viewRef.get();
        if (view != null) view.hideProgress();
    }

    @Override public void onNoUpdate() {
        UpdatePageView view = viewRef.get();
        if (view != null) view.onNoUpdate();
    }

    @Override public void showProgress() {
        UpdatePageView view = viewRef.get();
        if (view != null) view.showProgress();
    }

    @Override
    public void showLoading(String msg) {
        UpdatePageView view = viewRef.get();
        if (view != null) view.showLoading(msg);
    }

    @Override
    public void hideLoading() {
        UpdatePageView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showToast(String msg) {
        UpdatePageView view = viewRef.get();
        if (view != null) view.showToast(msg);
    }

    /**
     * Calls go to the model without checking the page, so a check or download can run after the
     * page is gone, and its results are then dropped.
     */
    @Override public void checkUpdate(boolean isManual) {
        model.checkUpdate(isManual);
    }

    @Override public void downloadApk(String url, String version) {
        model.downloadApk(url, version);
    }
}
