/*
 * Starts, updates and stops UploadService and DownloadService, and refreshes their notifications
 * through TransferNotification. Each start records in a static flag whether it succeeded. Updates
 * and stops do nothing unless that flag is set, and a stop clears the flag before it sends the
 * stop request.
 */
package com.alranix.quqioffice.utils.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.util2.LogUtils;

/**
 * Starts, updates and stops the two foreground transfer services. The services read the
 * remaining-file count from TASK_NUMBER and stop on STOP_SERVICE.
 */
public class ServiceUtils {

    /**
     * Only the start methods set these and only the stop methods clear them, so they reflect the
     * last call made here, not the service itself.
     */
    private static boolean uploadRunning;
    private static boolean downRunning;

    public static void startUploadService(Context context, int number) {
        // Starting again while the service runs delivers the new count to the same service.
        uploadRunning = startService(context, new Intent(context, UploadService.class), number);
    }

    public static void startDownService(Context context, int number) {
        downRunning = startService(context, new Intent(context, DownloadService.class), number);
    }

    public static void stopUploadService(Context context) {
        // The flag is cleared before the request is sent, so calling stop a second time does
        // nothing.
        if (!uploadRunning) return;
        uploadRunning = false;
        stopService(context, new Intent(context, UploadService.class));
    }

    public static void stopDownService(Context context) {
        if (!downRunning) return;
        downRunning = false;
        stopService(context, new Intent(context, DownloadService.class));
    }

    /**
     * Only a running service gets the new count.
     */
    public static void updateUploadNumber(Context context, int number) {
        if (!uploadRunning) return;
        // Reuses the start path, so the count arrives as TASK_NUMBER in the service's next start
        // intent; a failure here leaves the flag unchanged.
        startService(context, new Intent(context, UploadService.class), number);
    }

    public static void updateDownNumber(Context context, int number) {
        if (!downRunning) return;
        startService(context, new Intent(context, DownloadService.class), number);
    }

    public static void updateUploadNotify(Context context, int number, String speed) {
        TransferNotification.getUploadNotification(context, number, speed);
    }

    public static void updateDownNotify(Context context, int number, String speed) {
        TransferNotification.getDownNotification(context, number, speed);
    }

    /**
     * A count of 0 keeps the title; only the speed line changes.
     */
    public static void updateUploadSpeed(Context context, String speed) {
        TransferNotification.getUploadNotification(context, 0, speed);
    }

    public static void updateDownSpeed(Context context, String speed) {
        TransferNotification.getDownNotification(context, 0, speed);
    }

    private static boolean startService(Context context, Intent intent, int number) {
        if (context == null) return false;
        intent.putExtra(TransferConstant.TASK_NUMBER, number);
        try {
            // From API 26 on, services are started as foreground services; earlier versions use
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
            // true means only that the start request was accepted.
            return true;
        } catch (Exception e) {
            LogUtils.logError("quqi", "startService: " + e.getMessage());
            return false;
        }
    }

    private static void stopService(Context context, Intent intent) {
        if (context == null) return;
        // The stop is sent as an intent carrying STOP_SERVICE, so the service handles its own
        // shutdown.
        intent.setAction(TransferConstant.STOP_SERVICE);
        try {
            context.startService(intent);
        } catch (Exception e) {
            // A background app may not start services; stopping directly also removes the
            // foreground notification.
            intent.setAction(null);
            context.stopService(intent);
        }
    }
}
