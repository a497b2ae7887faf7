/*
 * Page-side update callbacks; UpdatePresenterImpl relays each UpdateView call here with the same
 * arguments.
 */
package com.alranix.quqioffice.pages.update;

import com.alranix.quqioffice.pages.base.BaseLoadingView;

public interface UpdatePageView extends BaseLoadingView {
    void showUpdateDialog(String log, String version, int instId, String desc, boolean forcedUpdate);

    void onApkReady(String path);

    void updateProgress(int progress);

    void onDownloaded(String path);

    void hideProgress();

    void onNoUpdate();

    void showProgress();
}
