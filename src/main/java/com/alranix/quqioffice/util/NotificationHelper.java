/*
 * Posts notifications on the channel "task_channel_id" and updates the launcher badge through
 * ShortcutBadger. getNotificationManager fetches the system manager once and, on Android O and
 * later, creates the channel in the same step. Every post goes through it before notify. Each
 * showNotification builds a fresh builder held in a static field, then fills in text, icons,
 * sound, intent and a BigTextStyle. It posts under the caller's id, so reusing an id replaces the
 * earlier notification.
 */
package com.alranix.quqioffice.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alranix.quqioffice.session.LaunchState;

import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationHelper {
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder builder;

    private static Random random = new Random();

    /**
     * Must run only after notificationManager is assigned, which getNotificationManager does just
     * before calling it.
     */
    private static void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "task_channel_id";
            CharSequence name = "task_channel_name";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    public static NotificationCompat.Builder createBuilder(Context context) {
        // The channel id must match the one createChannel registers. On Android O and later, the
        // channel's DEFAULT importance governs rather than PRIORITY_MAX.
        builder = new NotificationCompat.Builder(context, "task_channel_id");
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setAutoCancel(true);
        return builder;
    }

    public static NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            // The second null test inside the lock lets only the first thread fetch the manager
            // and create the channel.
            synchronized (NotificationHelper.class) {
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    createChannel();
                }
            }
        }
        return notificationManager;
    }

    public static void cancelAll(Context context) {
        notificationManager = getNotificationManager(context);
        notificationManager.cancelAll();
    }

    public static void showNotification(Context context, int notificationId,
                                        String contentTitle, String contentText,
                                        String contentSubText, PendingIntent contentIntent,
                                        int icon, Bitmap largeIcon) {
        NotificationHelper.builder = createBuilder(context);
        notificationManager = getNotificationManager(context);

        NotificationHelper.builder.setContentTitle(contentTitle);
        NotificationHelper.builder.setContentText(contentText);
        NotificationHelper.builder.setSubText(contentSubText);
        NotificationHelper.builder.setSmallIcon(icon);
        NotificationHelper.builder.setLargeIcon(largeIcon);
        NotificationHelper.builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        NotificationHelper.builder.setContentIntent(contentIntent);
        // Applied only above API 21, so Lollipop and older keep the default visibility.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            NotificationHelper.builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(contentText);
        NotificationHelper.builder.setStyle(bigTextStyle);
        Notification notification = NotificationHelper.builder.build();
        // The first notification with unread > 0 applies the real count and sets
        // LaunchState.badgeApplied. While that flag stays true, later ones apply 0. With no
        // unread, the badge is left as is.
        int unreadNum = AppPreferences.getInstance().getDynamicUnread();
        if (unreadNum > 0) {
            if (LaunchState.getInstance().badgeApplied) {
                ShortcutBadger.applyNotification(context, notification, 0);
            } else {
                LaunchState.getInstance().badgeApplied = true;
                ShortcutBadger.applyNotification(context, notification, unreadNum);
            }
        }

        // Posting under an id that is already shown updates that notification in place.
        notificationManager.notify(notificationId, notification);
    }
}
