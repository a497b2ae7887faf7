/*
 * Operations for the recent-files data: fetching, refreshing, filter menus and filters, and
 * deleting a record by display position.
 */
package com.alranix.quqioffice.pages.main.recent;

public interface RecentModel {
    void refresh(boolean hideMode);

    void loadTypeFilters();

    void fetchRecents(boolean hideMode);

    void setTypeFilter(String typeFilter);

    void loadTeamFilters();

    void setTeamFilter(String teamFilter);

    void deleteRecord(int position);
}
