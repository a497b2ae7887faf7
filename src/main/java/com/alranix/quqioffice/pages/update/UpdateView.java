/*
 * Callbacks UpdateModelImpl uses for check results, download progress and the finished installer;
 * the model passes showUpdateDialog the file path first and the change log fourth.
 */
package com.alranix.quqioffice.pages.update;

import com.alranix.quqioffice.pages.base.BaseView;

public interface UpdateView extends BaseView {
    void showUpdateDialog(String log, String version, int instId, String desc, boolean forcedUpdate);

    void onApkReady(String path);

    void updateProgress(int progress);

    void onDownloaded(String path);

    void hideProgress();

    void onNoUpdate();

    void showProgress();
}
