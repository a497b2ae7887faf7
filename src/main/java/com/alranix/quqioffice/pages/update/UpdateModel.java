/*
 * Contract for checking for a new app version and fetching its installer.
 */
package com.alranix.quqioffice.pages.update;

public interface UpdateModel {
    void checkUpdate(boolean isManual);

    void downloadApk(String url, String version);
}
