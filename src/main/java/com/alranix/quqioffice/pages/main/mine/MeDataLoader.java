/*
 * Declares the fetch and update calls whose results MeDataLoaderImpl reports.
 */
package com.alranix.quqioffice.pages.main.mine;

public interface MeDataLoader {

    void loadVipInfo();

    void loadFriendApplyCount();

    void updateCoupons();

    void checkCoupons();

    void loadUserInfo();
}
