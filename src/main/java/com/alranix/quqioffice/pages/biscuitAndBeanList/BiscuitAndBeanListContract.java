/*
 * View side of the list page: page loading toggles, detail rows for an operation and wallet info,
 * plus BaseLoadingView's dialog and toast calls.
 */
package com.alranix.quqioffice.pages.biscuitAndBeanList;

import com.alranix.quqioffice.model.BiscuitDetail;
import com.alranix.quqioffice.model.WalletInfo;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface BiscuitAndBeanListContract extends BaseLoadingView {
    void showPageLoading();
    void hidePageLoading();
    void showDetails(int operation, List<BiscuitDetail> data);
    void showWalletInfo(WalletInfo data);
}
