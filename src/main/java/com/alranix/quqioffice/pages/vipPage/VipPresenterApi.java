/*
 * Declares two load calls that take no arguments and return nothing.
 */
package com.alranix.quqioffice.pages.vipPage;

public interface VipPresenterApi {

    void loadVipInfo();

    void loadVipGoods();
}
