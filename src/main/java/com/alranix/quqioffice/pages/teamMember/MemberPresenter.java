/*
 * Member-list operations that MemberPresenterImpl carries out; MemberViewProxy forwards every
 * MemberController call to the same-named method here, so both interfaces list identical methods.
 */
package com.alranix.quqioffice.pages.teamMember;

public interface MemberPresenter {

    void loadMembers(long teamId, int mode, long selfPassportId);

    void toggleCheck(int position);

    void quitTeam(long teamId, long passportId);

    void addFriend(long teamId, long passportId);

    void editSelectedNickname();

    void removeCheckedMembers(long teamId, long selfPassportId);

    void modifyMemberName(long teamId, long passportId, String name, int position);

    void clearSelection();
}
