package com.alranix.quqioffice.pages.biscuitAndBeanList;

import com.alranix.quqioffice.model.BiscuitDetail;
import com.alranix.quqioffice.model.WalletInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Acts as the view for BiscuitListModelImpl and forwards each call to the contract. The contract
 * is held weakly so this presenter does not keep it alive.
 */
public class BiscuitListPresenter2 implements BiscuitAndBeanListView, BiscuitListLoader {

    private WeakReference<BiscuitAndBeanListContract> viewRef;
    private BiscuitListPresenter model;

    public BiscuitListPresenter2(BiscuitAndBeanListContract v) {
        viewRef = new WeakReference<BiscuitAndBeanListContract>(v);
        model = new BiscuitListModelImpl(this);
    }


    @Override
    public void showDetails(int page, List<BiscuitDetail> list) {
        viewRef.get().showDetails(page, list);
    }

    @Override
    public void hideProgress() {
        // The model's progress calls map to the goods loading indicator. This is kept apart from
        // showLoading/hideLoading.
        viewRef.get().hideGoodsLoading();
    }

    @Override
    public void showProgress() {
        viewRef.get().showGoodsLoading();
    }

    @Override
    public void hideLoading() {
        viewRef.get().hideLoading();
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
    public void showWalletInfo(WalletInfo data) {
        viewRef.get().showWalletInfo(data);

    }

    @Override
    public void loadDetails(boolean isBiscuit, int page, String uniId) {
        model.loadDetails(isBiscuit, page, uniId);
    }

    @Override
    public void loadWalletInfo() {
        model.loadWalletInfo();
    }
}
