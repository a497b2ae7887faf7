/*
 * Page-side team-list callbacks; isExist tells whether the session already held teams before this
 * load finished.
 */
package com.alranix.quqioffice.pages.teamlist;

import com.alranix.quqioffice.pages.base.BaseLoadingView;

public interface TeamListPageView extends BaseLoadingView {
    void showTeamList(boolean isExist);
    void showTeamListError(boolean isExist, String msg);
}
