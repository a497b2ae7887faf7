package com.alranix.quqioffice.pages.main.chatlist;

import com.alranix.quqioffice.model.ChatListData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the page view and ChatListPresenterImpl. The view is held weakly so this object does not
 * keep the fragment alive.
 */
public class ChatListPresenter2 implements ChatListView, ChatListListener {

    private ChatListPresenter presenter;
    private WeakReference<ChatListPageView> viewRef;

    public ChatListPresenter2(ChatListPageView view) {
        viewRef = new WeakReference<>(view);
        presenter = new ChatListPresenterImpl(this);
    }

    @Override
    public void showChatList(List<ChatListData.ChatInfo> chatList, int totalUnreadCount, List<Integer> unreadPositions) {
        // Null lists become empty lists, so the view can call size() and iterate without checks.
        if (null == chatList)
            chatList = new ArrayList<>();
        if (null == unreadPositions)
            unreadPositions = new ArrayList<>();
        ChatListPageView view = viewRef.get();
        if (view != null) view.showChatList(chatList, totalUnreadCount, unreadPositions);
    }

    @Override
    public void onGroupChanged(String groupId) {
        presenter.onGroupChanged(groupId);
    }

    @Override
    public void dismissLoading() {
        ChatListPageView view = viewRef.get();
        if (view != null) view.hidePageLoading();
    }

    @Override
    public void showLoading() {
        ChatListPageView view = viewRef.get();
        if (view != null) view.showPageLoading();
    }

    @Override
    public void getData() {
        presenter.getData();
    }

    @Override
    public void hideLoading() {
        ChatListPageView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showLoading(String msg) {
        ChatListPageView view = viewRef.get();
        if (view != null) view.showLoading(msg);
    }

    @Override
    public void showToast(String toast) {
        ChatListPageView view = viewRef.get();
        if (view != null) view.showToast(toast);
    }

    @Override
    public void onItemClick(int position) {
        // A row click only clears unread here. The fragment does the navigation.
        presenter.clearUnread(position);
    }
}
