/*
 * Sits between the team-list page and TeamListModelImpl. The page calls loadTeamList; the model
 * calls back onTeamListLoaded or onTeamListFailed; the presenter then updates SessionManager and
 * forwards the result to the page. The page is held only weakly, so a result that arrives after
 * the page is gone is not shown, though a successful one still updates the session.
 */
package com.alranix.quqioffice.pages.teamlist;

import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.session.SessionManager;

import app.util2.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class TeamListPresenterImpl implements TeamListView, TeamListPresenter {
    WeakReference<TeamListPageView> viewRef;
    TeamListModel model;

    public TeamListPresenterImpl(TeamListPageView view) {
        viewRef = new WeakReference<>(view);
        model = new TeamListModelImpl(this);
    }

    @Override public void onTeamListLoaded(List<Team> myTeams) {
        LogUtils.logError("quqi", "getTeamListSuccess: -----------");
        // Read before setTeams so that the page learns whether teams existed before this load;
        // reading it after would reflect the new list.
        boolean hadTeams = SessionManager.getInstance().getTeams() != null
                && SessionManager.getInstance().getTeams().size() > 0;
        SessionManager.getInstance().setTeams(myTeams);
        // Runs after setTeams, so the current team is checked against the fresh list.
        SessionManager.getInstance().ensureCurrentTeam();
        TeamListPageView view = viewRef.get();
        if (view == null) {
            return;
        }
        view.hideLoading();
        view.showTeamList(hadTeams);
    }

    @Override public void onTeamListFailed(String msg) {
        LogUtils.logError("quqi", "getTeamListFailed: -----------");
        boolean hadTeams = SessionManager.getInstance().getTeams() != null
                && SessionManager.getInstance().getTeams().size() > 0;
        TeamListPageView view = viewRef.get();
        if (view == null) {
            return;
        }
        view.hideLoading();
        view.showTeamListError(hadTeams, msg);
    }

    /**
     * These BaseView methods are left empty; the model in this package calls only the two
     * team-list callbacks.
     */
    @Override public void showLoading(String msg) {

    }

    @Override public void hideLoading() {

    }

    @Override public void showToast(String msg) {

    }

    @Override public void loadTeamList(boolean isShowMask) {
        if (isShowMask) {
            String msg = "加载中....";
            // The mask is shown only when asked for, while the request starts either way; both
            // result paths call hideLoading if the page is still alive.
            viewRef.get().showLoading(msg);
        }
        model.requestTeamList();
    }
}
