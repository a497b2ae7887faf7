/*
 * Fetches VIP membership info and the VIP goods list through RequestController and passes each
 * outcome to a VipPageView. Both loads show progress before the request and hide it in every
 * callback path. They then show either the result or a toast. Goods results go through
 * onVipGoodsLoaded, so the view never receives a null list.
 */
package com.alranix.quqioffice.pages.vipPage;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.model.WalletGoods;

import java.util.ArrayList;
import java.util.List;

public class VipDataPresenter implements VipPresenterApi {

    /**
     * Receives every progress, toast and result call and is held as a strong reference.
     * VipPageBridge passes itself here and keeps only a weak reference to the real screen.
     */
    private VipPageView view;

    public VipDataPresenter(VipPageView view) {
        this.view = view;
    }


    @Override
    public void loadVipInfo() {
        view.showProgress();
        RequestController.INSTANCE.getVipInfo(new HttpCallback() {
            @Override
            public void onException(Throwable e, String errorMessage) {
                view.hideProgress();
                // A fixed fallback message is used only when the exception carries no text.
                view.showToast(errorMessage == null ? "获取会员信息失败" : errorMessage);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideProgress();
                view.showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse res, boolean cache) {
                view.hideProgress();
                // Assumes the response data for this request is a VipInfo; any other runtime type
                // throws ClassCastException here.
                VipInfo vipInfo = (VipInfo) res.data;
                view.showVipInfo(vipInfo);
            }
        });
    }

    @Override
    public void loadVipGoods() {
        view.showProgress();
        int goodsType = 1;
        RequestController.INSTANCE.getVipGoodsList(goodsType, new HttpCallback() {
            @Override
            public void onException(Throwable e, String errorMessage) {
                view.hideProgress();
                view.showToast(errorMessage == null ? "获取信息失败" : errorMessage);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideProgress();
                view.showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse res, boolean cache) {
                view.hideProgress();
                List<WalletGoods> goodsList = (List<WalletGoods>) res.data;
                VipDataPresenter.this.onVipGoodsLoaded(goodsList);
            }
        });
    }

    /**
     * Replaces a null list with an empty one, so showGoods always gets a list it can iterate; a
     * success with no data therefore shows zero goods.
     */
    private void onVipGoodsLoaded(List<WalletGoods> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        view.showGoods(data);
    }


}
