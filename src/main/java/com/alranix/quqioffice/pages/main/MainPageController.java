/*
 * Connects a HomeDataView to the home-page presenter in both directions. Request methods such as
 * loadUserInfo, loadTeam and reportDevice pass their arguments unchanged to a MainPresenterImpl
 * built in the constructor. That presenter is given this object as its HomeView, so its request
 * callbacks call back into the show, hide and upload methods here, which forward each result to
 * the view if it still exists. Control runs view, controller, presenter, request callback,
 * controller, view, and no result data is kept here between calls.
 */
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
 * Implements both HomeView and HomeController, so one object takes the view's load requests and
 * also receives the presenter's results.
 */
public class MainPageController implements HomeView, HomeController {
    /**
     * Held weakly so this controller does not keep the view alive; once it is collected get()
     * returns null, and the show* methods then drop their results.
     */
    private WeakReference<HomeDataView> viewRef;
    /**
     * Created once in the constructor and never replaced; every load and action method delegates
     * to it without checks.
     */
    private HomePresenter presenter;

    public MainPageController(HomeDataView viewRef) {
        this.viewRef = new WeakReference<>(viewRef);
        // Passing this rather than the view sends every presenter result through the null-checked
        // forwarding methods in this class.
        presenter = new MainPresenterImpl(this);
    }

    @Override
    public void showUserInfo(UserInfoData userInfoData) {
        // Reading get() once into a local keeps the null check and the call on the same object;
        // calling get() twice could yield null the second time.
        HomeDataView view = viewRef.get();
        if (view != null) view.showUserInfo(userInfoData);
    }

    @Override
    public void showBanner(HomeBanner banner) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showBanner(banner);
    }

    @Override
    public void loadHomeConfigs() {
        // Load and action methods forward to the presenter even after the view is gone; their
        // results are then dropped by the show methods.
        presenter.loadHomeConfigs();
    }

    @Override
    public void hideLoading() {
        HomeDataView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void loadOnOffConfig() {
        presenter.loadOnOffConfig();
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
    public void onPreviousNodeFailed(String msg) {
        HomeDataView view = viewRef.get();
        if (view != null) view.onPreviousNodeFailed(msg);
    }

    @Override
    public void loadLogUploadDates() {
        presenter.loadLogUploadDates();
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
    public void loadUserInfo() {
        presenter.loadUserInfo();
    }

    @Override
    public void bindPushClientId() {
        presenter.bindPushClientId();
    }

    @Override
    public void showVipInfo(VipInfo vipInfo) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showVipInfo(vipInfo);
    }

    @Override
    public void loadTransferConfig() {
        presenter.loadTransferConfig();
    }

    @Override
    public void receiveCoupons() {
        presenter.receiveCoupons();
    }

    @Override
    public void showTransferConfig(TransferConfigRes transferConfig) {
        HomeDataView view = viewRef.get();
        if (view != null) view.showTransferConfig(transferConfig);
    }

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
    public void uploadLogs(String[] logDates) {
        // Only hands the formatted date strings to the view; the presenter calls this after
        // loading log dates.
        HomeDataView view = viewRef.get();
        if (view != null) view.uploadLogs(logDates);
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
    public void loadPreviousNode(long quqiId, boolean isRefresh) {
        presenter.loadPreviousNode(quqiId, isRefresh);
    }

    @Override
    public void loadBulletin(int index) {
        presenter.loadBulletin(index);
    }

    @Override
    public void reportDevice(String macAddress, String imei, String localIp) {
        // Arguments pass through unchanged, and nothing comes back to the view for this call.
        presenter.reportDevice(macAddress, imei, localIp);
    }
}
