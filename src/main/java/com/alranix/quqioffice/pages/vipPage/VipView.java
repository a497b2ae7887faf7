/*
 * Calls a membership presenter makes on its page: show membership state and goods, and toggle a
 * page-wide loading state.
 */
package com.alranix.quqioffice.pages.vipPage;

import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.model.WalletGoods;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface VipView extends BaseLoadingView {
    void showVipInfo(VipInfo vipInfo);

    void hidePageLoading();

    void showPageLoading();

    void showGoods(List<WalletGoods> goodsList);

}
