/*
 * Actions the recent-files view asks for, mirroring RecentModel one for one so calls can be passed
 * straight through.
 */
package com.alranix.quqioffice.pages.main.recent;

public interface RecentPresenter {
    void refresh(boolean hideMode);

    void loadTypeFilters();

    void fetchRecents(boolean hideMode);

    void setTypeFilter(String typeFilter);

    void loadTeamFilters();

    void setTeamFilter(String teamFilter);

    void deleteRecord(int position);
}
