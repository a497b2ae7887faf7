/*
 * Callbacks through which MemberPresenterImpl pushes display lists, check counts, errors and
 * operation results back to the UI, with the loading and toast calls inherited from BaseView;
 * MemberViewProxy implements it and relays each call to the page.
 */
package com.alranix.quqioffice.pages.teamMember;

import com.alranix.quqioffice.model.TeamMember;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

public interface MemberListView extends BaseView {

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
