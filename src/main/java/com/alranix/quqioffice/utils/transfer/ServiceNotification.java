/*
 * Builds and posts the ongoing download and upload progress notifications for file transfers. Each
 * direction keeps one lazily created builder in static state that is reused and changed on every
 * update, so its title and text carry over between calls. getManager fetches the system
 * NotificationManager once and registers the shared channel on first use, and both notification
 * methods call it before posting. The last non-empty speed for each direction is cached, so a
 * caller can pass "" to refresh the file count and keep the speed already shown.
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

public class ServiceNotification {
    private static NotificationCompat.Builder uploadBuilder;
    private static NotificationCompat.Builder downBuilder;
    private static NotificationManager mManager;
    private static String downSpeed;
    private static String uploadSpeed;

    private static final String CHANNEL_ID = "task_channel_id";
    private static final String CHANNEL_NAME = "task_channel_name";
    private static final int SmallIcon = R.drawable.push_small;

    /**
     * Reads mManager, so it must run only after that field is set; getManager calls it right after
     * the assignment. Below API 26 nothing is registered, because channels do not exist there.
     */
    private static void createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.enableLights(false);
            androidChannel.enableVibration(false);
            androidChannel.setVibrationPattern(new long[]{0});
            androidChannel.setSound(null, null);
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            mManager.createNotificationChannel(androidChannel);
        }
    }

    /**
     * Created once with the first context passed in; later calls return the same builder whatever
     * context they pass. setOnlyAlertOnce keeps each later update from alerting again, and tapping
     * the notification sends a broadcast to DownNotificationReceiver.
     */
    public static NotificationCompat.Builder getDownBuilder(Context context) {
        if (downBuilder == null) {
            downBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            downBuilder.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX).setOngoing(true)
                    .setSmallIcon(SmallIcon)
                    .setDefaults(64)
                    .setVibrate(new long[]{0})
                    .setSound(null)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(PendingIntent.getBroadcast(context, 1, new Intent(context, DownNotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return downBuilder;
    }

    public static Notification getDownNotification(Context context, int count, String speed) {
        downBuilder = getDownBuilder(context);
        mManager = getManager(context);

        // A count of zero or less leaves the previous title in place.
        if (count > 0) {
            downBuilder.setContentTitle("正在下载: 剩余" + count + "个文件");
        }

        // A null speed is stored too, which clears the cached value and falls through to the
        // network-status text below.
        if (!"".equals(speed)) {
            downSpeed = speed;
        }

        // With no speed yet, or a speed of "0B/s", the text shows the network state instead of a
        // rate. For example, "12KB/s" shows that rate.
        if (downSpeed == null || "0B/s".equals(downSpeed)) {
            // a network type of 0 means no connection
            downBuilder.setContentText(NetworkUtil.getNetworkType(context) == TransferConstant.NET_WORK_STATE_NONE ? "等待网络" : "正在传输");
        } else {
            downBuilder.setContentText("当前速度: " + downSpeed);
        }
        final Notification notification = downBuilder.build();
        // A fixed ID means each call replaces the posted notification rather than adding a new
        // one.
        mManager.notify(TransferConstant.DOWNLOAD_NOTIFICATION_ID, notification);
        return notification;
    }

    /**
     * Double-checked under the class lock, so concurrent first calls create the channel only once.
     */
    public static NotificationManager getManager(Context context) {
        if (mManager == null) {
            synchronized (ServiceNotification.class) {
                if (mManager == null) {
                    mManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    createChannels();
                }
            }
        }
        return mManager;
    }

    public static NotificationCompat.Builder getUploadBuilder(Context context) {
        if (uploadBuilder == null) {
            uploadBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            uploadBuilder.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX).setOngoing(true)
                    .setSmallIcon(SmallIcon)
                    .setDefaults(64)
                    .setVibrate(new long[]{0})
                    .setSound(null)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(PendingIntent.getBroadcast(context, 1, new Intent(context, UploadNotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return uploadBuilder;
    }

    /**
     * Works the same way as getDownNotification, with its own speed cache, title and notification
     * ID.
     */
    public static Notification getUploadNotification(Context context, int count, String speed) {
        uploadBuilder = getUploadBuilder(context);
        mManager = getManager(context);

        if (count > 0) {
            uploadBuilder.setContentTitle("正在上传, 剩余" + count + "个文件");
        }

        if (!"".equals(speed)) {
            uploadSpeed = speed;
        }

        if (uploadSpeed == null || "0B/s".equals(uploadSpeed)) {
            uploadBuilder.setContentText(NetworkUtil.getNetworkType(context) == TransferConstant.NET_WORK_STATE_NONE ? "等待网络" : "正在传输");
        } else {
            uploadBuilder.setContentText("当前速度: " + uploadSpeed);
        }
        final Notification notification = uploadBuilder.build();
        mManager.notify(TransferConstant.UPLOAD_NOTIFICATION_ID, notification);
        return notification;
    }
}
