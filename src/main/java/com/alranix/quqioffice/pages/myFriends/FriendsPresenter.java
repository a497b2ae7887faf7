/*
 * Operations the friends screen calls on its presenter: loading, searching, refreshing and
 * deleting friends, toggling a selection, submitting a group join and setting a remark.
 */
package com.alranix.quqioffice.pages.myFriends;

import com.alranix.quqioffice.model.MyFriend;

public interface FriendsPresenter {
    public void toggleFriend(String friendId);
    public void joinGroup(long ququiId);

    // 修改好友备注名字
    public void remarkFriend(String friendId, String remarkName);
    public void loadFriends(int pageType, long ququiId);
    public void searchFriends(String query);
    public void deleteFriend(MyFriend friend);
    public void refreshFriends();
}
