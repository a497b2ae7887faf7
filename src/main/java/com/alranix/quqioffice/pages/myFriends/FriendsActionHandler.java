package com.alranix.quqioffice.pages.myFriends;

import com.alranix.quqioffice.model.MyFriend;

/**
 * Declares the same operations as FriendsPresenter under other parameter names. MyFriendsActivity
 * only uses FriendsPresenter.
 */
public interface FriendsActionHandler {
    /**
     * 加载全部好友
     *
     * @param pageType 页面类型
     * @param ququiId 群组ID
     */
    void loadFriends(int pageType, long ququiId);

    /**
     * 删除好友
     *
     * @param friend 要删除的好友
     */
    void deleteFriend(MyFriend friend);

    /**
     * 重新加载好友列表
     */
    void refreshFriends();

    /**
     * 搜索好友
     *
     * @param query 搜索词
     */
    void searchFriends(String query);

    // 切换某个好友的选中状态
    void toggleFriend(String passportId);

    // 提交“好友入群”的数据
    void joinGroup(long ququiId);

    // 修改好友备注名字
    void remarkFriend(String friendId, String remarkName);
}
