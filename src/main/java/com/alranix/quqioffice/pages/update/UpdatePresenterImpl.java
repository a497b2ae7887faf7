package com.alranix.quqioffice.pages.update;

import java.lang.ref.WeakReference;

/**
 * Adapter between model and page. It serves as the model's UpdateView and forwards each call to
 * the page unchanged.
 */
public class UpdatePresenterImpl implements UpdatePresenter, UpdateView {
    WeakReference<UpdatePageView> viewRef;
    UpdateModel model;

    /**
     * The page is held weakly so a closed page can be collected while requests still hold this
     * presenter.
     */
    public UpdatePresenterImpl(UpdatePageView view) {
        viewRef = new WeakReference<>(view);
        model = new UpdateModelImpl(this);
    }

    @Override public void showUpdateDialog(String log, String version, int instId, String desc,
            boolean forcedUpdate) {
        viewRef.get().showUpdateDialog(log, version, instId, desc, forcedUpdate);
    }

    @Override public void onApkReady(String path) {
        viewRef.get().onApkReady(path);
    }

    @Override public void updateProgress(int progress) {
        viewRef.get().updateProgress(progress);
    }

    @Override public void onDownloaded(String path) {
        viewRef.get().onDownloaded(path);
    }

    @Override public void hideProgress() {
        viewRef.get().hideProgress();
    }

    @Override public void onNoUpdate() {
        viewRef.get().onNoUpdate();
    }

    @Override public void showProgress() {
        viewRef.get().showProgress();
    }

    @Override
    public void showLoading(String msg) {
        viewRef.get().showLoading(msg);
    }

    @Override
    public void hideLoading() {
        viewRef.get().hideLoading();
    }

    @Override
    public void showToast(String msg) {
        viewRef.get().showToast(msg);
    }

    @Override public void checkUpdate(boolean isManual) {
        model.checkUpdate(isManual);
    }

    @Override public void downloadApk(String url, String version) {
        model.downloadApk(url, version);
    }
}
