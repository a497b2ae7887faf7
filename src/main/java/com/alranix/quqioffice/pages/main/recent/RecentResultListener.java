/*
 * Declares the same display callbacks as RecentView, on the same base view type, for showing
 * filter menus, result lists and error text.
 */
package com.alranix.quqioffice.pages.main.recent;

import com.alranix.quqioffice.model.FilterItem;
import com.alranix.quqioffice.model.recent.Recent;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

public interface RecentResultListener extends BaseView {
    void showTypeFilters(List<FilterItem> filterItemList);

    void showTeamFilters(List<FilterItem> filterItemList);

    void showError(String error);

    void showFilteredRecents(List<Recent> recentList);

    void showRecents(List<Recent> recentList);
}
