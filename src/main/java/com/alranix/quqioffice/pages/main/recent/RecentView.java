/*
 * Callbacks RecentFragment implements for the recent-files presenter: showing the full list, a
 * filtered list, an error, and the type and team filter menus, plus the loading calls.
 */
package com.alranix.quqioffice.pages.main.recent;

import com.alranix.quqioffice.model.FilterItem;
import com.alranix.quqioffice.model.recent.Recent;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface RecentView extends BaseLoadingView {
    void showTypeFilters(List<FilterItem> filterItemList);

    void showTeamFilters(List<FilterItem> filterItemList);

    void showError(String errorMsg);

    void showFilteredRecents(List<Recent> recentList);

    void showRecents(List<Recent> recentList);
}
