/*
 * Declares the same calls as the model interface, and the implementation forwards each one
 * unchanged to its model.
 */
package com.alranix.quqioffice.pages.main.favorite;

public interface RecentPresenter {

    void loadRecents(boolean hideMode);

    void loadTypeFilters();

    void setTypeFilter(String selectedType);

    void loadTeamFilters();

    void setTeamFilter(String quqiId);

    void cancelFavorite(int position);
    void fetchFavorites(boolean hideMode);
}
