/*
 * Handles each createTeamCheck response for one team id. A null result or an isSuccess other than
 * 1 schedules RetryCheckTask one second later on the activity's Handler, creating that Handler if
 * needed. isSuccess 1 passes control to openCreatedTeam. A failure or exception hides the loader
 * and shows a toast, which ends the polling.
 */
package com.alranix.quqioffice.pages.createTeam;

import android.os.Handler;

import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.CreateTeamRes;

class TeamCheckCallback extends HttpCallback {
    final CreateTeamActivity activity;
    final long teamId;

    TeamCheckCallback(CreateTeamActivity activity1, long teamId1) {
        activity = activity1;
        teamId = teamId1;
    }

    @Override
    public void onSuccess(ESResponse response, boolean isCache) {
        CreateTeamRes res = (CreateTeamRes) response.data;
        if (res == null || res.isSuccess != 1) {
            // 尚未创建完成，1秒后再次检查
            if (activity.handler == null) activity.handler = new Handler();
            activity.handler.postDelayed(new RetryCheckTask(this), 1000L);
        } else {
            activity.openCreatedTeam(teamId);
        }
    }

    @Override
    public void onFailed(int code, String errorMsg) {
        activity.hideLoading();
        activity.showToast(errorMsg);
    }

    @Override
    public void onException(Throwable t, String msg) {
        activity.hideLoading();
        activity.showToast(msg == null ? "创建群组失败" : msg);
    }
}
