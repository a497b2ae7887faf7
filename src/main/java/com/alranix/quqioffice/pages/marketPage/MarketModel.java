/*
 * Declares the three loads the model performs for the market page.
 */
package com.alranix.quqioffice.pages.marketPage;

public interface MarketModel {
    void loadMarketTypes();
    void loadBanners(int position);
    void loadGoods(long quqiId, int pageType);
}
