package com.alranix.quqioffice.pages.main;

import com.alranix.quqioffice.model.AdConfig;
import com.alranix.quqioffice.model.BulletinRes;
import com.alranix.quqioffice.model.Coupon;
import com.alranix.quqioffice.model.HomeBanner;
import com.alranix.quqioffice.model.PreviousNode;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.TransferConfigRes;
import com.alranix.quqioffice.model.UserInfoData;
import com.alranix.quqioffice.model.VipInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Sits between presenter and screen: show* calls go to the weakly held HomeDataView, load calls go
 * to the presenter.
 */
public class MainPageController implements HomeView, HomeController {
    /**
     * Held weakly so this controller does not keep the view alive; once it is collected get()
     * returns null, and the show* methods then drop their results.
     */
    private WeakReference<HomeDataView> viewRef;
    private HomePresenter presenter;

    public MainPageController(HomeDataView viewRef) {
        this.viewRef = new WeakReference<>(viewRef);
        // The presenter gets this controller, not the view, so every result passes through the
        // weak reference.
        presenter = new MainPresenterImpl(this);
    }

    @Override
    public void showUserInfo(UserInfoData userInfoData) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showUserInfo(userInfoData);
    }

    @Override
    public void showBanner(HomeBanner banner) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showBanner(banner);
    }

    @Override
    public void checkUpdate() {
        presenter.checkUpdate();
    }

    @Override
    public void hideLoading() {
        HomeDataView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void loadVip() {
        presenter.loadVip();
    }

    @Override
    public void showCoupons(List<Coupon> coupons) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showCoupons(coupons);
    }

    @Override
    public void showMessage(String msg) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showMessage(msg);
    }

    @Override
    public void showAvatar(String iconUrl) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showAvatar(iconUrl);
    }

    @Override
    public void loadAds() {
        presenter.loadAds();
    }

    @Override
    public void showLoading(String msg) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showLoading(msg);
    }

    @Override
    public void showToast(String msg) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showToast(msg);
    }

    @Override
    public void loadBulletin() {
        presenter.loadBulletin();
    }

    @Override
    public void loadUserInfo() {
        presenter.loadUserInfo();
    }

    @Override
    public void showVipInfo(VipInfo vipInfo) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showVipInfo(vipInfo);
    }

    @Override
    public void refreshBanner() {
        // Loads the transfer config through presenter.loadBanner.
        presenter.loadBanner();
    }

    @Override
    public void loadCoupons() {
        presenter.loadCoupons();
    }

    @Override
    public void showTransferConfig(TransferConfigRes transferConfig) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showTransferConfig(transferConfig);
    }

    /**
     * quqiId is the id the team request was made with.
     */
    @Override
    public void showTeamInfo(long quqiId, TeamInfo teamInfo) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showTeamInfo(quqiId, teamInfo);
    }

    @Override
    public void showPreviousNode(PreviousNode node) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showPreviousNode(node);
    }

    @Override
    public void showBulletin(BulletinRes bulletinRes) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showBulletin(bulletinRes);
    }

    @Override
    public void showImages(String[] images) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showImages(images);
    }

    @Override
    public void showAdConfig(AdConfig adConfig) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showAdConfig(adConfig);
    }

    @Override
    public void loadData() {
        presenter.loadData();
    }

    @Override
    public void loadTeam(long quqiId) {
        presenter.loadTeam(quqiId);
    }

    @Override
    public void loadTeamWithRefresh(long quqiId, boolean isRefresh) {
        presenter.loadTeamWithRefresh(quqiId, isRefresh);
    }

    @Override
    public void setTabIndex(int index) {
        presenter.setTabIndex(index);
    }

    @Override
    public void showNotice(String type, String appMsgId, String targetName) {
        presenter.showNotice(type, appMsgId, targetName);
    }
}
