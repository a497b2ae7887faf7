/*
 * A foreground service that keeps downloads running and keeps the download notification current.
 * onCreate registers with EventBus, enters the foreground with the download notification and
 * starts listening for connectivity changes; onDestroy undoes both registrations. A start command
 * either stops the service or passes a remaining-task count on to the notification. CodedResult
 * events trigger a readout of the summed task speed, limited to once per second unless forced.
 */
package com.alranix.quqioffice.utils.transfer;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.alranix.quqioffice.broadcast.NetworkChangeReceiver;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.utils.transfer.download.core.task.DownloadTask;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import app.util2.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadService extends Service {

    public NetworkChangeReceiver networkChangeReceiver;
    /**
     * Time in milliseconds of the last throttled refresh. It starts at zero, so the first
     * throttled event always refreshes.
     */
    private long previousTime = 0;

    /**
     * Adds up the speed of every task the download manager holds, skipping tasks with no info, and
     * sends the formatted total to the notification. For example, tasks at 300 and 700 give 1000
     * before formatting.
     */
    private void getSpeed() {
        ConcurrentHashMap<String, DownloadTask> maps = TransferManager.getDownloadManager(this).findAllTask();
        if (maps == null) return;
        int speed = 0;
        for (DownloadTask task : maps.values()) {
            DownloadInfo downloadInfo = task.getDownloadInfo();
            if (downloadInfo != null) {
                speed += downloadInfo.getSpeed();
            }
        }
        ServiceUtils.updateDownSpeed(this, FileUtils.formatSpeed(speed));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logError("quqi", "DownloadService onCreate: --------------");
        EventBus.getDefault().register(this);
        // Android requires a foreground service to show a notification. With progress 0 no title
        // is set, and with a null speed the stored speed is cleared, so the first notification
        // shows only the network-status text.
        startForeground(TransferConstant.DOWNLOAD_NOTIFICATION_ID, TransferNotification.getDownNotification(this, 0, null));

        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        // This literal is the same action as ConnectivityManager.CONNECTIVITY_ACTION, which
        // TransferJobService uses by name.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        LogUtils.log("DownloadService onDestroy: ------------");
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (networkChangeReceiver != null) unregisterReceiver(networkChangeReceiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult event) {
        if (event == null) return;
        switch (event.code) {
            // throttled download speed refresh
            case 18:
                // Example: previousTime is 5000; an event at 5400 is skipped (400 < 1000), and an
                // event at 6000 refreshes and sets previousTime to 6000.
                if (System.currentTimeMillis() - previousTime >= 1000L) {
                    previousTime = System.currentTimeMillis();
                    getSpeed();
                }
                break;
            // forced download speed refresh
            case 19:
                // The forced refresh bypasses the throttle and leaves previousTime unchanged, so
                // the next throttled event is timed from the last throttled refresh.
                getSpeed();
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logError("quqi", "DownloadService onStartCommand: -------------------");
        // The intent is null when the system restarts the sticky service after its process was
        // killed; nothing is updated then.
        if (intent != null) {
            String action = intent.getAction();
            if (TransferConstant.STOP_SERVICE.equals(action)) {
                // Passing true removes the foreground notification as well as leaving the
                // foreground state.
                stopForeground(true);
                stopSelf();
            } else {
                // A missing extra reads as 0.
                int number = intent.getIntExtra(TransferConstant.TASK_NUMBER, 0);
                ServiceUtils.updateDownNotify(this, number, null);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
