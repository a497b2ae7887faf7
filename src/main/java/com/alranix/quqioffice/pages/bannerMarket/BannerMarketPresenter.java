/*
 * Presenter operations that BannerMarketPresenterImpl implements and the proxy forwards to.
 */
package com.alranix.quqioffice.pages.bannerMarket;

public interface BannerMarketPresenter {

    void loadVipAndWallet();

    void loadBannerMarket(long quqiId, String nodeId);

    void exchangeBanner(long quqiId, String nodeId, String bannerId);
}
