/*
 * Declares the callbacks that a view on top of BaseView receives. Each method takes a finished
 * result, such as team lists, counts, banners, an application record, team info or an error
 * message, and returns nothing. The implementer only renders what it is handed, and the calling
 * side decides which callback fits a given outcome.
 */
package com.alranix.quqioffice.pages.main.home;

import com.alranix.quqioffice.model.HomeBanner;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamApplicationRes;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

/**
 * Implemented by the home page. HomeRouter reports every result here.
 */
public interface HomeViewTarget extends BaseView {
    void showTeamCount(int count, int adminCount);

    void showErrorMessage(String msg);

    void refreshTeams(List<Team> teams);

    void showTeams(List<Team> teams);

    void showAllTeams(List<Team> teams);

    void updateTeamItemType(List<Team> data);

    void refreshTeamUnread(List<Team> teams);

    void updateMemberCounts(List<Team> teams);

    void showUnreadSummary(int unreadCount, List<Integer> topTeams, List<Team> teams);

    void showLastApplication(TeamApplicationRes res);

    void showApplyResult(boolean refused);

    void showApplyError(String msg);

    void showBanner(HomeBanner banner);

    void showBanners(List<HomeBanner> homeBanners);

    /**
     * Takes a numeric code beside the message, so the implementer can tell kinds of failure apart.
     */
    void showNameEditError(int code, String msg);

    void showTeamInfo(long quqiId, TeamInfo info);

    void showTeamActionSheet(long quqiId, boolean allowAddMember, int position);

    void showSetReadError(String msg);

    void onSwitchStickSuccess();
}
