/*
 * Presenter operations the activity calls; BannerMarketPresenterProxy implements them by
 * forwarding to the real presenter.
 */
package com.alranix.quqioffice.pages.bannerMarket;

public interface BannerMarketPresenterContract {
    void loadVipAndWallet();

    void loadBannerMarket(long quqiId, String nodeId);

    void exchangeBanner(long quqiId, String nodeId, String bannerId);
}
