package com.alranix.quqioffice.pages.messages.teamMessage;

import com.alranix.quqioffice.model.ChatDetailData.ChatDetail;

import java.lang.ref.WeakReference;
import java.util.List;

public class TeamMessagePresenterImpl implements ChatListCallback, TeamMessagePresenter {

    private WeakReference<TeamMessageView> viewRef;
    private TeamMessageRequester requester;

    public TeamMessagePresenterImpl(TeamMessageView view) {
        viewRef = new WeakReference<>(view);
        requester = new TeamMessageRequesterImpl(this);
    }

    @Override
    public void showError(String msg) {
        viewRef.get().showError(msg);
    }

    @Override
    public void showMessages(List<ChatDetail> items) {
        viewRef.get().showMessages(items);
    }

    @Override
    public void hideLoading() {
        viewRef.get().hideLoading();
    }

    @Override
    public void showLoading(String msg) {
        viewRef.get().showToast(msg);
    }

    @Override
    public void showToast(String msg) {
        viewRef.get().showToast(msg);
    }

    @Override
    public void loadData(long groupId, int chatGroupType) {
        requester.loadData(groupId, chatGroupType);
    }

    @Override
    public void onMessageRefresh(String groupId) {
        requester.onMessageRefresh(groupId);
    }

    @Override
    public void operateApply(int position, boolean status) {
        requester.operateApply(position, status);
    }
}
