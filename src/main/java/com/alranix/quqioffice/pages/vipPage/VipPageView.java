/*
 * Display contract for a membership page: membership state, a progress indicator, and the goods to
 * offer.
 */
package com.alranix.quqioffice.pages.vipPage;

import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.model.WalletGoods;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

public interface VipPageView extends BaseView {
    void showVipInfo(VipInfo vipInfo);

    void showProgress();

    void hideProgress();

    void showGoods(List<WalletGoods> goodsList);

}
