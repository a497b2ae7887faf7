/*
 * Callbacks a presenter uses to push friend lists, search results, the selected count for group
 * joining, and the results of delete, remark and join requests back to a screen. It also carries
 * whatever BaseView supplies.
 */
package com.alranix.quqioffice.pages.myFriends;

import com.alranix.quqioffice.model.MyFriend;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

/**
 * Declares the same callbacks as MyFriendsView but extends BaseView. MyFriendsActivity implements
 * only MyFriendsView.
 */
public interface FriendsListView extends BaseView {
    public void showError(String msg);

    public void showSearchResult(List<MyFriend> friends, String query);

    public void showFriends(List<MyFriend> friends, int count);

    public void updateSelectedCount(List<MyFriend> friends, int count);

    public void onDeleteResult(boolean success);

    public void showNewFriendCount(int count);

    public void onGroupJoined();

    public void onRemarkSuccess();

    public void onRemarkFailed(String error);
}
