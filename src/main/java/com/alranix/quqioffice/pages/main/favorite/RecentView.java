/*
 * Callbacks through which the model delivers its results. showRecents receives lists built without
 * date headers, while showFilteredRecents receives filter results that include header rows.
 */
package com.alranix.quqioffice.pages.main.favorite;

import com.alranix.quqioffice.model.FilterItem;
import com.alranix.quqioffice.model.recent.Recent;
import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

public interface RecentView extends BaseView {

    /**
     * 显示最近使用列表数据
     * @param data Recent 列表数据
     */
    void showRecents(List<Recent> data);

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
