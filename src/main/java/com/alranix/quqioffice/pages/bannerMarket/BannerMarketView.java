/*
 * View contract the presenter reports to. The proxy implements it, and the toast and loading
 * methods the presenter also calls are inherited from BaseView.
 */
package com.alranix.quqioffice.pages.bannerMarket;

import com.alranix.quqioffice.model.VipAndWallet;
import com.alranix.quqioffice.model.goodsDetail.BannerGoodsDetail;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

public interface BannerMarketView extends BaseView {
    void showVipAndWallet(VipAndWallet vipAndWallet);

    void showBannerGoods(List<BannerGoodsDetail> goods);

    void hidePageLoading();

    void showPageLoading();

    void refreshAfterExchange();
}
