/*
 * Reads connectivity from the system ConnectivityManager and asks before a transfer uses mobile
 * data. isOnline checks through the application-wide agent context. getNetworkType maps the active
 * network to 0, 1 or 2. confirmDownloadOnMobile compares that type with TransferConstant's mobile
 * value to choose between a warning dialog and going ahead at once.
 */
package com.alranix.quqioffice.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.dialog.CommonDialog;
import app.callback.DialogCallback;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.utils.transfer.TransferConstant;

public class NetworkUtil {
    /**
     * @return true if a network is available, false otherwise
     */
    public static boolean isOnline() {
        MyAppAgent myAppAgent = MyAppAgent.getInstance();
        myAppAgent.getApp();
        return isNetworkAvailable(myAppAgent);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, counts as offline.
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                // This test uses isAvailable, while getNetworkType requires isConnected. A network
                // that is available but not yet connected is online here and 0 there.
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * Get the network type: 0 none, 1 Wi-Fi, 2 mobile
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityMgr.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            // 无网络
            return 0;
        }
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            // WIFI连接网络
            return 1;
        }
        // 其他连接网络以移动网络为准
        return 2;
    }

    public static void confirmDownloadOnMobile(Context activity, DialogCallback listener) {
        int network = getNetworkType(activity);
        // Only mobile data builds the dialog, with the listener attached. Any other type,
        // including no network, calls listener.onCancel(true) at once with no dialog.
        if (network == TransferConstant.NET_WORK_STATE_MOBILE) {
            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(activity);
            builder.setTitle("提示");
            builder.setMessage("当前为非Wi-Fi网络, 继续传输可能产生流量资费!");
            builder.setConfirmText("继续");
            builder.setListener(listener);
            builder.create();
        } else {
            if (listener != null) {
                listener.onCancel(true);
            }
        }
    }
}
