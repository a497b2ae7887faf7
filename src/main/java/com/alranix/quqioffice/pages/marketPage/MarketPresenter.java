/*
 * Declares the market page loads the activity asks for.
 */
package com.alranix.quqioffice.pages.marketPage;

public interface MarketPresenter {
    void loadMarketTypes();
    void loadBanners(int position);
    void loadGoods(long quqiId, int pageType);
}
