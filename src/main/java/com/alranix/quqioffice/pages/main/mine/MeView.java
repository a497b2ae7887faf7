/*
 * Contract the fragment fulfils for MePresenterImpl: the same five setters as MeDataView plus
 * loading and toast methods from BaseLoadingView, so results pass straight through.
 */
package com.alranix.quqioffice.pages.main.mine;

import com.alranix.quqioffice.model.UserInfoData;
import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.model.VipUpgradeGoods;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface MeView extends BaseLoadingView {

    void setUpgradeGoods(List<VipUpgradeGoods> upgradeGoodsList);

    void setVipInfo(VipInfo vipInfo);

    void setUserInfo(UserInfoData userInfoData);

    void setFriendApplyCount(int count);

    void setWelfareVisible(boolean visible);
}
