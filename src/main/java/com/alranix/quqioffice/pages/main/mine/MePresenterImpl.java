/*
 * Sits between the fragment and the loader: it forwards each MePresenter action to a
 * MeDataLoaderImpl it creates, and, acting as that loader's MeDataView, relays each result back to
 * the fragment. The fragment is held through a WeakReference, so a result arriving after the
 * fragment has been collected is dropped. closeWelfare maps to the loader's updateCoupons, the one
 * pass-through under a different name.
 */
package com.alranix.quqioffice.pages.main.mine;

import com.alranix.quqioffice.model.UserInfoData;
import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.model.VipUpgradeGoods;

import java.lang.ref.WeakReference;
import java.util.List;

public class MePresenterImpl implements MeDataView, MePresenter {

    /**
     * Weak, so request callbacks, which reach this presenter through the loader, do not keep the
     * fragment alive.
     */
    WeakReference<MeView> viewRef;
    MeDataLoader dataLoader;

    public MePresenterImpl(MeView view) {
        viewRef = new WeakReference<>(view);
        // Passes itself rather than the fragment, so every loader result goes through the null
        // checks below.
        dataLoader = new MeDataLoaderImpl(this);
    }

    @Override
    public void loadVipInfo() {
        dataLoader.loadVipInfo();
    }

    @Override
    public void loadFriendApplyCount() {
        dataLoader.loadFriendApplyCount();
    }

    @Override
    public void closeWelfare() {
        dataLoader.updateCoupons();
    }

    @Override
    public void checkCoupons() {
        dataLoader.checkCoupons();
    }

    @Override
    public void loadUserInfo() {
        dataLoader.loadUserInfo();
    }

    @Override
    public void setUpgradeGoods(List<VipUpgradeGoods> upgradeGoodsList) {
        // Each relay reads the reference once into a local, so it cannot be cleared between the
        // null check and the call.
        MeView view = viewRef.get();
        if (view != null) view.setUpgradeGoods(upgradeGoodsList);
    }

    @Override
    public void setVipInfo(VipInfo vipInfo) {
        MeView view = viewRef.get();
        if (view != null) view.setVipInfo(vipInfo);
    }

    @Override
    public void setUserInfo(UserInfoData userInfoData) {
        MeView view = viewRef.get();
        if (view != null) view.setUserInfo(userInfoData);
    }

    @Override
    public void setFriendApplyCount(int count) {
        MeView view = viewRef.get();
        if (view != null) view.setFriendApplyCount(count);
    }

    @Override
    public void setWelfareVisible(boolean visible) {
        MeView view = viewRef.get();
        if (view != null) view.setWelfareVisible(visible);
    }

    @Override
    public void showLoading(String msg) {
        MeView view = viewRef.get();
        if (view != null) view.showLoading(msg);
    }

    @Override
    public void hideLoading() {
        MeView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showToast(String msg) {
        MeView view = viewRef.get();
        if (view != null) view.showToast(msg);
    }


}
