package com.alranix.quqioffice.pages.friendApplyList;

import com.alranix.quqioffice.model.MyFriend;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Sits between the page and the repository. It acts as the repository's view and maps list loading
 * onto the page's goods loading.
 */
public class FriendApplyPresenterImpl implements FriendApplyListView,
        FriendApplyPresenter {
    /**
     * The page is held weakly, so a pending request callback does not keep a finished page in
     * memory.
     */
    private WeakReference<FriendApplyPageView> viewRef;

    private FriendApplyDataSource model;

    public FriendApplyPresenterImpl(FriendApplyPageView view) {
        viewRef = new WeakReference<>(view);
        // The repository gets this object rather than the page, so every result passes through
        // here.
        model = new FriendApplyRepository(this);
    }

    @Override
    public void showFriendList(List<MyFriend> friends) {
        viewRef.get().showFriendList(friends);
    }

    @Override
    public void showApplyError(int code, String message) {
        viewRef.get().showApplyError(code, message);
    }

    @Override
    public void hideListLoading() {
        viewRef.get().hideGoodsLoading();
    }

    @Override
    public void showListLoading() {
        viewRef.get().showGoodsLoading();
    }

    @Override
    public void hideLoading() {
        viewRef.get().hideLoading();
    }

    @Override
    public void showLoading(String message) {
        viewRef.get().showLoading(message);
    }

    @Override
    public void showToast(String message) {
        viewRef.get().showToast(message);
    }

    @Override
    public void loadApplyList() {
        model.loadApplyList();
    }

    @Override
    public void handleApply(String friendId, boolean agree) {
        model.handleApply(friendId, agree);
    }
}
