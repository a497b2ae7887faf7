/*
 * Sits between the screen and FriendPresenterImpl. Calls made on it as a FriendsPresenter go
 * straight to the presenter it creates. The presenter's FriendsListView callbacks come back here
 * and are forwarded to the MyFriendsView only if that view is still reachable. Because the view is
 * held weakly, results that arrive after the view has been collected are dropped instead of
 * keeping it alive.
 */
package com.alranix.quqioffice.pages.myFriends;

import com.alranix.quqioffice.model.MyFriend;

import java.lang.ref.WeakReference;
import java.util.List;

public class FriendViewProxy implements FriendsListView, FriendsPresenter {

    /**
     * Weak because pending HttpCallback instances reference the presenter, which references this
     * proxy; a strong reference here would keep the screen reachable until they finish.
     */
    private WeakReference<MyFriendsView> viewRef;
    private FriendsActionHandler presenter;

    public FriendViewProxy(MyFriendsView view) {
        viewRef = new WeakReference<>(view);
        // Passing this routes every presenter callback through the null checks below. One
        // presenter lives as long as the proxy.
        presenter = new FriendPresenterImpl(this);
    }

    @Override
    public void showError(String msg) {

        // Every view method follows this pattern: read the reference once, then call only if it is
        // still set, so a collected view turns the call into a no-op.
        MyFriendsView view = viewRef.get();
        if (view != null) view.showError(msg);
    }

    @Override
    public void showFriends(List<MyFriend> friends, int allCount) {

        MyFriendsView view = viewRef.get();
        if (view != null) view.showFriends(friends, allCount);
    }

    @Override
    public void updateSelectedCount(List<MyFriend> friends, int selectedCount) {

        MyFriendsView view = viewRef.get();
        if (view != null) view.updateSelectedCount(friends, selectedCount);
    }

    @Override
    public void onDeleteResult(boolean success) {

        MyFriendsView view = viewRef.get();
        if (view != null) view.onDeleteResult(success);
    }

    @Override
    public void showNewFriendCount(int count) {

        MyFriendsView view = viewRef.get();
        if (view != null) view.showNewFriendCount(count);
    }

    @Override
    public void toggleFriend(String passportId) {

        // Presenter calls are forwarded unconditionally, even after the view is gone; their
        // results are then dropped on the view side.
        presenter.toggleFriend(passportId);
    }

    @Override
    public void hideLoading() {

        MyFriendsView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void onGroupJoined() {

        MyFriendsView view = viewRef.get();
        if (view != null) view.onGroupJoined();
    }

    @Override
    public void showLoading(String msg) {

        MyFriendsView view = viewRef.get();
        if (view != null) view.showLoading(msg);
    }

    @Override
    public void showToast(String msg) {

        MyFriendsView view = viewRef.get();
        if (view != null) view.showToast(msg);
    }

    @Override
    public void onRemarkSuccess() {

        MyFriendsView view = viewRef.get();
        if (view != null) view.onRemarkSuccess();
    }

    @Override
    public void showSearchResult(List<MyFriend> friends, String keyword) {

        MyFriendsView view = viewRef.get();
        if (view != null) view.showSearchResult(friends, keyword);
    }

    @Override
    public void refreshFriends() {

        presenter.refreshFriends();
    }

    @Override
    public void searchFriends(String keyword) {

        presenter.searchFriends(keyword);
    }

    @Override
    public void onRemarkFailed(String msg) {

        MyFriendsView view = viewRef.get();
        if (view != null) view.onRemarkFailed(msg);
    }

    @Override
    public void loadFriends(int page, long quqiId) {

        presenter.loadFriends(page, quqiId);
    }

    @Override
    public void joinGroup(long quqiId) {

        presenter.joinGroup(quqiId);
    }

    @Override
    public void deleteFriend(MyFriend friend) {

        presenter.deleteFriend(friend);
    }

    @Override
    public void remarkFriend(String passportId, String nickName) {

        presenter.remarkFriend(passportId, nickName);
    }
}
