/*
 * Handles a tap on a download notification. It marks the launch as coming from outside the app,
 * then routes to the splash, login, main or transfer screen depending on the launch and session
 * state. Every branch passes target page 1, main action 3 and a new-task flag.
 */
package com.alranix.quqioffice.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;

public class DownNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LaunchState.getInstance().enteredFromOutside = true;
        Postcard postcard;

        if (!LaunchState.getInstance().openedFromShare) {
            postcard = ARouter.getInstance().build("/app/splash");
        } else if (!SessionManager.getInstance().isAccountSet()) {
            postcard = ARouter.getInstance().build("/app/loginPage");
        } else if (!LaunchState.getInstance().rememberLogin) {
            postcard = ARouter.getInstance().build("/app/main");
        } else {
            postcard = ARouter.getInstance().build("/app/transfer");
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity. The
        // value 1 for target_page_router is the only difference from the upload receiver, which
        // uses the same route choice.
        postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("target_page_router", 1)
                .withInt("main_action_type", 3)
                .navigation();
    }
}
