/*
 * Actions the fragment requests; MePresenterImpl passes each to MeDataLoader.
 */
package com.alranix.quqioffice.pages.main.mine;

public interface MePresenter {

    void loadVipInfo();

    void loadFriendApplyCount();

    void closeWelfare();

    void checkCoupons();

    void loadUserInfo();
}
