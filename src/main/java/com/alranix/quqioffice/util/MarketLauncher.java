package com.alranix.quqioffice.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prirevio.library.widget.ToastUtils;

public class MarketLauncher {

    /**
     * The channel the app was installed from, as SessionManager stores it when it builds the user
     * agent. Empty before that.
     */
    public static String getChannel() {
        return AppPreferences.getInstance().getApkChannel();
    }

    /**
     * Opens this app's page in an installed app market. Every caller passes type 0, which lets the
     * system pick the market.
     */
    public static void openMarket(Context context, int type) {
        if (context == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "未发现可打开的应用市场");
        }
    }
}
