/*
 * Requests VIP info through RequestController, stores it in SessionManager before notifying the
 * caller, and reports failures as a message. Cached and network responses are handled alike. A
 * null callback is allowed, and on success it still updates the session.
 */
package com.alranix.quqioffice.util;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.VipInfo;
import com.alranix.quqioffice.session.SessionManager;

public class VipInfoLoader {
    public interface VipCallback {
        void onVipInfoLoaded(VipInfo vipInfo);
        void onVipLoadFailed(String errMsg);
    }

    public static void requestVipInfo(final VipCallback callback) {
        RequestController.INSTANCE.getVipInfo(new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isFromCache) {
                // The response data is cast straight to VipInfo.
                VipInfo vipInfo = (VipInfo) response.data;
                SessionManager.getInstance().setVipInfo(vipInfo);
                if (callback != null)
                    callback.onVipInfoLoaded(vipInfo);
            }

            @Override
            public void onFailed(int code, String msg) {
                if (callback != null)
                    callback.onVipLoadFailed(msg);
            }

            @Override
            public void onException(Throwable e, String msg) {
                if (callback != null) {
                    // An exception without a message gets a fixed fallback text; onFailed passes
                    // its message through unchanged, even null.
                    callback.onVipLoadFailed(msg == null ? "请求失败" : msg);
                }
            }
        });
    }
}
