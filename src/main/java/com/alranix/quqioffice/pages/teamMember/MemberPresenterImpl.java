/*
 * Holds a team's member list fetched over HTTP and turns it into a flat display list of group
 * header rows and member rows, which the view renders and whose positions later calls refer to.
 * After a successful load the raw list is sorted by pinyin and rebuildVisibleList regroups it by
 * first letter, with admin and self pinned above and banned members below. Selection lives on the
 * members as isChecked plus a running checkedCount. Removal and renaming send a request and touch
 * the local lists only on success, so they and the selection calls act on lists that a successful
 * loadMembers has filled.
 */
package com.alranix.quqioffice.pages.teamMember;

import android.text.TextUtils;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamMember;
import com.alranix.quqioffice.session.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class MemberPresenterImpl implements MemberPresenter {
    /**
     * Set by loadMembers; decides whether toggleCheck allows one or many checks and which admins
     * and self entries rebuildVisibleList shows.
     */
    private int mode;
    /**
     * Number of checked rows reported to the view; toggleCheck keeps it and clearSelection zeroes
     * it, while rebuildVisibleList leaves it alone.
     */
    private int checkedCount = 0;
    /**
     * Raw members from the server; sorted in place by sortByPinyin and shrunk in place by
     * removeMembersAndRebuild.
     */
    private List<TeamMember.Member> members;
    /**
     * Display list mixing ITEM_GROUP header rows with member objects taken from members; positions
     * passed in by the view index this list.
     */
    private List<TeamMember.Member> visibleMembers;

    private MemberListView view;

    public MemberPresenterImpl(MemberListView view) {
        this.view = view;
    }

    /**
     * Letter-led pinyins compare case-insensitively, any letter-led pinyin sorts before an empty
     * or non-letter one, and two non-letter ones compare equal, so "bob" < "Cat" < "9x"; the
     * comparator also calls setDefaultPin on each non-letter side it meets, so sorting changes
     * member data as well as order.
     */
    public void sortByPinyin() {
        Collections.sort(members, new Comparator<TeamMember.Member>() {

            @Override
            public int compare(TeamMember.Member o1, TeamMember.Member o2) {

                if (o1.getPinyin().equals(o2.getPinyin())) {
                    return 0;
                } else {
                    if (o1.getPinyin().length() != 0 && Pattern.matches("^[A-Za-z].*", o1.getPinyin())) {
                        if (o2.getPinyin().length() != 0 && Pattern.matches("^[A-Za-z].*", o2.getPinyin())) {
                            return o1.getPinyin().compareToIgnoreCase(o2.getPinyin());
                        } else {
                            o2.setDefaultPin();
                            return -1;
                        }
                    } else {
                        o1.setDefaultPin();
                        if (o2.getPinyin().length() != 0 && Pattern.matches("^[A-Za-z].*", o2.getPinyin())) {
                            return 1;
                        }
                        o2.setDefaultPin();
                        // Returning 0 leaves two non-letter members in their incoming order,
                        // because Collections.sort is stable.
                        return 0;
                    }
                }
            }
        });
    }

    @Override
    public void loadMembers(long teamId, int mode, final long selfPassportId) {
        // Stored before the request so that the later rebuild and any toggleCheck calls use this
        // mode.
        this.mode = mode;
        // The second argument is true only for mode 6.
        RequestController.INSTANCE.getTeamMember(teamId, mode == 6, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String msg) {
                // An exception with an empty message falls back to a fixed text.
                view.showError(TextUtils.isEmpty(msg) ? "获取好友列表失败" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showError(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isOld) {
                TeamMember teamMember = (TeamMember) response.data;
                // An empty or missing list leaves both lists as they were, and the view is not
                // told anything.
                if (teamMember != null && teamMember.members != null && teamMember.members.size() > 0) {
                    members = teamMember.members;
                    // Sorting must come first: rebuildVisibleList adds a header only when the
                    // first letter differs from the previous member's, so unsorted input would
                    // repeat headers.
                    sortByPinyin();
                    rebuildVisibleList(selfPassportId);
                }
            }
        });
    }

    @Override
    public void toggleCheck(int position) {
        // Positions at or past the end of the list are ignored.
        if (visibleMembers != null && visibleMembers.size() > 0 && visibleMembers.size() > position) {
            TeamMember.Member m = visibleMembers.get(position);
            // Mode 4 allows only a single selection.
            if (mode == 4) {
                // Tapping the row that is already checked keeps it checked rather than clearing
                // it.
                if (m.isChecked) {
                    return;
                }

                // The count can be set straight to 1 because the loop below unchecks every other
                // row and exactly this one ends checked.
                checkedCount = 1;
                for (TeamMember.Member member : visibleMembers) {
                    if (member.isChecked) {
                        member.isChecked = false;
                    }
                }
                m.isChecked = true;
            } else {
                m.isChecked = !m.isChecked;
                if (m.isChecked) {
                    checkedCount++;
                } else {
                    checkedCount--;
                }
            }
            // The view receives the whole list so it can redraw all rows, since in mode 4 another
            // row may just have been unchecked.
            view.showCheckState(visibleMembers, checkedCount);
        }
    }

    @Override
    public void quitTeam(long teamId, long passportId) {
        // The loading indicator goes up before the request; only the two failure paths below hide
        // it.
        view.showLoading("退出中...");
        RequestController.INSTANCE.quiteTeam(teamId, passportId, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String msg) {
                view.hideLoading();
                view.showToast(msg == null ? "退出失败" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideLoading();
                view.showToast(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isOld) {
                view.onQuitSuccess();
            }
        });
    }

    @Override
    public void addFriend(long teamId, long passportId) {
        view.showLoading("加载中...");
        RequestController.INSTANCE.addTeamMemberToFriend(teamId, passportId, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String msg) {
                view.hideLoading();
                view.showToast(msg == null ? "请求失败" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideLoading();
                // Unlike the other operations, a failure here passes the server code on so the
                // page can react to it.
                view.showFailure(code, msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isOld) {
                view.hideLoading();
                // Only a toast is shown; the member's isFriend flag is not changed, so the list
                // looks the same until it is loaded again.
                view.showToast("已发送好友请求，请等待对方接受");
            }
        });
    }

    // Admin and self are pinned to the top, banned members go last.
    public void rebuildVisibleList(long selfPassportId) {
        // The same list object is cleared and refilled rather than replaced, so anything holding
        // the reference sees the new contents.
        if (visibleMembers == null) {
            visibleMembers = new ArrayList<>();
        } else {
            visibleMembers.clear();
        }

        // prevPin holds the last header letter added; mCount counts member rows shown, not header
        // rows.
        List<TeamMember.Member> bannedMembers = new ArrayList<>();
        String prevPin = "";
        TeamMember.Member admin = null;
        TeamMember.Member self = null;
        int mCount = 0;
        for (TeamMember.Member m : members) {
            // Every raw entry is marked as a member row; header rows are new objects created
            // below.
            m.itemType = TeamMemberAdapter.ITEM_MEMBER;
            // Banned members go to their own bucket whatever their admin or self status, with
            // pinyin and group overwritten, and are appended after everyone else under one header.
            if (m.isBanned) {
                m.setPinyin("其他");
                m.groupName = "其他";
                bannedMembers.add(m);
            } else {
                // Mode 4 leaves admins out of the list entirely.
                if (m.isAdmin == 1 && mode == 4) {
                    continue;
                }
                // Non-admins always pass, and admins pass too in modes 5 and 6; an admin in any
                // other mode falls to the else branch and is pinned at the top instead, e.g.
                // isAdmin 1 in mode 2 becomes the pinned admin, while in mode 5 it is listed by
                // letter.
                if (m.isAdmin != 1 || mode == 5 || mode == 6) {
                    // In modes 4, 5 and 6 the current user matches here but is neither pinned nor
                    // listed, so it disappears from the display list.
                    if (m.passportId == selfPassportId) {
                        if (mode != 4 && mode != 5 && mode != 6) {
                            self = m;
                        }
                    } else {
                        // Members without a pinyin get a default one and the "#" group, which
                        // lands after the letter groups because the sort put non-letter pinyins
                        // last.
                        if (m.getPinyin() == null || "".equals(m.getPinyin()) || m.isBanned) {
                            m.setDefaultPin();
                            m.groupName = "#";
                        } else {
                            // The group is the first pinyin character upper-cased, e.g. "zhang"
                            // gives "Z".
                            m.groupName = String.valueOf(m.getPinyin().charAt(0)).toUpperCase();
                        }
                        // Pinyins "an", "bo", "bu" give rows A, an, B, bo, bu: a header appears
                        // only when the letter changes.
                        if (!m.groupName.equals(prevPin)) {
                            prevPin = m.groupName;
                            visibleMembers.add(new TeamMember.Member(TeamMemberAdapter.ITEM_GROUP, prevPin));
                        }
                        mCount++;
                        visibleMembers.add(m);
                    }
                } else {
                    // Only one admin is kept; if several qualify, the last one in sorted order
                    // wins.
                    admin = m;
                }
            }
        }

        // Self is inserted before admin, and each insert at index 0 pushes the header above its
        // member, so the admin block ends above the self block.
        if (self != null) {
            mCount ++;
            visibleMembers.add(0, self);
            visibleMembers.add(0, new TeamMember.Member(TeamMemberAdapter.ITEM_GROUP, "我"));
        }

        if (admin != null) {
            mCount ++;
            visibleMembers.add(0, admin);
            visibleMembers.add(0, new TeamMember.Member(TeamMemberAdapter.ITEM_GROUP, "管理员"));
        }

        // Banned members are not added to mCount, so the count passed to the view covers only the
        // other members shown.
        if (bannedMembers.size() > 0) {
            visibleMembers.add(new TeamMember.Member(TeamMemberAdapter.ITEM_GROUP, "其他"));
            visibleMembers.addAll(bannedMembers);
        }

        view.showMembers(visibleMembers, mCount);
    }

    @Override
    public void editSelectedNickname() {
        // Opens the editor for the first checked row in display order; nothing happens when no row
        // is checked.
        for (TeamMember.Member member : visibleMembers) {
            if (member.isChecked) {
                view.showEditNickname(member.passportId);
                break;
            }
        }
    }

    @Override
    public void removeCheckedMembers(long teamId, long selfPassportId) {
        // Collects ids both as "12,34," text for the request and as a list for local removal after
        // success.
        StringBuilder passportIdsBuilder = new StringBuilder();
        List<Long> removedIds = new ArrayList<>();
        for (TeamMember.Member m : visibleMembers) {
            if (m.isChecked) {
                passportIdsBuilder.append(m.passportId).append(",");
                removedIds.add(m.passportId);
            }
        }

        // Any appended id yields at least two characters, so a length of at most 1 means nothing
        // was checked and no request or loading indicator is made.
        if (passportIdsBuilder.length() <= 1) {
            return;
        }

        view.showLoading("移出中...");
        // Drops the trailing comma, turning "12,34," into "12,34".
        passportIdsBuilder.deleteCharAt(passportIdsBuilder.length() - 1);
        RequestController.INSTANCE.deleteMembers(teamId, passportIdsBuilder.toString(), new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String msg) {
                view.hideLoading();
                view.showOperationError(TextUtils.isEmpty(msg) ? "操作失败" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.hideLoading();
                view.showOperationError(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isOld) {
                view.hideLoading();
                // The local removal waits for the server's success, and rebuilding calls
                // showMembers before onMembersRemoved hands the view the same refreshed list.
                removeMembersAndRebuild(removedIds, selfPassportId);
                view.onMembersRemoved(visibleMembers);
            }
        });
    }

    public void removeMembersAndRebuild(List<Long> memberIds, long selfPassportId) {
        // With no ids the list is only rebuilt.
        if (memberIds == null) {
            rebuildVisibleList(selfPassportId);
            return;
        }

        // Removing through the iterator avoids the ConcurrentModificationException a for-each loop
        // with list.remove would throw; each long passportId is boxed to Long for the contains
        // check.
        Iterator<TeamMember.Member> iterator = members.iterator();
        TeamMember.Member member;
        while (iterator.hasNext()) {
            member = iterator.next();
            if (memberIds.contains(member.passportId)) {
                iterator.remove();
            }
        }
        rebuildVisibleList(selfPassportId);
    }

    @Override
    public void modifyMemberName(long teamId, final long passportId, final String name, final int position) {
        // No loading indicator is shown for renaming.
        RequestController.INSTANCE.modifyMemberName(teamId, passportId, name, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String msg) {
                view.showOperationError(TextUtils.isEmpty(msg) ? "操作失败" : msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.showOperationError(msg);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isOld) {
                // position indexes visibleMembers, the same positions the adapter reports for
                // rows.
                if (visibleMembers != null && visibleMembers.size() > 0 && visibleMembers.size() > position) {
                    // The visible entry is the same object as in members, so the raw list sees the
                    // new name too and keeps it across rebuilds.
                    visibleMembers.get(position).name = name;
                    // When the renamed row is the signed-in user, the session's cached team also
                    // takes the new nickname.
                    Team team = SessionManager.getInstance().getTeamById(teamId);
                    if (team != null
                            && visibleMembers.get(position).passportId == SessionManager.getInstance().getUserId()) {
                        team.nickName = name;
                    }
                    view.onNicknameChanged(visibleMembers);
                }
            }
        });
    }

    @Override
    public void clearSelection() {
        // Before the first successful load there is nothing to clear and the view is not called.
        if (visibleMembers == null) {
            return;
        }
        checkedCount = 0;
        for (TeamMember.Member member : visibleMembers) {
            if (member.isChecked) {
                member.isChecked = false;
            }
        }
        view.showCheckState(visibleMembers, 0);
    }
}
