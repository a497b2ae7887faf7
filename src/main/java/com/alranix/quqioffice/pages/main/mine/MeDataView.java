/*
 * Receives the results MeDataLoaderImpl fetches; MePresenterImpl implements it and relays each
 * call to the fragment through MeView, which declares the same five setters.
 */
package com.alranix.quqioffice.pages.main.mine;

import com.alranix.quqioffice.model.UserInfoData;
import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.model.VipUpgradeGoods;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

public interface MeDataView extends BaseView {

    void setUpgradeGoods(List<VipUpgradeGoods> upgradeGoodsList);

    void setVipInfo(VipInfo vipInfo);

    void setUserInfo(UserInfoData userInfoData);

    void setFriendApplyCount(int count);

    void setWelfareVisible(boolean visible);
}
