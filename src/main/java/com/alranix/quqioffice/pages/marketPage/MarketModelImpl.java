/*
 * Runs the market's three requests through RequestController and reports each result to a
 * MarketModelCallback. Market types use the general loading indicator and always end with
 * showMarketTypes, passing null on any failure, so the page can still build its tabs. Banners are
 * reported only on success with data. Goods use the page loading indicator and end in either a
 * list or a toast. The request is skipped entirely for the group page when no group is chosen.
 */
package com.alranix.quqioffice.pages.marketPage;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.HomeBannerRes;
import com.alranix.quqioffice.model.Market;
import com.alranix.quqioffice.model.MarketType;

import java.util.ArrayList;
import java.util.List;

public class MarketModelImpl implements MarketModel {
    MarketModelCallback callback;

    public MarketModelImpl(MarketModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadMarketTypes() {
        callback.showLoading("加载中...");
        RequestController.INSTANCE.getMarketTypeList(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse re, boolean fromCache) {
                callback.hideLoading();
                // A null response is handled as an exception, which hides loading and sends null.
                if (re == null) {
                    onException(null, null);
                    return;
                }
                // re.data is cast to a list of MarketType.
                List<MarketType> typeList = (List<MarketType>) re.data;
                callback.showMarketTypes(typeList);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.hideLoading();
                callback.showMarketTypes(null);
            }

            @Override
            public void onException(Throwable e, String msg) {
                callback.hideLoading();
                callback.showMarketTypes(null);
            }
        });
    }

    @Override
    public void loadBanners(int position) {
        RequestController.INSTANCE.getHomeBanner(position, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse re, boolean fromCache) {
                HomeBannerRes response = (HomeBannerRes) re.data;
                // Without banner data nothing is reported, so any banners already shown stay.
                if (response == null) {
                    return;
                }
                // position is sent back with the list so the view knows which banner set it is.
                callback.showBanners(position, response.banners);
            }

            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Throwable e, String msg) {

            }
        });
    }

    @Override
    public void loadGoods(long quqiId, int pageType) {
        // The group page with no group ID (0 or below) gets an empty list at once, which shows the
        // empty view without a network call.
        if (pageType == 3 && quqiId <= 0) {
            callback.showGoods(pageType, new ArrayList<Market.MarketGoods>());
            return;
        }
        callback.showPageLoading();
        RequestController.INSTANCE.getMarketList(quqiId, pageType, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse re, boolean fromCache) {
                callback.hidePageLoading();
                Market market = (Market) re.data;
                // A response without a goods list is reported like an exception, which shows the
                // default failure toast.
                if (market == null || market.getMarketGoodsList() == null) {
                    onException(null, null);
                    return;
                }
                // pageType is the one captured when the request was made, so the adapter gets the
                // type that matches these goods.
                callback.showGoods(pageType, market.getMarketGoodsList());
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.hidePageLoading();
                callback.showToast(msg);
            }

            @Override
            public void onException(Throwable e, String msg) {
                callback.hidePageLoading();
                callback.showToast(msg == null ? "获取信息失败" : msg);
            }
        });
    }
}
