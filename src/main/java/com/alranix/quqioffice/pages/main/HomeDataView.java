/*
 * View contract for the home screen. Each load result gets its own show method, and errors arrive
 * either as a general message or as a previous-node failure. Because it extends BaseLoadingView,
 * it also takes the loading and toast calls.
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
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface HomeDataView extends BaseLoadingView {
    void showUserInfo(UserInfoData userInfo);
    void showTransferConfig(TransferConfigRes res);
    void showVipInfo(VipInfo vip);
    void showPreviousNode(PreviousNode res);
    void showCoupons(List<Coupon> couponList);
    void showTeamInfo(long teamId, TeamInfo teamInfo);
    void showBulletin(BulletinRes res);
    void showAdConfig(AdConfig res);
    /**
     * Takes the log dates as an array, so the implementation decides what to upload for each date.
     */
    void uploadLogs(String[] logDates);
    void showBanner(HomeBanner res);
    /**
     * A separate failure path for the previous-node load, apart from showMessage.
     */
    void onPreviousNodeFailed(String msg);
    void showMessage(String msg);
}
