/*
 * Contract for starting a team-list request; results come back through TeamListView.
 */
package com.alranix.quqioffice.pages.teamlist;

public interface TeamListModel {
    void requestTeamList();
}
