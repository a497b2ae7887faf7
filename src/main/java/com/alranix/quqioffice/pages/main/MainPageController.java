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
     * returns null, and the show* methods use it directly, so results must arrive while the view
     * exists.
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
        viewRef.get().showUserInfo(userInfoData);
    }

    @Override
    public void showBanner(HomeBanner banner) {
        viewRef.get().showBanner(banner);
    }

    @Override
    public void checkUpdate() {
        presenter.checkUpdate();
    }

    @Override
    public void hideLoading() {
        viewRef.get().hideLoading();
    }

    @Override
    public void loadVip() {
        presenter.loadVip();
    }

    @Override
    public void showCoupons(List<Coupon> coupons) {
        viewRef.get().showCoupons(coupons);
    }

    @Override
    public void showMessage(String msg) {
        viewRef.get().showMessage(msg);
    }

    @Override
    public void showAvatar(String iconUrl) {
        viewRef.get().showAvatar(iconUrl);
    }

    @Override
    public void loadAds() {
        presenter.loadAds();
    }

    @Override
    public void showLoading(String msg) {
        viewRef.get().showLoading(msg);
    }

    @Override
    public void showToast(String msg) {
        viewRef.get().showToast(msg);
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
        viewRef.get().showVipInfo(vipInfo);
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
        viewRef.get().showTransferConfig(transferConfig);
    }

    /**
     * quqiId is the id the team request was made with.
     */
    @Override
    public void showTeamInfo(long quqiId, TeamInfo teamInfo) {
        viewRef.get().showTeamInfo(quqiId, teamInfo);
    }

    @Override
    public void showPreviousNode(PreviousNode node) {
        viewRef.get().showPreviousNode(node);
    }

    @Override
    public void showBulletin(BulletinRes bulletinRes) {
        viewRef.get().showBulletin(bulletinRes);
    }

    @Override
    public void showImages(String[] images) {
        viewRef.get().showImages(images);
    }

    @Override
    public void showAdConfig(AdConfig adConfig) {
        viewRef.get().showAdConfig(adConfig);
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
