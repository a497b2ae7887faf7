/*
 * Page logic called by the view: loads membership data and expiry details.
 */
package com.alranix.quqioffice.pages.vipPage;

public interface VipPresenter {

    void loadVipData();

    void showExpireInfo();
}
