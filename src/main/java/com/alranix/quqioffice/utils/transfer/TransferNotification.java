/*
 * Builds and posts the ongoing download and upload notifications. Each kind keeps one builder,
 * created on first use and reused for every update, plus its last known speed string.
 * getDownNotification and getUploadNotification set the title and text, post the result under that
 * kind's fixed ID, and return it so a service can also pass it to startForeground. getManager
 * obtains the NotificationManager once and, on Android 8.0 and above, creates the shared quiet
 * channel that both builders post to.
 */
package com.alranix.quqioffice.utils.transfer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.broadcast.DownNotificationReceiver;
import com.alranix.quqioffice.broadcast.UploadNotificationReceiver;
import com.alranix.quqioffice.util.NetworkUtil;

public class TransferNotification {

    /**
     * The cached system service. getManager assigns it before calling createChannels, which uses
     * it.
     */
    private static NotificationManager mManager;
    private static final int SmallIcon = R.drawable.push_small;
    private static final String CHANNEL_ID = "task_channel_id";
    private static final String CHANNEL_NAME = "task_channel_name";

    private static NotificationCompat.Builder downBuilder;
    private static String downSpeed;
    private static NotificationCompat.Builder uploadBuilder;
    private static String uploadSpeed;

    /**
     * Called only from getManager. Below Android 8.0 no channel is needed, and the builders' own
     * sound and vibration settings apply instead.
     */
    private static void createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create android channel
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Sets whether notifications posted to this channel should display notification lights
            mChannel.enableLights(false);
            // Sets whether notification posted to this channel should vibrate.
            mChannel.enableVibration(false);
            // Sets the vibration pattern for notifications posted to this channel
            mChannel.setVibrationPattern(new long[]{0});
            // A null sound keeps the frequent progress updates silent on channels.
            mChannel.setSound(null,null);
            // Sets whether notifications posted to this channel appear on the lockscreen or not
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            // Creating a channel whose ID already exists does not change its sound or importance,
            // so changing those settings here only reaches users who do not yet have this channel
            // ID.
            mManager.createNotificationChannel(mChannel);
        }

    }

    public static NotificationCompat.Builder getDownBuilder(final Context context) {
        // The builder is created once with the first context passed in; later contexts are
        // ignored.
        if (downBuilder == null) {
            downBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            downBuilder.setWhen(System.currentTimeMillis());
            downBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            downBuilder.setOngoing(true);
            downBuilder.setSmallIcon(SmallIcon);
            downBuilder.setDefaults(64);
            downBuilder.setVibrate(new long[]{0});
            downBuilder.setSound(null);
            // With only-alert-once set, repeated posts under the same ID update the notification
            // without alerting again.
            downBuilder.setOnlyAlertOnce(true);
            Intent nIntent = new Intent(context, DownNotificationReceiver.class);
            // Download and upload both use request code 1, but their intents target different
            // receiver classes, so the two PendingIntents stay distinct.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, nIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            downBuilder.setContentIntent(pendingIntent);
        }
        return downBuilder;
    }

    public static Notification getDownNotification(final Context context, int progress, String speed) {
        downBuilder = getDownBuilder(context);
        mManager = getManager(context);
        String title;
        // A count of zero or less keeps the previous title, so the first notification, built with
        // 0, has no title.
        if (progress > 0) {
            title = "正在下载: 剩余" + progress + "个文件";
            downBuilder.setContentTitle(title);
        }
        // Speed handling: an empty string keeps the stored speed, null clears it, and any other
        // value replaces it. For example, "1.2MB/s" followed by "" still shows 1.2MB/s, while a
        // later null falls back to the status text.
        if (!"".equals(speed)) {
            downSpeed = speed;
        }
        String content;
        // With no speed, or "0B/s", the text shows waiting-for-network when NetworkUtil reports no
        // network, and in-transfer otherwise.
        if (downSpeed == null || "0B/s".equals(downSpeed)) {
            content = NetworkUtil.getNetworkType(context) == TransferConstant.NET_WORK_STATE_NONE ? "等待网络" : "正在传输";
        } else {
            content = "当前速度: " + downSpeed;
        }
        downBuilder.setContentText(content);

        Notification notification = downBuilder.build();
        // Posting here as well as returning the notification lets callers outside a service
        // refresh it without calling startForeground.
        mManager.notify(TransferConstant.DOWNLOAD_NOTIFICATION_ID, notification);
        return notification;
    }

    public static NotificationManager getManager(final Context context) {
        if (mManager == null) {
            synchronized (TransferNotification.class) {
                // Checked again under the lock, so two threads racing on first use create the
                // channel only once.
                if (mManager == null) {
                    mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    createChannels();
                }
            }
        }
        return mManager;
    }

    public static NotificationCompat.Builder getUploadBuilder(final Context context) {
        if (uploadBuilder == null) {
            uploadBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            uploadBuilder.setWhen(System.currentTimeMillis());
            uploadBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            uploadBuilder.setOngoing(true);
            uploadBuilder.setSmallIcon(SmallIcon);
            uploadBuilder.setDefaults(64);
            uploadBuilder.setVibrate(new long[]{0});
            uploadBuilder.setSound(null);
            uploadBuilder.setOnlyAlertOnce(true);
            Intent nIntent = new Intent(context, UploadNotificationReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, nIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            uploadBuilder.setContentIntent(pendingIntent);
        }
        return uploadBuilder;
    }

    /**
     * Works the same way as getDownNotification, but with the upload builder, the upload speed,
     * the upload receiver and UPLOAD_NOTIFICATION_ID, so the two notifications never overwrite
     * each other.
     */
    public static Notification getUploadNotification(final Context context, int progress, String speed) {
        uploadBuilder = getUploadBuilder(context);
        mManager = getManager(context);
        String title;
        if (progress > 0) {
            title = "正在上传, 剩余" + progress + "个文件";
            uploadBuilder.setContentTitle(title);
        }
        if (!"".equals(speed)) {
            uploadSpeed = speed;
        }
        String content;
        if (uploadSpeed == null || "0B/s".equals(uploadSpeed)) {
            content = NetworkUtil.getNetworkType(context) == TransferConstant.NET_WORK_STATE_NONE ? "等待网络" : "正在传输";
        } else {
            content = "当前速度: " + uploadSpeed;
        }
        uploadBuilder.setContentText(content);

        Notification notification = uploadBuilder.build();
        mManager.notify(TransferConstant.UPLOAD_NOTIFICATION_ID, notification);
        return notification;
    }

}
