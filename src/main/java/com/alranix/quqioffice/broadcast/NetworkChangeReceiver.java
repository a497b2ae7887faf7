/*
 * Reacts to system connectivity broadcasts by classifying the active network as Wi-Fi, another
 * connected type, or none. It tells TransferManager the new state and posts a matching CodedResult
 * (11000, 11001 or 11002) on the default EventBus. Static timestamps, shared by every instance of
 * the receiver, record when each state was last handled, so a broadcast arriving in the same
 * millisecond as a handled one is ignored.
 */
package com.alranix.quqioffice.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.util2.LogUtils;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.utils.transfer.TransferConstant;
import com.alranix.quqioffice.utils.transfer.TransferManager;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * These hold the millisecond at which each state was last handled. They are static so the
     * values persist across receiver instances.
     */
    private static long lastWifiTime = 0;
    private static long lastMobileTime = 0;
    private static long lastDisconnectTime = 0;

    /**
     * Public clock hook; the dedupe check below compares the exact millisecond values it returns.
     */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.logError("quqi", "onReceive: ---------------------------1");
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // For example, if Wi-Fi was handled at 1000 ms, a second broadcast at 1000 ms does
            // nothing, while one at 1001 ms is processed again even if the state has not changed.
            long nowTime = getCurrentTime();
            // skip broadcasts arriving in the same millisecond as an already handled one
            if (nowTime != lastWifiTime && nowTime != lastMobileTime && nowTime != lastDisconnectTime) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null active network and a network that exists but is not connected both fall
                // through to the disconnected branch.
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    // connected to the internet
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                        TransferManager.onNetworkChange(context, TransferConstant.NET_WORK_STATE_WIFI);
                        EventBus.getDefault().post(new CodedResult<>(11000));
                        lastWifiTime = nowTime;
                    } else {
                        // Any connected type other than Wi-Fi, such as Ethernet, is reported as
                        // the mobile state.
                        TransferManager.onNetworkChange(context, TransferConstant.NET_WORK_STATE_MOBILE);
                        EventBus.getDefault().post(new CodedResult<>(11001));
                        lastMobileTime = nowTime;
                    }
                } else {
                    TransferManager.onNetworkChange(context, TransferConstant.NET_WORK_STATE_NONE);
                    EventBus.getDefault().post(new CodedResult<>(11002));
                    lastDisconnectTime = nowTime;
                }
            }
        }
    }
}
