/*
 * Persists each download state change and relays it to the record's listener on the main thread.
 * onStatusChanged first writes the record through DownloadInfoHelper, or deletes it on removal. It
 * then posts a message whose arg1 snapshots the state, and the main-looper handler maps that state
 * to one listener callback. batchOperate applies a batch to the store, then announces it through
 * EventBus with a per-operation code. loginLose only posts a fixed code.
 */
package com.alranix.quqioffice.utils.transfer.download.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.utils.transfer.TransferConstant;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.download.callback.DownloadResponse;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfoHelper;
import com.alranix.quqioffice.utils.transfer.exception.TransferException;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class DownResponseImpl implements DownloadResponse {

    // Dispatches transfer state changes to the task's listener on the main thread
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the same DownloadInfo passed to onStatusChanged; the state at posting is
            // carried in msg.arg1, so the switch uses that rather than the record's current state.
            DownloadInfo info = (DownloadInfo) msg.obj;
            // The record travels in obj; a message without one has nothing to report and is
            // dropped.
            if (info == null) {
                return;
            }
            switch (msg.arg1){
                // Preparing and converting both reach the listener as a start.
                case TransferState.STATE_PREPARE:
                case TransferState.STATE_CONVERTING:
                    // Each branch checks for a listener because a record may carry none; the store
                    // was already updated in onStatusChanged either way.
                    if (info.getDownloadListener() !=null) {
                        info.getDownloadListener().onStart();
                    }
                    break;
                case TransferState.STATE_IN_PROGRESS:
                    if (info.getDownloadListener() !=null) {
                        // Progress and size are read from the shared record at delivery time, so
                        // they can be newer than the state in arg1.
                        info.getDownloadListener().onLoading(info.getProgress(), info.getSize());
                    }
                    break;
                case TransferState.STATE_WAITING_NETWORK:
                    if (info.getDownloadListener() !=null) {
                        info.getDownloadListener().onWaiteNetwork();
                    }
                    break;
                case TransferState.STATE_WAITING_WIFI:
                    if (info.getDownloadListener() !=null) {
                        info.getDownloadListener().onWaiteWifi();
                    }
                    break;
                case TransferState.STATE_WAITING:
                    if (info.getDownloadListener() !=null) {
                        info.getDownloadListener().onWaited();
                    }
                    break;
                case TransferState.STATE_PAUSE:
                    if (info.getDownloadListener() !=null) {
                        info.getDownloadListener().onPaused();
                    }
                    break;
                case TransferState.STATE_FAILED:
                    if (info.getDownloadListener() !=null) {
                        info.getDownloadListener().onFailed();
                    }
                    // Failures also raise the stored failed-download count by one, e.g. 3 becomes
                    // 4, and post a coded result, even without a listener. This runs on the main
                    // thread, so successive failures are counted one after another.
                    AppPreferences.getInstance().setTransferDownloadFailedNum(AppPreferences.getInstance().getTransferDownloadFailedNum() + 1);
                    EventBus.getDefault().post(new CodedResult<>(220001));
                    break;
                case TransferState.STATE_COMPLETE:
                    if (info.getDownloadListener() !=null) {
                        info.getDownloadListener().onSuccess();
                    }
                    break;
                case TransferState.STATE_REMOVE:
                    if (info.getDownloadListener() !=null) {
                        info.getDownloadListener().onRemoved();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void loginLose() {
        // Login loss is only broadcast as a coded EventBus result for subscribers to handle.
        EventBus.getDefault().post(new CodedResult<>(101));
    }

    @Override
    public void batchOperate(int type, List<DownloadInfo> downloadInfos) {
        // Start-all and stop-all share the same store call and differ only in the posted code; an
        // unrecognised type changes nothing and posts nothing.
        if (type == TransferConstant.BATCH_REMOVE) {
            DownloadInfoHelper.batchDelete(downloadInfos);
            EventBus.getDefault().post(new CodedResult<>(13, downloadInfos));
        } else if (type == TransferConstant.BATCH_START_ALL) {
            DownloadInfoHelper.batchUpdateState(downloadInfos);
            EventBus.getDefault().post(new CodedResult<>(14, downloadInfos));
        } else if (type == TransferConstant.BATCH_STOP_ALL) {
            DownloadInfoHelper.batchUpdateState(downloadInfos);
            EventBus.getDefault().post(new CodedResult<>(15, downloadInfos));
        }
    }

    @Override
    public void onStatusChanged(DownloadInfo info) {
        // Null input is ignored before any store or handler work.
        if (info == null) {
            return;
        }
        // A removed task is deleted from the store by task id; any other state goes through
        // insertOrReplace with the whole record.
        if (info.getTransferState() != TransferState.STATE_REMOVE) {
            DownloadInfoHelper.insertOrReplace(info);
        } else {
            DownloadInfoHelper.deleteByTaskId(info.getTaskId());
        }
        // The message is tagged with the task id's hash, so the task id must not be null here or
        // hashCode throws.
        Message msg = handler.obtainMessage(info.getTaskId().hashCode());
        msg.obj = info;
        msg.arg1 = info.getTransferState();
        msg.sendToTarget();
    }

    @Override
    public void handleException(TransferException exception) {

    }
}
