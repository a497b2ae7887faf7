/*
 * Callbacks the presenter proxy delivers to the banner market activity; the loading, hiding and
 * toast methods come from BaseLoadingView.
 */
package com.alranix.quqioffice.pages.bannerMarket;

import com.alranix.quqioffice.model.VipAndWallet;
import com.alranix.quqioffice.model.goodsDetail.BannerGoodsDetail;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface BannerMarketActivityView extends BaseLoadingView {
    void showVipAndWallet(VipAndWallet vipAndWallet);

    void showBannerGoods(List<BannerGoodsDetail> goods);

    void hidePageLoading();

    void showPageLoading();

    void refreshAfterExchange();
}
