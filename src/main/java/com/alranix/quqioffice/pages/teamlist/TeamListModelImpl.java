/*
 * Fetches the team list and reports the outcome to the TeamListView given at construction, which
 * in this package is TeamListPresenterImpl. Each callback path ends in exactly one call to one of
 * the view's two methods.
 */
package com.alranix.quqioffice.pages.teamlist;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.Team;

import java.util.List;

public class TeamListModelImpl implements TeamListModel {
    TeamListView view;

    public TeamListModelImpl(TeamListView view) {
        this.view = view;
    }

    @Override public void requestTeamList() {
        RequestController.INSTANCE.getTeamList(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                // Cached and fresh responses are handled alike; a response with no data counts as
                // a failure with a fixed message.
                if (response.data == null) {
                    view.onTeamListFailed("获取数据失败");
                    return;
                }
                // The data is cast unchecked to a list of Team.
                view.onTeamListLoaded((List<Team>) response.data);
            }

            @Override
            public void onFailed(int code, String msg) {
                view.onTeamListFailed(msg);
            }

            @Override
            public void onException(Throwable error, String msg) {
                // The server message is passed on as is for onFailed, but here a null message is
                // replaced by the fixed text.
                view.onTeamListFailed(msg == null ? "获取数据失败" : msg);
            }
        });
    }
}
