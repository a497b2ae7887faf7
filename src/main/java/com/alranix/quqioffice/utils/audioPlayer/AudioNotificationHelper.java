/*
 * Keeps one ongoing audio-player notification in static fields: a builder, a manager, the last
 * built Notification, and its expanded and collapsed RemoteViews. showNotification must run first.
 * It creates fresh RemoteViews, wires the previous, next and start buttons to OPERATION_ACTION
 * broadcasts with codes 1 to 3, then builds and posts the notification under NOTIFICATION_ID.
 * updatePlayState, setControlsEnabled and setTrackInfo change the stored RemoteViews and re-post
 * the stored Notification. They return silently while manager or notification is null, which is
 * the case before the first show and after release.
 */
package com.alranix.quqioffice.utils.audioPlayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.alranix.quqioffice.R;

public class AudioNotificationHelper {

    /**
     * Set only through getNotificationManager, so the channel is created the first time it is
     * obtained.
     */
    private static NotificationManager manager;

    private static Notification notification;

    private static NotificationCompat.Builder builder;

    private static RemoteViews expandedViews;

    private static RemoteViews collapsedViews;

    /**
     * Built once. Later calls return the same builder even for another context, so the content
     * intent and alert settings come from the first call.
     */
    public static NotificationCompat.Builder getBuilder(Context context) {
        if (builder == null) {
            Intent intent = new Intent(AudioPlayerConstants.OPERATION_ACTION);
            // Tapping the notification body sends operation code 0.
            intent.putExtra(AudioPlayerConstants.OPERATION_EXTRA, 0);

            builder = new NotificationCompat.Builder(context, "quqi_audio_player_channel_id");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            }

            // Ongoing, no vibration, no sound and setOnlyAlertOnce together keep the repeated
            // re-posts from the update methods from alerting the user.
            builder.setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_file_type_audio)
                    .setDefaults(64)
                    .setVibrate(new long[]{0})
                    .setSound(null)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return builder;
    }

    public static NotificationManager getNotificationManager(Context context) {
        if (manager == null) {
            synchronized (AudioNotificationHelper.class) {
                if (manager == null) {
                    manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // createChannel reads the manager field, so it must run after this assignment.
                    createChannel();
                }
            }
        }
        return manager;
    }

    public static Notification showNotification(Context context) {
        // Each call replaces the views from any earlier show, so later updates touch only these
        // new instances.
        expandedViews = new RemoteViews(context.getPackageName(), R.layout.audio_player_notification_layout);
        collapsedViews = new RemoteViews(context.getPackageName(), R.layout.audio_player_notification_collapse_layout);

        // 默认禁用按钮
        setControlsEnabled(false);

        Intent startPreviousIntent = new Intent(AudioPlayerConstants.OPERATION_ACTION);
        startPreviousIntent.putExtra(AudioPlayerConstants.OPERATION_EXTRA, 1);
        // The three intents differ only in extras, which PendingIntent matching ignores, so the
        // distinct request codes 1, 2 and 3 keep them apart. FLAG_CANCEL_CURRENT replaces any
        // earlier one so the new extras take effect.
        PendingIntent btPreviousIntent = PendingIntent.getBroadcast(context, 1, startPreviousIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        expandedViews.setOnClickPendingIntent(R.id.iv_previous, btPreviousIntent);
        collapsedViews.setOnClickPendingIntent(R.id.iv_previous, btPreviousIntent);

        Intent startNextIntent = new Intent(AudioPlayerConstants.OPERATION_ACTION);
        startNextIntent.putExtra(AudioPlayerConstants.OPERATION_EXTRA, 2);
        PendingIntent btNextIntent = PendingIntent.getBroadcast(context, 2, startNextIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        expandedViews.setOnClickPendingIntent(R.id.iv_next, btNextIntent);
        collapsedViews.setOnClickPendingIntent(R.id.iv_next, btNextIntent);

        Intent startStateIntent = new Intent(AudioPlayerConstants.OPERATION_ACTION);
        startStateIntent.putExtra(AudioPlayerConstants.OPERATION_EXTRA, 3);
        PendingIntent btStartIntent = PendingIntent.getBroadcast(context, 3, startStateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        expandedViews.setOnClickPendingIntent(R.id.iv_start, btStartIntent);
        collapsedViews.setOnClickPendingIntent(R.id.iv_start, btStartIntent);

        builder = getBuilder(context);
        manager = getNotificationManager(context);

        builder.setSmallIcon(R.drawable.ic_file_type_audio)
                .setCustomContentView(collapsedViews)
                .setCustomBigContentView(expandedViews);
        // The stored object is what every later update re-posts under the same id.
        notification = builder.build();
        manager.notify(AudioPlayerConstants.NOTIFICATION_ID, notification);
        return notification;
    }

    /**
     * Both views end up with the same mapping: true shows the play icon and false shows the pause
     * icon.
     */
    public static void updatePlayState(boolean isPlaying) {
        if (manager == null || notification == null) {
            return;
        }
        if (expandedViews != null) {
            expandedViews.setImageViewResource(R.id.iv_start, isPlaying ? R.drawable.audio_player_play_icon : R.drawable.audio_player_pause_icon);
        }
        if (collapsedViews != null) {
            collapsedViews.setImageViewResource(R.id.iv_start, !isPlaying ? R.drawable.audio_player_pause_icon : R.drawable.audio_player_play_icon);
        }
        manager.notify(AudioPlayerConstants.NOTIFICATION_ID, notification);
    }

    /**
     * Builder and RemoteViews are kept. Update calls become no-ops until showNotification runs
     * again.
     */
    public static void release() {
        manager = null;
        notification = null;
    }

    /**
     * Channels exist only from Android O. The id string must match the one given to the builder.
     */
    private static void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("quqi_audio_player_channel_id", "quqi_audio_player_channel_name",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Also swaps the start icon between the pause icon and its disabled variant, so enabling
     * always shows pause until updatePlayState changes it.
     */
    public static void setControlsEnabled(boolean enabled) {
        if (manager == null || notification == null) {
            return;
        }
        if (expandedViews != null) {
            expandedViews.setBoolean(R.id.iv_previous, "setEnabled", enabled);
            expandedViews.setBoolean(R.id.iv_next, "setEnabled", enabled);
            expandedViews.setBoolean(R.id.iv_start, "setEnabled", enabled);
            expandedViews.setImageViewResource(R.id.iv_start, enabled ? R.drawable.audio_player_pause_icon : R.drawable.audio_player_pause_icon_disable);
        }
        if (collapsedViews != null) {
            collapsedViews.setBoolean(R.id.iv_previous, "setEnabled", enabled);
            collapsedViews.setBoolean(R.id.iv_next, "setEnabled", enabled);
            collapsedViews.setBoolean(R.id.iv_start, "setEnabled", enabled);
            collapsedViews.setImageViewResource(R.id.iv_start, !enabled ? R.drawable.audio_player_pause_icon_disable : R.drawable.audio_player_pause_icon);
        }
        manager.notify(AudioPlayerConstants.NOTIFICATION_ID, notification);
    }

    /**
     * An empty name becomes the loading placeholder, and the author is always that placeholder.
     */
    public static void setTrackName(String name) {
        setTrackInfo(TextUtils.isEmpty(name) ? "获取中..." : name, "获取中...");
    }

    /**
     * Empty name or author becomes the unknown text. Both views get the same strings.
     */
    public static void setTrackInfo(String name, String author) {
        if (manager == null || notification == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            name = "未知";
        }
        if (TextUtils.isEmpty(author)) {
            author = "未知";
        }
        if (expandedViews != null) {
            expandedViews.setTextViewText(R.id.tv_name, name);
            expandedViews.setTextViewText(R.id.tv_author, author);
        }
        if (collapsedViews != null) {
            collapsedViews.setTextViewText(R.id.tv_name, name);
            collapsedViews.setTextViewText(R.id.tv_author, author);
        }
        manager.notify(AudioPlayerConstants.NOTIFICATION_ID, notification);
    }
}
