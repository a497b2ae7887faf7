/*
 * Queues downloads after three gates: storage permission, then (for a single file) a server
 * size-limit check, then a mobile-data confirmation that decides each task's network level. The
 * single path runs download → requestPermission → prepareDownload → checkNetwork → startDownload.
 * The batch path runs batchDownload → batchRequestPermission → batchPrepareDownload →
 * batchStartDownload and has no size check. Both paths end by inserting rows through
 * DownloadInfoHelper and handing them to the download manager from TransferManager. The optional
 * AddQueueListener gets onCancel with a message when permission is denied or the file is too
 * large, and onComplete after the tasks are queued.
 */
package com.alranix.quqioffice.utils.transfer.download.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.UploadSizeLimit;
import com.alranix.quqioffice.util.NetworkUtil;
import com.alranix.quqioffice.utils.transfer.TransferManager;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.iterface.AddQueueListener;

import app.callback.DialogCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class DownloadBuilder {

    /**
     * Shorthand for download with no listener, so no outcome is reported to the caller.
     */
    public static void download(AppCompatActivity context, DownloadInfo downloadInfo) {
        download(context, downloadInfo, null);
    }

    /**
     * A null info returns at once without calling the listener; everything after the permission
     * request runs later, inside the subscribe callback.
     */
    public static void download(AppCompatActivity context, DownloadInfo downloadInfo, AddQueueListener addQueueListener) {
        if (downloadInfo == null) {
            return;
        }
        requestPermission(context, downloadInfo, addQueueListener);
    }

    public static void batchDownload(AppCompatActivity context, List<DownloadInfo> downLoadList) {
        batchDownload(context, downLoadList, null);
    }

    /**
     * A null or empty list does nothing, and a one-item list goes through the single path, so only
     * that case gets the size-limit check.
     */
    public static void batchDownload(AppCompatActivity context, List<DownloadInfo> downloadList, AddQueueListener addQueueListener) {
        if (downloadList == null || downloadList.size() < 1) return;

        if (downloadList.size() == 1) {
            download(context, downloadList.get(0), addQueueListener);
            return;
        }
        batchRequestPermission(context, downloadList, addQueueListener);
    }

    private static void batchRequestPermission(AppCompatActivity context, List<DownloadInfo> downloadList, AddQueueListener addQueueListener) {
        RxPermissions rxPermissions = new RxPermissions(context);
        // Both storage permissions are requested together and granted is true only if all are
        // granted; a denial reaches the listener as onCancel with a fixed message.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                batchPrepareDownload(context, downloadList, addQueueListener);
            } else {
                if (addQueueListener != null) addQueueListener.onCancel("\u65e0\u5199\u5165\u6743\u9650\uff0c\u8bf7\u91cd\u8bd5\u5e76\u5141\u8bb8");
            }
        });
    }

    private static void batchPrepareDownload(Context context, List<DownloadInfo> downloadList, AddQueueListener addQueueListener) {
        // Either dialog choice still queues the whole batch: confirm stores network level 1,
        // cancel stores 0, and onComplete fires after queueing in both cases.
        NetworkUtil.confirmDownloadOnMobile(context, new DialogCallback() {
            @Override
            public void onCancel(boolean isDisableNetwork) {
                batchStartDownload(context, downloadList, 0);
                if (addQueueListener != null) addQueueListener.onComplete();
            }

            @Override
            public void onConfirm() {
                batchStartDownload(context, downloadList, 1);
                if (addQueueListener != null) addQueueListener.onComplete();
            }
        });
    }

    /**
     * Null entries are skipped and do not advance index.
     */
    private static void batchStartDownload(Context context, List<DownloadInfo> downloadList, int networkLevel) {
        List<DownloadInfo> arrays = new ArrayList<>();
        int index = 0;
        for (DownloadInfo downloadInfo : downloadList) {
            if (downloadInfo == null) continue;
            // taskId is a String, so this appends the index as text: two infos built with taskId
            // "1700" become "17000" and "17001", so ids that started equal end up different.
            downloadInfo.setTaskId(downloadInfo.getTaskId() + index);
            // modifyTime is numeric, so it grows by the index: two items at 5000 become 5000 and
            // 5001, giving the helper queries that sort on modifyTime a fixed order.
            downloadInfo.setModifyTime(downloadInfo.getModifyTime() + index);
            downloadInfo.setNetworkLevel(networkLevel);
            downloadInfo.setTransferState(TransferState.STATE_WAITING);
            // Inserting at the front reverses the order, so the last valid item of downloadList
            // comes first in what is stored and queued.
            arrays.add(0, downloadInfo);
            index++;
        }
        // 加入数据库
        DownloadInfoHelper.addDatas(arrays);
        // The rows are already in the database, in STATE_WAITING, when the manager receives them.
        TransferManager.getDownloadManager(context).batchDownload(arrays);
    }


    private static void requestPermission(AppCompatActivity context, DownloadInfo downloadInfo, AddQueueListener addQueueListener) {
        RxPermissions rxPermissions = new RxPermissions(context);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                prepareDownload(context, downloadInfo, addQueueListener);
            } else {
                if (addQueueListener != null) addQueueListener.onCancel("\u65e0\u5199\u5165\u6743\u9650\uff0c\u8bf7\u91cd\u8bd5\u5e76\u5141\u8bb8");
            }
        });
    }

    private static void prepareDownload(Activity context, DownloadInfo downloadInfo, AddQueueListener addQueueListener) {
        // 网络类型为0时直接进入网络确认
        int curNetWorkType = NetworkUtil.getNetworkType(context);
        // With a network type of 0 the size-limit request is skipped and the flow goes straight to
        // the confirmation.
        if (curNetWorkType == 0) {
            checkNetwork(context, downloadInfo, addQueueListener);
            return;
        }

        // 检测文件大小限制
        RequestController.INSTANCE.getUploadSizeLimit(downloadInfo.quqiId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                UploadSizeLimit sizeLimit = (UploadSizeLimit) response.data;
                if (sizeLimit == null) {
                    onException(null, null);
                    return;
                }
                // A file exactly as large as the limit is allowed.
                if (sizeLimit.size >= downloadInfo.getSize()) {
                    checkNetwork(context, downloadInfo, addQueueListener);
                } else {
                    // 不开始下载任务
                    if (addQueueListener != null) {
                        // The limit is shown in whole units of 1024³ bytes by integer division:
                        // 2147483648 shows as 2, and so does 3221225471. No download starts and
                        // onComplete is not called.
                        addQueueListener.onCancel("\u6587\u4ef6\u8d85\u8fc7" + sizeLimit.size / 1024 / 1024 / 1024 + "G,\u4f20\u8f93\u5931\u8d25");
                    }
                }
            }

            @Override
            public void onFailed(int status_code, String caption) {
                checkNetwork(context, downloadInfo, addQueueListener);
            }

            @Override
            public void onException(Throwable throwable, String caption) {
                checkNetwork(context, downloadInfo, addQueueListener);
            }
        });
    }

    private static void checkNetwork(Activity context, DownloadInfo downloadInfo, AddQueueListener addQueueListener) {
        // Same dialog contract as the batch path: cancel stores network level 0, confirm stores 1,
        // and onComplete follows queueing in both cases.
        NetworkUtil.confirmDownloadOnMobile(context, new DialogCallback() {
            @Override
            public void onCancel(boolean isDisableNetwork) {
                startDownload(context, downloadInfo, 0);
                if (addQueueListener != null) addQueueListener.onComplete();
            }

            @Override
            public void onConfirm() {
                startDownload(context, downloadInfo, 1);
                if (addQueueListener != null) addQueueListener.onComplete();
            }
        });
    }

    /**
     * Unlike the batch path, the transfer state is left as the caller set it, and the info is
     * stored with a plain insert rather than insertOrReplace.
     */
    private static void startDownload(Context context, DownloadInfo downloadInfo, int networkLevel) {
        downloadInfo.setNetworkLevel(networkLevel);
        // 加入数据库
        DownloadInfoHelper.addData(downloadInfo);
        TransferManager.getDownloadManager(context).download(downloadInfo);
    }
}
