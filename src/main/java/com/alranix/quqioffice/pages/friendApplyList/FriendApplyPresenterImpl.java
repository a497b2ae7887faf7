/*
 * Each view method looks up the page through a weak reference and forwards the call only while the
 * page is still reachable, so repository callbacks that arrive after the page is collected are
 * dropped. Presenter calls go straight to the repository built in the constructor, which receives
 * this object as its view.
 */
package com.alranix.quqioffice.pages.friendApplyList;

import com.alranix.quqioffice.model.MyFriend;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Sits between the page and the repository. It acts as the repository's view and maps list loading
 * onto the page's loading view.
 */
public class FriendApplyPresenterImpl implements FriendApplyListView,
        FriendApplyPresenter {
    /**
     * Weak, so the repository and its pending callbacks, which reach the page only through this
     * presenter, don't keep a closed page reachable.
     */
    private WeakReference<FriendApplyPageView> viewRef;

    private FriendApplyDataSource model;

    public FriendApplyPresenterImpl(FriendApplyPageView view) {
        viewRef = new WeakReference<>(view);
        // Passing this out of the constructor works here because the repository only stores the
        // reference.
        model = new FriendApplyRepository(this);
    }

    @Override
    public void showFriendList(List<MyFriend> friends) {
        FriendApplyPageView view = viewRef.get();
        if (view != null) {
            view.showFriendList(friends);
        }
    }

    @Override
    public void showApplyError(int code, String message) {
        FriendApplyPageView view = viewRef.get();
        if (view != null) {
            view.showApplyError(code, message);
        }
    }

    @Override
    public void hideListLoading() {
        FriendApplyPageView view = viewRef.get();
        if (view != null) {
            // List loading maps onto the page's page-loader; the showLoading/hideLoading pair
            // below drives a separate loader used while a request is handled.
            view.hidePageLoading();
        }
    }

    @Override
    public void showListLoading() {
        FriendApplyPageView view = viewRef.get();
        if (view != null) {
            view.showPageLoading();
        }
    }

    @Override
    public void hideLoading() {
        FriendApplyPageView view = viewRef.get();
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public void showLoading(String message) {
        FriendApplyPageView view = viewRef.get();
        if (view != null) {
            view.showLoading(message);
        }
    }

    @Override
    public void showToast(String message) {
        FriendApplyPageView view = viewRef.get();
        if (view != null) {
            view.showToast(message);
        }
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
