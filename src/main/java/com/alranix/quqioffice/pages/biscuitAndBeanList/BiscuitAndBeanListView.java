/*
 * Same page results as BiscuitAndBeanListContract, but built on BaseView, with showProgress and
 * hideProgress for loading.
 */
package com.alranix.quqioffice.pages.biscuitAndBeanList;

import com.alranix.quqioffice.model.BiscuitDetail;
import com.alranix.quqioffice.model.WalletInfo;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

public interface BiscuitAndBeanListView extends BaseView {
    void showProgress();
    void hideProgress();
    void showDetails(int operation, List<BiscuitDetail> data);
    void showWalletInfo(WalletInfo data);
}
