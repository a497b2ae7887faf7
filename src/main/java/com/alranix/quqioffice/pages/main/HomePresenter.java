/*
 * Declares the same twelve void operations as HomeController, so callers only see results through
 * other callbacks.
 */
package com.alranix.quqioffice.pages.main;

/**
 * Home screen actions.
 */
public interface HomePresenter {
    void loadData();

    void reportDevice(String macAddress, String imei, String localIp);

    void loadBulletin(int index);

    void loadTeam(long teamId);

    void loadPreviousNode(long teamId, boolean needRefresh);

    void loadTransferConfig();

    void loadHomeConfigs();

    void loadOnOffConfig();

    void receiveCoupons();

    void loadLogUploadDates();

    void loadUserInfo();

    void bindPushClientId();
}
