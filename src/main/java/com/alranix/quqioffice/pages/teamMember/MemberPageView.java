/*
 * Page-side twin of MemberListView with the same callbacks, built on BaseLoadingView;
 * MemberViewProxy holds the page behind a WeakReference and relays the presenter's calls here only
 * while the page is still reachable.
 */
package com.alranix.quqioffice.pages.teamMember;

import com.alranix.quqioffice.model.TeamMember;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface MemberPageView extends BaseLoadingView {

    void showError(String msg);

    void showMembers(List<TeamMember.Member> memberList, int memberCount);

    void showCheckState(List<TeamMember.Member> memberList, int checkedCount);

    void showFailure(int code, String msg);

    void onQuitSuccess();

    void showEditNickname(long memberId);

    void showOperationError(String msg);

    void onNicknameChanged(List<TeamMember.Member> memberList);

    void onMembersRemoved(List<TeamMember.Member> memberList);
}
