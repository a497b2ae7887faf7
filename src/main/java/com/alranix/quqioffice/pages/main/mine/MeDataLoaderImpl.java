/*
 * Sends each Me-page request through VipInfoLoader or RequestController.INSTANCE and hands the
 * parsed payload to the MeDataView given at construction, which in this package is
 * MePresenterImpl. Results come back through callbacks rather than return values. A VIP load for a
 * member whose type is not 4 chains a second request for upgrade goods. Failures of the
 * friend-count and upgrade-goods requests are dropped, coupon failures hide the welfare banner,
 * and user-info failures show a toast.
 */
package com.alranix.quqioffice.pages.main.mine;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.CheckHasCoupon;
import com.alranix.quqioffice.model.CountRes;
import com.alranix.quqioffice.model.UserInfoData;
import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.model.VipUpgradeGoods;
import com.alranix.quqioffice.util.VipInfoLoader;

import java.util.List;

public class MeDataLoaderImpl implements MeDataLoader {

    /**
     * Target of every callback result, held strongly, while MePresenterImpl holds the fragment
     * only through a weak reference.
     */
    MeDataView view;

    public MeDataLoaderImpl(MeDataView view) {
        this.view = view;
    }

    @Override
    public void loadVipInfo() {
        VipInfoLoader.requestVipInfo(new VipInfoLoader.VipCallback() {
            @Override
            public void onVipInfoLoaded(VipInfo vipInfo) {
                // hideLoading runs on both outcomes, so a loading indicator is closed whether or
                // not the VIP request succeeds.
                view.hideLoading();
                view.setVipInfo(vipInfo);
                // setVipInfo runs first, so the fragment already holds the VipInfo that
                // setUpgradeGoods matches against; for example type 3 chains the goods request,
                // while type 4, a non-member or null stops here.
                if(vipInfo != null && vipInfo.isVip() && vipInfo.getType() != 4){
                    loadVipUpgradeGoods();
                }
            }

            @Override
            public void onVipLoadFailed(String message) {
                view.hideLoading();
                view.showToast(message);
            }
        });
    }

    @Override
    public void loadFriendApplyCount() {
        RequestController.INSTANCE.getFriendApplyCount(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                CountRes res = (CountRes) response.data;
                // A null payload is reported as 0, which the fragment turns into a hidden badge.
                view.setFriendApplyCount(res == null ? 0 : res.count);
            }

            // Failures leave the last shown count as it is.
            @Override
            public void onFailed(int code, String message) {

            }

            @Override
            public void onException(Throwable e, String errMsg) {

            }
        });
    }

    @Override
    public void updateCoupons() {
        // No callback is passed, so the view is not told whether the update succeeded.
        RequestController.INSTANCE.updateCouponsState();
    }

    /**
     * Not part of MeDataLoader; in this code it is reached only from loadVipInfo.
     */
    public void loadVipUpgradeGoods() {
        RequestController.INSTANCE.getVipUpgradeGoodsInfo(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                List<VipUpgradeGoods> vipUpgradeGoodsList = (List<VipUpgradeGoods>) response.data;
                // A null or empty list returns without calling the view, so the upgrade button
                // keeps its current visibility.
                if (vipUpgradeGoodsList == null || vipUpgradeGoodsList.size() == 0)
                    return;
                view.setUpgradeGoods(vipUpgradeGoodsList);
            }

            @Override
            public void onFailed(int code, String message) {

            }

            @Override
            public void onException(Throwable e, String errMsg) {

            }
        });
    }

    @Override
    public void checkCoupons() {
        RequestController.INSTANCE.checkHasCoupons(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                CheckHasCoupon data = (CheckHasCoupon) response.data;
                // The banner shows only when a payload exists and its has flag is true; both
                // failure paths below hide it as well.
                view.setWelfareVisible(data != null && data.has);
            }

            @Override
            public void onFailed(int code, String message) {
                view.setWelfareVisible(false);
            }

            @Override
            public void onException(Throwable e, String errMsg) {
                view.setWelfareVisible(false);
            }
        });
    }

    @Override
    public void loadUserInfo() {
        RequestController.INSTANCE.getUserInfo(false, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                UserInfoData result = (UserInfoData) response.data;
                // The result may be null; the fragment's setUserInfo ignores a null value.
                view.setUserInfo(result);
            }

            @Override
            public void onFailed(int code, String message) {
                view.showToast(message);
            }

            @Override
            public void onException(Throwable e, String errMsg) {
                // Uses a fixed message when the exception carries no text.
                view.showToast(errMsg == null ? "获取个人信息失败" : errMsg);
            }
        });
    }
}
