// Stand-in for the QQ Connect open SDK (not served by any registry): the entry point of QQ
// sign-in and share. There is no QQ app to hand the request to, so a share ends in onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener == null) {
            return;
        }
        listener.onError(new UiError(-6, "QQ is not installed", null));
    }
}
