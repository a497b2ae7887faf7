// Stand-in for the Getui push SDK (not served by any registry): the callbacks the app's intent
// service implements. The push service (PushService) starts it with a client id or a message,
// and it hands them on to those callbacks on the main thread.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public abstract class GTIntentService extends IntentService {
    static final String CLIENT_ID = "clientid";
    static final String PAYLOAD = "payload";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(CLIENT_ID)) {
            onReceiveClientId(this, intent.getStringExtra(CLIENT_ID));
        } else if (intent != null && intent.hasExtra(PAYLOAD)) {
            GTTransmitMessage message = new GTTransmitMessage();
            message.setMessageId(UUID.randomUUID().toString());
            message.setPayload(intent.getByteArrayExtra(PAYLOAD));
            onReceiveMessageData(this, message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
