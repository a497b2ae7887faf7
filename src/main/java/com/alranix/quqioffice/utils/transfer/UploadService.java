/*
 * A foreground service that keeps uploads running and keeps the upload notification current.
 * onCreate registers with EventBus, enters the foreground with the upload notification and starts
 * listening for connectivity changes; onDestroy undoes both registrations. A start command either
 * stops the service or passes a remaining-task count on to the notification. CodedResult events 16
 * and 17 trigger a readout of the summed task speed, with 16 limited to once per second.
 */
package com.alranix.quqioffice.utils.transfer;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.alranix.quqioffice.broadcast.NetworkChangeReceiver;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.utils.transfer.upload.core.task.UploadTask;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;

import app.util2.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadService extends Service {

    public NetworkChangeReceiver networkChangeReceiver;
    /**
     * Time in milliseconds of the last throttled refresh. Starting at zero lets the first event
     * through.
     */
    private long previousTime = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Adds up the speed of every upload task that has info and sends the formatted total to the
     * upload notification. For example, tasks at 512 and 512 give 1024 before formatting.
     */
    private void getSpeed() {
        ConcurrentHashMap<String, UploadTask> maps = TransferManager.getUploadManager(this).findAllTask();
        if (maps == null) return;
        int speed = 0;
        for (UploadTask task : maps.values()) {
            UploadInfo uploadInfo = task.getUploadInfo();
            if (uploadInfo != null) {
                speed += uploadInfo.getSpeed();
            }
        }
        ServiceUtils.updateUploadSpeed(this, FileUtils.formatSpeed(speed));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logError("quqi", "UploadService onCreate: --------------");
        EventBus.getDefault().register(this);
        // Android requires a foreground service to show a notification. With progress 0 and a null
        // speed, the first notification shows only the network-status text.
        startForeground(TransferConstant.UPLOAD_NOTIFICATION_ID, TransferNotification.getUploadNotification(this, 0, null));

        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkChangeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // The null check skips unregistering when onCreate never registered the receiver.
        if (networkChangeReceiver != null) unregisterReceiver(networkChangeReceiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult event) {
        if (event == null) return;
        switch (event.code) {
            // throttled upload speed refresh
            case 16:
                // Example: with previousTime at 2000, an event at 2999 is skipped and one at 3000
                // refreshes.
                if (System.currentTimeMillis() - previousTime >= 1000L) {
                    previousTime = System.currentTimeMillis();
                    getSpeed();
                }
                break;
            // forced upload speed refresh
            case 17:
                // The forced refresh leaves previousTime untouched, so the throttle window is not
                // reset.
                getSpeed();
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logError("quqi", "UploadService onStartCommand: -------------------");
        // A null intent comes from a sticky restart after the process was killed; nothing is
        // updated then.
        if (intent != null) {
            String action = intent.getAction();
            if (TransferConstant.STOP_SERVICE.equals(action)) {
                stopForeground(true);
                stopSelf();
            } else {
                // A missing extra reads as 0.
                int number = intent.getIntExtra(TransferConstant.TASK_NUMBER, 0);
                ServiceUtils.updateUploadNotify(this, number, null);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
