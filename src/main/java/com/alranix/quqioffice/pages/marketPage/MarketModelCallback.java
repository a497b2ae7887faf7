/*
 * Results the model sends back: goods, banners, market types and page loading state. General
 * loading and toast calls come from BaseView.
 */
package com.alranix.quqioffice.pages.marketPage;

import com.alranix.quqioffice.model.HomeBanner;
import com.alranix.quqioffice.model.Market;
import com.alranix.quqioffice.model.MarketType;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

public interface MarketModelCallback extends BaseView {
    void showGoods(int pageType, List<Market.MarketGoods> goods);
    void showBanners(int position, List<HomeBanner> bannerList);
    void hidePageLoading();
    void showPageLoading();
    void showMarketTypes(List<MarketType> typeList);
}
