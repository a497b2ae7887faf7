/*
 * Has the same twelve home-screen callbacks as HomeDataView, with identical parameter types, but
 * extends BaseView instead of BaseLoadingView. Code that expects a BaseLoadingView therefore
 * cannot take a HomeView, even though the result methods match.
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
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

public interface HomeView  extends BaseView {
    void showUserInfo(UserInfoData data);

    void showTransferConfig(TransferConfigRes res);

    void showTeamInfo(long id, TeamInfo teamInfo);

    void showPreviousNode(PreviousNode previousNode);

    void showVipInfo(VipInfo vipInfo);

    void showMessage(String msg);

    void showCoupons(List<Coupon> res);

    void onPreviousNodeFailed(String msg);

    void showBulletin(BulletinRes res);

    void showAdConfig(AdConfig config);

    void uploadLogs(String[] logDates);

    void showBanner(HomeBanner res);
}
