package com.alranix.quqioffice.pages.main;

/**
 * Home screen actions. loadTeamWithRefresh adds a refresh flag to loadTeam.
 */
public interface HomePresenter {
    void loadData();

    void showNotice(String title, String resoure, String url);

    void setTabIndex(int index);

    void loadTeam(long teamId);

    void loadTeamWithRefresh(long teamId, boolean needRefresh);

    void loadBanner();

    void checkUpdate();

    void loadVip();

    void loadCoupons();

    void loadAds();

    void loadBulletin();

    void loadUserInfo();
}
