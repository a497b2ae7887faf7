// Stand-in for the Getui push SDK (not served by any registry): the push service the app
// declares. It connects to no push network: once started it hands the registered intent service
// a client id, and each message that receive() brings (the host's push step) as the SDK would.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.UUID;

public class PushService extends Service {
    static Class<? extends Service> pushServiceClass;
    static Class<? extends GTIntentService> intentServiceClass;
    private static final String CLIENT_ID = UUID.randomUUID().toString().replace("-", "");

    /** A message reaches the phone through the push network. */
    public static void receive(Context context, byte[] payload) {
        context.startService(new Intent(context, pushServiceClass).putExtra(GTIntentService.PAYLOAD, payload));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intentServiceClass != null) {
            byte[] payload = intent == null ? null : intent.getByteArrayExtra(GTIntentService.PAYLOAD);
            Intent event = new Intent(this, intentServiceClass);
            startService(payload == null ? event.putExtra(GTIntentService.CLIENT_ID, CLIENT_ID)
                    : event.putExtra(GTIntentService.PAYLOAD, payload));
        }
        return START_NOT_STICKY;
    }
}
