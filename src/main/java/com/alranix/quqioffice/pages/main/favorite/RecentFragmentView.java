/*
 * Declares the callbacks a recent-files screen with type and team filter menus implements: full
 * and filtered list display, error display and the two filter menus, on top of the BaseLoadingView
 * loading calls.
 */
package com.alranix.quqioffice.pages.main.favorite;

import com.alranix.quqioffice.model.FilterItem;
import com.alranix.quqioffice.model.recent.Recent;
import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface RecentFragmentView extends BaseLoadingView {

    /**
     * 显示最近使用列表数据
     * @param recents Recent 列表数据
     */
    void showRecents(List<Recent> recents);

    /**
     * 显示错误信息
     */
    void showError(String msg);

    /**
     * 显示类型筛选菜单
     */
    void showTypeFilters(List<FilterItem> data);

    /**
     * 显示群组筛选菜单
     */
    void showTeamFilters(List<FilterItem> data);

    /**
     * 用于RecyclerView List的刷新
     */
    void showFilteredRecents(List<Recent> data);
}
