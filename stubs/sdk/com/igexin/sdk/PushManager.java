// Stand-in for the Getui push SDK (not served by any registry): initialize starts the app's push
// service, which hands the intent service that the app registers its client id and, later, the
// messages that reach the phone.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushService) {
        PushService.pushServiceClass = pushService;
        context.startService(new Intent(context, pushService));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        PushService.intentServiceClass = intentService;
    }
}
