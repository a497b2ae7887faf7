/*
 * Keeps two lists. teams is rebuilt by reloadTeams from the session. shownTeams is the last result
 * of buildTeams, and every team list handed to the view is produced by buildTeams. Requests go
 * through RequestController; their callbacks write results onto Team objects, rebuild the list and
 * push it, skipping the view update once the weakly held page is gone. loadTeamsState and
 * loadMemberInfo return early while teams is empty, so they need reloadTeams to have run first.
 */
package com.alranix.quqioffice.pages.main.home;

import android.text.TextUtils;

import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.HomeBannerRes;
import com.alranix.quqioffice.model.SwitchState;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamApplicationRes;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.TeamsMemberInfo;
import com.alranix.quqioffice.model.TeamsState;
import com.alranix.quqioffice.session.SessionManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the home page. The teams shown are the session's teams without the personal one,
 * pinned teams first, filtered by the selected tab (0 all, 1 managed, 2 joined) and the search
 * key. Positions given by the page refer to the list last handed to it.
 */
public class HomeRouter implements TeamListView {
    /**
     * Banner position of the home page carousel and of the floating ad.
     */
    private static final int BANNER_POSITION = 1;
    private static final int AD_POSITION = 5;

    /**
     * Held weakly so that this presenter does not keep the page alive. Each callback fetches the
     * view again and checks it for null.
     */
    private WeakReference<HomeViewTarget> viewRef;
    /**
     * Non-personal teams from the last reloadTeams, pinned first. This is the source for filtering
     * and for the ids sent in state and member requests.
     */
    private List<Team> teams = new ArrayList<>();
    /**
     * Exactly the filtered list last built. getShownTeam resolves positions against it, so a
     * position stays meaningful only until the next buildTeams.
     */
    private List<Team> shownTeams = new ArrayList<>();
    private int itemType;
    private int filterType = 0;
    private String keyword;

    public HomeRouter(HomeViewTarget view) {
        this.viewRef = new WeakReference<>(view);
    }

    private HomeViewTarget getView() {
        return viewRef.get();
    }

    /**
     * Tests each team against the tab and then the keyword. Tab 1 keeps teams with isAdmin 1 and
     * tab 2 drops them. The keyword match uses String.contains, so it is case-sensitive, and teams
     * with a null name are dropped whenever a keyword is set.
     */
    private List<Team> buildTeams() {
        List<Team> result = new ArrayList<>();
        for (Team team : teams) {
            if (filterType == 1 && team.isAdmin != 1) {
                continue;
            }
            if (filterType == 2 && team.isAdmin == 1) {
                continue;
            }
            if (!TextUtils.isEmpty(keyword) && (team.name == null || !team.name.contains(keyword))) {
                continue;
            }
            // Writes onto the Team object itself, so the item type also shows wherever else that
            // object is held.
            team.itemType = itemType;
            result.add(team);
        }
        shownTeams = result;
        // Returns a copy, so the view can change its list without changing shownTeams.
        return new ArrayList<>(result);
    }

    private Team getShownTeam(int position) {
        // Positions outside the shown list give null, and every caller then returns without doing
        // anything.
        if (position < 0 || position >= shownTeams.size()) {
            return null;
        }
        return shownTeams.get(position);
    }

