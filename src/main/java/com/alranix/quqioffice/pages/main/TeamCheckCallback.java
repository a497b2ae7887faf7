/*
 * Handles the server's reply to the team creation check. An unconfirmed reply schedules another
 * check one second later on the helper's handler. A confirmed one hands off to pollTeamCreated. An
 * exception or failure ends the flow with loading hidden and a toast.
 */
package com.alranix.quqioffice.pages.main;

import android.os.Handler;

import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.CreateTeamRes;

class TeamCheckCallback extends HttpCallback {
    final CreateTeamHelper helper;
    final long teamId;
    TeamCheckCallback(CreateTeamHelper helper,final long teamId){
        this.helper = helper;
        this.teamId = teamId;
    }
    @Override
    public void onException(Throwable e, String msg) {
        helper.hideLoading();
        if (msg == null) msg = "创建群组失败";
        helper.showToast(msg);
    }

    @Override
    public void onFailed(int errCode, String msg) {
        helper.hideLoading();
        helper.showToast(msg);
    }

    @Override
    public void onSuccess(ESResponse res, boolean cache) {
        CreateTeamRes teamRes = (CreateTeamRes) res.data;
        // A null result or isSuccess other than 1 means not confirmed yet. There is no retry limit
        // here, so retries continue until confirmation, an error, or cancelPolling clears the
        // handler. Loading stays visible throughout.
        if (teamRes == null || teamRes.isSuccess != 1) {
            if (helper.handler == null) {
                helper.handler = new Handler();
            }
            helper.handler.postDelayed(new RetryCheckRunnable(this), 1000);

        }else{
            // The server has confirmed the team, so waiting moves to the local session check with
            // its 20 s cap.
            helper.pollTeamCreated(this.teamId);
        }


    }
}
