/*
 * Starts a WeChat login by sending a SendAuth request with user-info scope and a time-stamped
 * state through the shared API.
 */
package com.alranix.quqioffice.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信登录帮助类
 */
public class WXLoginHelper {
    private Context context;
    public WXLoginHelper(Context context) {
        this.context = context;
    }

    public void login() {
        // registerAppIfInstalled only toasts when WeChat is missing; the request below is still sent.
        WXApiHolder.registerAppIfInstalled(context);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Gives "wxlogin" followed by the current milliseconds, so each request carries a
        // different state.
        req.state = buildState("wxlogin");
        WXApiHolder.getApi(context).sendReq(req);
    }

    private String buildState(String state) {
        // With a null prefix the state is the bare millisecond count.
        return state == null ? String.valueOf(System.currentTimeMillis()) : state + System.currentTimeMillis();
    }
}
