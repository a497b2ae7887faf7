/*
 * A static access point for the upload and download managers and for network-change handling. The
 * getters create each manager lazily from a TransferConf and keep it in a static field, so the
 * conf given on the first call wins and confs given later are ignored. onNetworkChange stores the
 * new state and restarts an 800 ms countdown. Both managers are told the state only when no
 * further change arrives within that window.
 */
package com.alranix.quqioffice.utils.transfer;

import android.content.Context;
import android.os.CountDownTimer;

import com.alranix.quqioffice.utils.transfer.config.TransferConf;
import com.alranix.quqioffice.utils.transfer.download.DownloadManagerImpl;
import com.alranix.quqioffice.utils.transfer.download.callback.DownloadManager;
import com.alranix.quqioffice.utils.transfer.upload.UploadManagerImpl;
import com.alranix.quqioffice.utils.transfer.upload.callback.UploadManager;

import app.util2.LogUtils;

public class TransferManager {

    public static UploadManager uploadManager;

    public static DownloadManager downloadManager;

    public static CountDownTimer downTimer;

    /**
     * The latest network state. It is read when the timer finishes, so a burst of changes reports
     * only its last value.
     */
    public static int state;

    /**
     * get download manager by using default download manager conf
     */
    public static DownloadManager getDownloadManager(final Context context) {
        return getDownloadManager(context, TransferConf.getDownloadConfig());
    }

    /**
     * get upload manager by using default UploadManager manager conf
     */
    public static UploadManager getUploadManager(final Context context) {
        return getUploadManager(context, TransferConf.getUploadConfig());
    }

    /**
     * get download manager by conf
     */
    public static DownloadManager getDownloadManager(final Context context, final TransferConf conf) {
        // Once the manager exists, the conf argument is ignored.
        if (downloadManager == null) {
            downloadManager = DownloadManagerImpl.getInstance(context, conf);
        }
        return downloadManager;
    }

    /**
     * get upload manager by conf
     */
    public static UploadManager getUploadManager(final Context context, final TransferConf conf) {
        if (uploadManager == null) {
            uploadManager = UploadManagerImpl.getInstance(context, conf);
        }
        return uploadManager;
    }


    /**
     * 启动传输
     *
     * @param context context
     */
    public static void launcherTransfer(final Context context) {
        // Calling the getters only creates and caches both managers; nothing else is started here.
        TransferManager.getUploadManager(context);
        TransferManager.getDownloadManager(context);
    }

    /**
     * 停止传输
     *
     * @param context context
     */
    public static void stopTransfer(final Context context) {
        // Both managers are stopped with the same flag, uploads first.
        TransferManager.getUploadManager(context).stopAll(true);
        TransferManager.getDownloadManager(context).stopAll(true);
    }

    /**
     * 网络监听
     *
     * @param context context
     */
    public static void onNetworkChange(final Context context, int state) {
        TransferManager.state = state;
        initDownTimer(context);
    }

    public static void initDownTimer(final Context context) {
        if (downTimer == null) {
            // One 800 ms period with nothing done on ticks, so only onFinish matters.
            // CountDownTimer posts through a Handler, so the first call must come from a thread
            // with a Looper, such as the main thread. The context captured here is the one from
            // the first call and is used for every later run.
            downTimer = new CountDownTimer(800, 800) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    downTimer.cancel();
                    LogUtils.logError("quqi", "onFinish: ------------------------state: " + state);
                    TransferManager.getUploadManager(context).onNetworkChange(state);
                    TransferManager.getDownloadManager(context).onNetworkChange(state);
                }
            };
            downTimer.start();
        } else {
            // Restarting debounces changes. For example, a change at 0 ms and another at 500 ms
            // restart the timer, so it fires at 1300 ms with the second state only.
            downTimer.cancel();
            downTimer.start();
        }
    }
}
