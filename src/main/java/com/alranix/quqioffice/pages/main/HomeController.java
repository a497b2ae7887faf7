/*
 * Declares the home screen's load operations, plus device reporting and push client binding, all
 * returning void.
 */
package com.alranix.quqioffice.pages.main;

public interface HomeController {
    void loadData();
    void reportDevice(String macAddress, String imei, String localIp);
    void loadBulletin(int index);
    void loadTeam(long teamId);
    void loadPreviousNode(long teamId,boolean needRefresh);
    void loadTransferConfig();
    void loadHomeConfigs();
    void loadOnOffConfig();
    void receiveCoupons();
    void loadLogUploadDates();
    void loadUserInfo();
    void bindPushClientId();
}
