/*
 * Handles a generic notification tap by routing to the splash, login or main screen and forwarding
 * the notification's action type. Unlike the transfer receivers, it leaves enteredFromOutside
 * unchanged and never routes to the transfer page.
 */
package com.alranix.quqioffice.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action comes from the notify_proc extra and is -1 when absent; it is forwarded
        // unchanged as main_action_type.
        int actionType = intent.getIntExtra("notify_proc", -1);
        Postcard postcard;
        if (!LaunchState.getInstance().openedFromShare) {
            postcard = ARouter.getInstance().build("/app/splash");
        } else if (!SessionManager.getInstance().isAccountSet()) {
            postcard = ARouter.getInstance().build("/app/loginPage");
        } else {
            postcard = ARouter.getInstance().build("/app/main");
        }
        postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("main_action_type", actionType)
                .navigation();
    }
}
