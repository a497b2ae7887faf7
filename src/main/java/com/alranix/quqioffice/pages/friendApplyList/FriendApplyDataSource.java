package com.alranix.quqioffice.pages.friendApplyList;

/**
 * Implemented by FriendApplyRepository, which reports every result through a FriendApplyListView.
 */
public interface FriendApplyDataSource {
    /**
     * 加载好友请求列表
     */
    void loadApplyList();

    /**
     * 处理好友请求（同意或拒绝）
     * @param friendId 好友ID
     * @param agree 是否同意，true为同意，false为拒绝
     */
    void handleApply(String friendId, boolean agree);
}
