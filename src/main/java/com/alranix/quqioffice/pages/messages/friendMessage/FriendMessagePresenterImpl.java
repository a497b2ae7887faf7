/*
 * Sits between the page and the interactor. The page's calls are forwarded unchanged to the
 * FriendMessageInteractorImpl built in the constructor. The interactor reports back through this
 * object's callback methods, and each result is passed to the page if it can still be reached.
 */
package com.alranix.quqioffice.pages.messages.friendMessage;

import com.alranix.quqioffice.model.ChatDetailData;

import java.lang.ref.WeakReference;
import java.util.List;

public class FriendMessagePresenterImpl implements FriendMessageCallback, FriendMessagePresenter {
    /**
     * The page is held weakly, so the presenter does not keep it alive. Each callback drops its
     * result once the reference is cleared.
     */
    private WeakReference<FriendMessageView> viewRef;
    private FriendMessageInteractor interactor;

    public FriendMessagePresenterImpl(FriendMessageView view) {
        this.viewRef = new WeakReference<>(view);
        this.interactor = new FriendMessageInteractorImpl(this);
    }

    @Override
    public void onError(String toast) {
        FriendMessageView view = viewRef.get();
        if (view != null) view.showError(toast);
    }

    @Override
    public void onMessagesLoaded(List<ChatDetailData.ChatDetail> detailList) {
        FriendMessageView view = viewRef.get();
        if (view != null) view.showMessages(detailList);
    }

    @Override
    public void hideLoading() {
        FriendMessageView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showLoading(String toast) {
        FriendMessageView view = viewRef.get();
        if (view != null) view.showToast(toast);
    }

    @Override
    public void showToast(String toast) {
        FriendMessageView view = viewRef.get();
        if (view != null) view.showToast(toast);
    }

    @Override
    public void loadMessages(long userId, int groupType) {
        interactor.loadMessages(userId, groupType);
    }

    @Override
    public void onApiError(int code, String message) {
        FriendMessageView view = viewRef.get();
        if (view != null) view.showApiError(code, message);
    }

    @Override
    public void processApply(int position, boolean reject) {
        interactor.processApply(position, reject);
    }

    @Override
    public void refreshIfSameGroup(String groupId) {
        interactor.refreshIfSameGroup(groupId);
    }
}
