/*
 * Requests a member page makes of the member-list logic (load, select, quit, befriend, remove,
 * rename); MemberViewProxy implements it by forwarding each call to a presenter.
 */
package com.alranix.quqioffice.pages.teamMember;

public interface MemberController {
    void loadMembers(long teamId, int mode, long selfPassportId);

    void toggleCheck(int position);

    void quitTeam(long teamId, long passportId);

    void addFriend(long teamId, long passportId);

    void removeCheckedMembers(long teamId, long selfPassportId);

    void modifyMemberName(long teamId, long passportId, String name, int position);

    void editSelectedNickname();

    void clearSelection();
}
