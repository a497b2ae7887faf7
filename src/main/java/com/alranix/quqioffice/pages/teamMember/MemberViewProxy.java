/*
 * Sits between page and presenter: the page calls it as a MemberController and each request goes
 * to a MemberPresenterImpl it creates for itself, while that presenter calls it back as a
 * MemberListView and it relays to the page. The page is reached only through a WeakReference, so
 * pending HTTP callbacks, which hold the presenter and through it this proxy, do not on their own
 * keep the page reachable. Results that arrive after the page is gone are dropped.
 */
package com.alranix.quqioffice.pages.teamMember;

import com.alranix.quqioffice.model.TeamMember;

import java.lang.ref.WeakReference;
import java.util.List;

public class MemberViewProxy implements MemberListView,MemberController {
    /**
     * The only link to the page; every view callback below reads it afresh instead of caching the
     * page.
     */
    private WeakReference<MemberPageView> viewRef;
    private MemberPresenter presenter;

    public MemberViewProxy(MemberPageView view) {
        viewRef = new WeakReference<>(view);
        // The presenter receives this proxy as its view, so all of its callbacks pass through the
        // null checks below.
        presenter = new MemberPresenterImpl(this);
    }

    @Override
    public void showError(String msg) {
        // Every forward is skipped once the page is no longer reachable. WeakReference.get returns null
        // once the page has been collected.
        MemberPageView view = viewRef.get();
        if (view != null) view.showError(msg);
    }

    @Override
    public void showMembers(List<TeamMember.Member> memberList, int memberCount) {
        MemberPageView view = viewRef.get();
        if (view != null) view.showMembers(memberList, memberCount);
    }

    @Override
    public void showCheckState(List<TeamMember.Member> memberList, int checkedCount) {
        MemberPageView view = viewRef.get();
        if (view != null) view.showCheckState(memberList, checkedCount);
    }

    @Override
    public void showFailure(int code, String msg) {
        MemberPageView view = viewRef.get();
        if (view != null) view.showFailure(code, msg);
    }

    @Override
    public void onQuitSuccess() {
        MemberPageView view = viewRef.get();
        if (view != null) view.onQuitSuccess();
    }

    /**
     * The loading and toast calls come from the base view interfaces and get the same guard as the
     * member callbacks.
     */
    @Override
    public void hideLoading() {
        MemberPageView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showOperationError(String msg) {
        MemberPageView view = viewRef.get();
        if (view != null) view.showOperationError(msg);
    }

    @Override
    public void showToast(String msg) {
        MemberPageView view = viewRef.get();
        if (view != null) view.showToast(msg);
    }

    @Override
    public void onMembersRemoved(List<TeamMember.Member> memberList) {
        MemberPageView view = viewRef.get();
        if (view != null) view.onMembersRemoved(memberList);
    }

    @Override
    public void onNicknameChanged(List<TeamMember.Member> memberList) {
        MemberPageView view = viewRef.get();
        if (view != null) view.onNicknameChanged(memberList);
    }

    @Override
    public void showLoading(String msg) {
        MemberPageView view = viewRef.get();
        if (view != null) view.showLoading(msg);
    }

    /**
     * Requests from the page go straight to the presenter with no page check, since the page is
     * the caller.
     */
    @Override
    public void loadMembers(long teamId, int mode, long selfPassportId) {
        presenter.loadMembers(teamId,mode,selfPassportId);
    }

    @Override
    public void toggleCheck(int position) {
        presenter.toggleCheck(position);
    }

    @Override
    public void quitTeam(long teamId, long passportId) {
        presenter.quitTeam(teamId, passportId);
    }

    @Override
    public void addFriend(long teamId, long passportId) {
        presenter.addFriend(teamId, passportId);
    }

    @Override
    public void showEditNickname(long memberId) {
        MemberPageView view = viewRef.get();
        if (view != null) view.showEditNickname(memberId);
    }

    @Override
    public void removeCheckedMembers(long teamId, long selfPassportId) {
        presenter.removeCheckedMembers(teamId, selfPassportId);
    }

    @Override
    public void modifyMemberName(long teamId, long passportId, String name, int position) {
        presenter.modifyMemberName(teamId, passportId, name, position);
    }

    @Override
    public void clearSelection() {
        presenter.clearSelection();
    }

    @Override
    public void editSelectedNickname() {
        presenter.editSelectedNickname();
    }
}
