/*
 * What the page calls to start an update check or an installer download.
 */
package com.alranix.quqioffice.pages.update;

public interface UpdatePresenter {
    void checkUpdate(boolean isManual);

    void downloadApk(String url, String version);
}
