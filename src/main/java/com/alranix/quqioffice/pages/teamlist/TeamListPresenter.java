/*
 * Entry point the page calls to load teams, optionally behind a loading mask.
 */
package com.alranix.quqioffice.pages.teamlist;

public interface TeamListPresenter {
    void loadTeamList(boolean isLoading);
}
