package com.alranix.quqioffice.pages.friendApplyList;

import com.alranix.quqioffice.model.MyFriend;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

/**
 * Callbacks from the repository to the presenter. List loading is kept apart from the blocking
 * loading shown while a request is handled.
 */
public interface FriendApplyListView extends BaseView {
    /**
     * 显示好友请求列表
     * @param friends 好友请求列表
     */
    void showFriendList(List<MyFriend> friends);

    /**
     * 显示好友申请错误信息
     * @param code 错误码
     * @param message 错误信息
     */
    void showApplyError(int code, String message);

    /**
     * 隐藏列表内容加载
     */
    void hideListLoading();

    /**
     * 展示列表内容加载
     */
    void showListLoading();
}
