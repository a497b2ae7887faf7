/*
 * Declares the operations that load favorites, build the type and team filter menus, apply the
 * chosen filters and cancel a favorite by list position.
 */
package com.alranix.quqioffice.pages.main.favorite;

public interface RecentModel {

    /**
     * 拉取网络收藏列表并展示。
     * @param hideMode 为 true 时清空列表并展示，不发起请求
     */
    void fetchFavorites(boolean hideMode);

    void loadRecents(boolean hideMode);

    void loadTypeFilters();

    void setTypeFilter(String fileType);

    void loadTeamFilters();

    void setTeamFilter(String quqiId);

    void cancelFavorite(int position);


}
