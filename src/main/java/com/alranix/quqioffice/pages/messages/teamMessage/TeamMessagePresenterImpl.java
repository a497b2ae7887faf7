/*
 * Sits between the page and the requester. Page requests are forwarded unchanged to a
 * TeamMessageRequesterImpl it creates. That requester's results come back through the
 * ChatListCallback methods here and are passed on to the page.
 */
package com.alranix.quqioffice.pages.messages.teamMessage;

import com.alranix.quqioffice.model.ChatDetailData.ChatDetail;

import java.lang.ref.WeakReference;
import java.util.List;

public class TeamMessagePresenterImpl implements ChatListCallback, TeamMessagePresenter {

    /**
     * The page is held weakly, so results that arrive after it has been collected are dropped
     * instead of keeping it in memory.
     */
    private WeakReference<TeamMessageView> viewRef;
    private TeamMessageRequester requester;

    public TeamMessagePresenterImpl(TeamMessageView view) {
        viewRef = new WeakReference<>(view);
        requester = new TeamMessageRequesterImpl(this);
    }

    @Override
    public void showError(String msg) {
        TeamMessageView view = viewRef.get();
        if (view != null) view.showError(msg);
    }

    @Override
    public void showMessages(List<ChatDetail> items) {
        TeamMessageView view = viewRef.get();
        if (view != null) view.showMessages(items);
    }

    @Override
    public void hideLoading() {
        TeamMessageView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showLoading(String msg) {
        TeamMessageView view = viewRef.get();
        if (view != null) view.showToast(msg);
    }

    @Override
    public void showToast(String msg) {
        TeamMessageView view = viewRef.get();
        if (view != null) view.showToast(msg);
    }

    @Override
    public void loadData(long teamId, int chatGroupType) {
        // All paging and token state lives in the requester, not here.
        requester.loadData(teamId, chatGroupType);
    }

    @Override
    public void onMessageRefresh(String groupId) {
        requester.onMessageRefresh(groupId);
    }

    @Override
    public void operateApply(int position, boolean reject) {
        requester.operateApply(position, reject);
    }
}
