/*
 * Callbacks the model uses to hand the team-list result to its presenter; a failure carries a
 * message for display.
 */
package com.alranix.quqioffice.pages.teamlist;

import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

public interface TeamListView extends BaseView {
    void onTeamListLoaded(List<Team> myTeams);
    void onTeamListFailed(String msg);
}
