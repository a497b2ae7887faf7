/*
 * Receives push callbacks from the igexin SDK. It stores the client id and binds it when a cookie
 * is present, and it turns transmitted payloads into local notifications. A payload is parsed from
 * JSON into PushMsg, and its icon_url is then loaded through Glide as a 100x100 bitmap.
 * showNotification runs from both the success and the failure callback, so a notification is
 * posted whether or not the icon loads. showNotification fills in a missing title or content with
 * default text, builds a broadcast PendingIntent to NotificationReceiver that carries the ids, and
 * hands off to NotificationHelper.
 */
package com.alranix.quqioffice.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.broadcast.NotificationReceiver;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.model.PushMsg;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.IdGenerator;
import com.alranix.quqioffice.util.NotificationHelper;

import app.util2.LogUtils;

public class MyGTIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.logError("quqi", "onReceiveServicePid-------- ");

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.logError("quqi", "onReceiveClientId -> " + "clientid = " + clientid);
        // The client id is kept in LaunchState.pushClientId. Binding is skipped only when the account
        // name is exactly the empty string.
        LaunchState.getInstance().pushClientId = clientid;
        // bindGT runs unless the cookie equals the empty string exactly, so a null cookie still
        // leads to the call. The client id is stored on the line above first, so it is already in
        // LaunchState when binding starts.
        if (!"".equals(SessionManager.getInstance().getCookie())) {
            RequestController.INSTANCE.bindGT(null);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        LogUtils.logError("quqi", "onReceiveMessageData-------- ");
        msg.getAppid();
        msg.getTaskId();
        String messageid = msg.getMessageId();

        byte[] payload = msg.getPayload();
        msg.getPkgName();
        msg.getClientId();

        // A null payload ends handling here and posts no notification.
        if (payload == null) {
            return;
        }

        // The bytes are decoded with the platform default charset.
        String data = new String(payload);
        LogUtils.logError("quqi", "messageid : " + messageid+ " --- content : " + data);

        PushMsg pushMsg = null;

        // Malformed JSON is only logged and leaves pushMsg null, so the message is dropped below.
        try {
            // The anonymous TypeToken subclass captures PushMsg as the target type for Gson.
            pushMsg = MyAppAgent.getInstance().getGson().fromJson(data, new TypeToken<PushMsg>(){
            }.getType());
        } catch (Exception e) {
            LogUtils.logError("quqi", "onReceiveMessageData: json格式错误");
        }
        // Gson also returns null for an empty payload string, so that case is dropped here along
        // with malformed JSON.
        if (pushMsg == null) {
            return;
        }

        // pushMsg is assigned twice, so it cannot be captured by the anonymous target; this
        // single-assignment copy can be.
        PushMsg finalPushMsg = pushMsg;
        // Both onResourceReady and onLoadFailed call showNotification, so an unreachable or
        // missing icon only changes the large icon, not whether the user is notified.
        GlideHelper.getGlideRequests(context)
                .asBitmap()
                .load(pushMsg.data.icon_url)
                .into(new CustomTarget<Bitmap>(100,100) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        showNotification(context, finalPushMsg, resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        showNotification(context, finalPushMsg, null);

                    }

                    // The target keeps no reference to the bitmap, so there is nothing to release
                    // when Glide clears it.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtils.logError("quqi", "onReceiveOnlineState-------- " + "isOnline: " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtils.logError("quqi", "onReceiveCommandResult-------- ");
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

    /**
     * Mutates the passed PushMsg in place, writing default title and content into it. It returns
     * before any of that when app notifications are turned off in AppPreferences.
     */
    public void showNotification(Context context, PushMsg pushMsg, Bitmap bitmap) {
        LogUtils.logError("quqi", "showNotification: ----------------------");
        if (!AppPreferences.getInstance().isAppNotifyEnabled()) {
            return;
        }
        // The default title is chosen by proc only when the title is null or empty. 10000 gets the
        // new-activity text, 10003 the pending to-do text, and any other proc the generic
        // new-message text.
        if (TextUtils.isEmpty(pushMsg.title)) {
            switch (pushMsg.proc) {
                case 10000:
                    pushMsg.title = "你有一条新的动态";
                    break;
                case 10003:
                    pushMsg.title = "您有一条未处理待办";
                    break;
                default:
                    pushMsg.title = "你有一条新的消息";
            }
        }
        if (TextUtils.isEmpty(pushMsg.content)) {
            pushMsg.content = "请点击查看详情";
        }

        Intent intent = new Intent(context, NotificationReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putInt("notify_quqi_id", pushMsg.data.quqi_id);
        bundle.putInt("notify_node_id", pushMsg.data.node_id);
        // Only proc 10020 adds notify_proc (set to 6). For every other proc the receiver gets just
        // the two ids.
        if (pushMsg.proc == 10020) {
            bundle.putInt("notify_proc", 6);
        }
        intent.putExtras(bundle);
        intent.setAction("TYPE_GT_NOTIFICATION");
        // Intents that differ only in extras count as the same PendingIntent. With
        // FLAG_UPDATE_CURRENT, a repeated request code would overwrite an earlier notification's
        // ids, so the varying code from IdGenerator keeps each one's extras apart as long as it
        // yields distinct values.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, IdGenerator.nextId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIcon = bitmap;
        // Falls back to the bundled push drawable when the Glide load failed and passed null.
        if (bitmap == null) {
            largeIcon = BitmapFactory.decodeResource(context.getResources(), com.alranix.quqioffice.R.drawable.push);
        }
        NotificationHelper.showNotification(context, pushMsg.data.id, pushMsg.title, pushMsg.content, pushMsg.title, pendingIntent,  com.alranix.quqioffice.R.drawable.push_small, largeIcon);
    }
}
