/*
 * Display methods the presenter calls on the market page. The general loading and toast methods
 * come from BaseLoadingView.
 */
package com.alranix.quqioffice.pages.marketPage;

import com.alranix.quqioffice.model.HomeBanner;
import com.alranix.quqioffice.model.Market;
import com.alranix.quqioffice.model.MarketType;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface MarketView extends BaseLoadingView {
    void showMarketTypes(List<MarketType> typeList);
    void showGoods(int pageType, List<Market.MarketGoods> goods);
    void showBanners(int position, List<HomeBanner> bannerList);
    void hidePageLoading();
    void showPageLoading();
}
