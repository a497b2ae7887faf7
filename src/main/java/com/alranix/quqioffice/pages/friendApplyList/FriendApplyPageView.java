package com.alranix.quqioffice.pages.friendApplyList;

import com.alranix.quqioffice.model.MyFriend;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

/**
 * Implemented by the page; showPageLoading and hidePageLoading receive the list loading state
 * from FriendApplyListView.
 */
public interface FriendApplyPageView extends BaseLoadingView {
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
    void hidePageLoading();

    /**
     * 显示列表内容加载
     */
    void showPageLoading();
}
