/*
 * Keeps one process-wide IWXAPI, made lazily from the app id string resource on first use, and
 * registers the app only when WeChat is installed.
 */
package com.alranix.quqioffice.wxapi;

import android.content.Context;

import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信-IWXAPI获取和注册
 */
public class WXApiHolder {
    private static IWXAPI api;

    /**
     * The Context of the first call creates the instance; later callers get that same instance
     * whatever Context they pass.
     */
    public static IWXAPI getApi(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, context.getResources().getString(R.string.wx_appid), true);
        }
        return api;
    }

    /**
     * 检查微信是否安装，已安装则注册应用
     */
    public static void registerAppIfInstalled(Context context) {
        // When WeChat is missing the user gets a toast and registration is skipped; nothing is
        // returned, so callers cannot tell which case ran.
        if (!getApi(context).isWXAppInstalled()) {
            ToastUtils.showToastRes(context, R.string.wx_not_installed_tip);
            return;
        }
        String appId = context.getResources().getString(R.string.wx_appid);
        getApi(context).registerApp(appId);
    }
}