    /**
     * Joins the ids of all teams, not only the shown ones, so teams with ids 12 and 34 give
     * "12,34".
     */
    private String joinTeamIds() {
        StringBuilder builder = new StringBuilder();
        for (Team team : teams) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(team.quqiId);
        }
        return builder.toString();
    }

    /**
     * Rebuilds the shown list and sums unread counts only for teams with node notifications on. It
     * also records the indexes of pinned teams within that list. Shown teams A (pinned, on, 3), B
     * (off, 5) and C (on, 2) give a count of 5 and pinned indexes [0].
     */
    private void showUnreadSummary() {
        HomeViewTarget view = getView();
        if (view == null) {
            return;
        }
        List<Team> list = buildTeams();
        int unreadCount = 0;
        List<Integer> topTeams = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Team team = list.get(i);
            if (team.isNodeNotifyOpen && team.unreadCount > 0) {
                unreadCount += team.unreadCount;
            }
            if (team.isStick == 1) {
                topTeams.add(i);
            }
        }
        view.showUnreadSummary(unreadCount, topTeams, list);
    }

    @Override
    public void reloadTeams(boolean isRecommended, int itemType) {
        HomeViewTarget view = getView();
        if (view == null) {
            return;
        }
        this.itemType = itemType;
        List<Team> stickTeams = new ArrayList<>();
        List<Team> otherTeams = new ArrayList<>();
        int adminCount = 0;
        // Personal teams (type 2) are skipped. Each team goes to the pinned or the other list, so
        // session order is kept within each group.
        for (Team team : SessionManager.getInstance().getTeams()) {
            if (team.type == 2) {
                continue;
            }
            if (team.isAdmin == 1) {
                adminCount++;
            }
            if (team.isStick == 1) {
                stickTeams.add(team);
            } else {
                otherTeams.add(team);
            }
        }
        teams = new ArrayList<>(stickTeams);
        teams.addAll(otherTeams);
        // The counts cover all non-personal teams, whatever tab or keyword is active.
        view.showTeamCount(teams.size(), adminCount);
        view.showAllTeams(buildTeams());
        // Unread states and member counts are loaded for the new list.
        if (teams.size() > 0) {
            loadTeamsState(true);
            loadMemberInfo(false);
        }
    }

    @Override
    public void filterTeams(String keyword) {
        // The keyword is stored before the view check, so later rebuilds apply it even when the
        // page is gone now.
        this.keyword = keyword;
        HomeViewTarget view = getView();
        if (view != null) {
            view.showAllTeams(buildTeams());
        }
    }

    @Override
    public void loadLastApplication() {
        // Failure and exception both hand the view null, the same value it gets for an empty
        // result.
        RequestController.INSTANCE.getLastTeamApply(new HttpCallback<TeamApplicationRes>() {
            @Override
            public void onSuccess(ESResponse<TeamApplicationRes> res, boolean isCache) {
                HomeViewTarget view = getView();
                if (view != null) {
                    view.showLastApplication(res.data);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                HomeViewTarget view = getView();
                if (view != null) {
                    view.showLastApplication(null);
                }
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
                HomeViewTarget view = getView();
                if (view != null) {
                    view.showLastApplication(null);
                }
            }
        });
    }

    @Override
    public void filterByType(int type) {
        filterType = type;
        HomeViewTarget view = getView();
        if (view != null) {
            // Tab changes go to showTeams, while keyword changes and reloads go to showAllTeams.
            view.showTeams(buildTeams());
        }
    }

    @Override
    public void modifyTeamName(int position, final String newName) {
        // The team is resolved before the request and captured by the callback, so a rebuild while
        // the request is in flight does not change which team gets renamed.
        final Team team = getShownTeam(position);
        if (team == null) {
            return;
        }
        RequestController.INSTANCE.modifyTeamName(team.quqiId, newName, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                team.name = newName;
                HomeViewTarget view = getView();
                if (view != null) {
                    view.refreshTeams(buildTeams());
                }
                // After the rename is applied locally, CodedResult 104 is posted on EventBus.
                EventBus.getDefault().post(new CodedResult<>(104));
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                HomeViewTarget view = getView();
                if (view != null) {
                    view.showNameEditError(errorCode, errorMsg);
                }
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
                HomeViewTarget view = getView();
                if (view != null) {
                    // Exceptions are reported with code -1 and a fallback message when none is
                    // given.
                    view.showNameEditError(-1, errorMsg == null ? "修改失败" : errorMsg);
                }
            }
        });
    }

    @Override
    public void markRead(int position) {
        final Team team = getShownTeam(position);
        if (team == null) {
            return;
        }
        RequestController.INSTANCE.setAllRead(team.quqiId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                // The count is cleared on the captured team. The row list is pushed first, then
                // showUnreadSummary builds the list again and recomputes the total.
                team.unreadCount = 0;
                HomeViewTarget view = getView();
                if (view != null) {
                    view.refreshTeamUnread(buildTeams());
                }
                showUnreadSummary();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                HomeViewTarget view = getView();
                if (view != null) {
                    view.showSetReadError(errorMsg);
                }
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
                HomeViewTarget view = getView();
                if (view != null) {
                    view.showSetReadError(errorMsg == null ? "操作失败" : errorMsg);
                }
            }
        });
    }

    @Override
    public void switchStick(final boolean needStick, final long teamId) {
        // The stick flag is sent as 1 or 0.
        RequestController.INSTANCE.setTeamSwitch(0, teamId, needStick ? 1 : 0, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                Team team = SessionManager.getInstance().getTeamById(teamId);
                if (team != null) {
                    // Only the session team's flag changes here. The pinned-first order of teams
                    // is rebuilt on the next reloadTeams.
                    team.isStick = needStick ? 1 : 0;
                }
                HomeViewTarget view = getView();
                if (view != null) {
                    view.onSwitchStickSuccess();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                HomeViewTarget view = getView();
                if (view != null) {
                    view.showErrorMessage(errorMsg);
                }
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
                HomeViewTarget view = getView();
                if (view != null) {
                    view.showErrorMessage(errorMsg == null ? "操作失败" : errorMsg);
                }
            }
        });
    }

    @Override
    public void markTeamInvalid(int position) {
        // The upgraded team is reloaded with the team list.
        Team team = getShownTeam(position);
        if (team != null) {
            // Sets type 21 locally without any request. The event is posted even when the position
            // is out of range.
            team.type = 21;
        }
        EventBus.getDefault().post(new CodedResult<>(104));
    }

    @Override
    public void loadBanner() {
        RequestController.INSTANCE.getHomeBanner(AD_POSITION, new HttpCallback<HomeBannerRes>() {
            @Override
            public void onSuccess(ESResponse<HomeBannerRes> res, boolean isCache) {
                HomeViewTarget view = getView();
                // Only the first returned banner is shown. An empty or missing result, a failure
                // or an exception leaves the view untouched.
                if (view == null || res.data == null || res.data.banners == null || res.data.banners.size() == 0) {
                    return;
                }
                view.showBanner(res.data.banners.get(0));
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
            }
        });
    }

    @Override
    public void operateApply(int applicationId, final boolean refused) {
        // The refused flag is inverted into the flag sent with the request, and the id is sent as
        // a string.
        RequestController.INSTANCE.operateApply(String.valueOf(applicationId), !refused, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse res, boolean isCache) {
                HomeViewTarget view = getView();
                if (view != null) {
                    view.showApplyResult(refused);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                HomeViewTarget view = getView();
                if (view != null) {
                    view.showApplyError(errorMsg);
                }
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
                HomeViewTarget view = getView();
                if (view != null) {
                    view.showApplyError(errorMsg == null ? "操作失败" : errorMsg);
                }
            }
        });
    }

    @Override
    public void loadTeamInfo(final long quqiId) {
        HomeViewTarget target = getView();
        if (target != null) {
            // The loading indicator is shown before the request. Each outcome hides it, but only
            // if the page is still there.
            target.showLoading("加载中...");
        }
        RequestController.INSTANCE.getTeamInfo(quqiId, true, new HttpCallback<TeamInfo>() {
            @Override
            public void onSuccess(ESResponse<TeamInfo> res, boolean isCache) {
                HomeViewTarget view = getView();
                if (view != null) {
                    view.hideLoading();
                    view.showTeamInfo(quqiId, res.data);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                HomeViewTarget view = getView();
                if (view != null) {
                    view.hideLoading();
                    view.showErrorMessage(errorMsg);
                }
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
                HomeViewTarget view = getView();
                if (view != null) {
                    view.hideLoading();
                    view.showErrorMessage(errorMsg == null ? "获取群组信息失败" : errorMsg);
                }
            }
        });
    }

    @Override
    public void loadMemberInfo(boolean isCreateTeam) {
        if (teams.size() == 0) {
            return;
        }
        RequestController.INSTANCE.getTeamsMemberInfo(joinTeamIds(), new HttpCallback<List<TeamsMemberInfo>>() {
            @Override
            public void onSuccess(ESResponse<List<TeamsMemberInfo>> res, boolean isCache) {
                if (res.data == null) {
                    return;
                }
                // Counts go to the session's team with each returned id, and ids with no matching
                // team are skipped. They reach this list only if getTeamById returns the same
                // objects that reloadTeams took from getTeams.
                for (TeamsMemberInfo info : res.data) {
                    Team team = SessionManager.getInstance().getTeamById(info.quqiId);
                    if (team != null) {
                        team.memberCount = info.count;
                        team.maxMemberCount = info.maxCount;
                    }
                }
                HomeViewTarget view = getView();
                if (view != null) {
                    view.updateMemberCounts(buildTeams());
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
            }
        });
    }

    @Override
    public void loadAddMemberOnOff(final long quqiId, final int position) {
        // The sheet offers invites when the team allows adding members.
        RequestController.INSTANCE.getAddMemberOnOff(quqiId, new HttpCallback<SwitchState>() {
            @Override
            public void onSuccess(ESResponse<SwitchState> res, boolean isCache) {
                HomeViewTarget view = getView();
                if (view != null) {
                    // A null result is treated as switched off.
                    view.showTeamActionSheet(quqiId, res.data != null && res.data.onOff, position);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                HomeViewTarget view = getView();
                if (view != null) {
                    view.showErrorMessage(errorMsg);
                }
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
                HomeViewTarget view = getView();
                if (view != null) {
                    view.showErrorMessage(errorMsg == null ? "获取群组信息失败" : errorMsg);
                }
            }
        });
    }

    @Override
    public void setItemType(int itemType) {
        // The new item type is stamped onto every shown team by the rebuild that follows.
        this.itemType = itemType;
        HomeViewTarget view = getView();
        if (view != null) {
            view.updateTeamItemType(buildTeams());
        }
    }

    @Override
    public void loadBanners() {
        RequestController.INSTANCE.getHomeBanner(BANNER_POSITION, new HttpCallback<HomeBannerRes>() {
            @Override
            public void onSuccess(ESResponse<HomeBannerRes> res, boolean isCache) {
                HomeViewTarget view = getView();
                if (view != null) {
                    // A null result passes null banners to the view. Failures leave the carousel
                    // as it was.
                    view.showBanners(res.data == null ? null : res.data.banners);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
            }
        });
    }

    @Override
    public void loadTeamsState(boolean isRecommend) {
        if (teams.size() == 0) {
            return;
        }
        RequestController.INSTANCE.getTeamsState(joinTeamIds(), new HttpCallback<List<TeamsState>>() {
            @Override
            public void onSuccess(ESResponse<List<TeamsState>> res, boolean isCache) {
                if (res.data == null) {
                    return;
                }
                for (TeamsState state : res.data) {
                    Team team = SessionManager.getInstance().getTeamById(state.quqiId);
                    if (team != null) {
                        team.unreadCount = state.unreadCount;
                        // A value of 1 means on for both switches, and any other value means off.
                        team.isNodeNotifyOpen = state.nodeNotifyOnOff == 1;
                        team.isAppPushOpen = state.appPushOnOff == 1;
                    }
                }
                // The summary is recomputed after every returned state has been applied.
                showUnreadSummary();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
            }

            @Override
            public void onException(Throwable e, String errorMsg) {
            }
        });
    }
}
