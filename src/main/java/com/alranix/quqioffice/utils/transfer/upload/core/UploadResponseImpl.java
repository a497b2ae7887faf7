/*
 * Persists upload records and forwards their state changes to UI listeners on the main thread. It
 * also posts EventBus events for failures, lost login and batch operations. onStatusChanged writes
 * to the database before queueing the message, so a listener that reads the database sees the new
 * state.
 */
package com.alranix.quqioffice.utils.transfer.upload.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.utils.transfer.TransferConstant;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.exception.TransferException;
import com.alranix.quqioffice.utils.transfer.upload.callback.UploadResponse;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfoHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class UploadResponseImpl implements UploadResponse {
    /**
     * Runs on the main looper so listener callbacks happen on the UI thread. msg.obj is the shared
     * UploadInfo itself; the state at posting travels in msg.arg1, so the switch reads that rather
     * than the record's current state.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UploadInfo entity = (UploadInfo) msg.obj;
            if (entity == null) {
                return;
            }
            switch (msg.arg1) {
                case TransferState.STATE_PREPARE:
                    if (entity.getUploadListener() != null) {
                        entity.getUploadListener().onStart();
                    }
                    break;
                case TransferState.STATE_IN_PROGRESS:
                    if (entity.getUploadListener() != null) {
                        entity.getUploadListener().onLoading(entity.getProgress(), entity.getSize());
                    }
                    break;
                case TransferState.STATE_WAITING_NETWORK:
                    if (entity.getUploadListener() != null) {
                        entity.getUploadListener().onWaiteNetwork();
                    }
                    break;
                case TransferState.STATE_WAITING_WIFI:
                    if (entity.getUploadListener() != null) {
                        entity.getUploadListener().onWaiteWifi();
                    }
                    break;
                case TransferState.STATE_WAITING:
                    if (entity.getUploadListener() != null) {
                        entity.getUploadListener().onWaited();
                    }
                    break;
                case TransferState.STATE_PAUSE://暂停
                    if (entity.getUploadListener() != null) {
                        entity.getUploadListener().onPaused();
                    }
                    break;
                case TransferState.STATE_FAILED://出错
                    if (entity.getUploadListener() != null) {
                        entity.getUploadListener().onFailed();
                    }
                    //统计失败上传的文件数
                    AppPreferences.getInstance().setTransferUploadFailedNum(AppPreferences.getInstance().getTransferUploadFailedNum() + 1);

                    EventBus.getDefault().post(new CodedResult<List<UploadInfo>>(220001));
                    break;
                case TransferState.STATE_COMPLETE://完成
                    if (entity.getUploadListener() != null) {
                        entity.getUploadListener().onSuccess();
                    }
                    break;
                case TransferState.STATE_REMOVE://删除
                    if (entity.getUploadListener() != null) {
                        entity.getUploadListener().onRemoved();
                    }
                    break;
            }
        }
    };

    @Override
    public void loginLose() {
        EventBus.getDefault().post(new CodedResult<List<UploadInfo>>(101));
    }

    @Override
    public void onStatusChanged(UploadInfo entity) {
        // Records without a task id are neither saved nor announced, because the task id is what
        // identifies the database row.
        if (entity == null || entity.getTaskId() == null) {
            return;
        }
        // A removed record is deleted from the database rather than saved, so it does not come
        // back the next time records are loaded.
        if (entity.getTransferState() == TransferState.STATE_REMOVE) {
            UploadInfoHelper.deleteByTaskId(entity.getTaskId());
        } else {//入库
            UploadInfoHelper.insertOrReplace(entity);
        }

        // The message what value is the task id's hash code, so two messages for the same task
        // share it.
        Message msg = handler.obtainMessage(entity.getTaskId().hashCode());
        msg.obj = entity;
        msg.arg1 = entity.getTransferState();
        msg.sendToTarget();
    }

    @Override
    public void saveMsgToDB(UploadInfo uploadInfo) {
        if (uploadInfo == null){
            return;
        }
        UploadInfoHelper.insertOrReplace(uploadInfo);
    }

    @Override
    public void handleException(TransferException exception) {

    }
    @Override
    public void batchOperate(int type, List<UploadInfo> infos) {
        if (type == TransferConstant.BATCH_REMOVE){
            //删除
            UploadInfoHelper.batchDelete(infos);
            EventBus.getDefault().post(new CodedResult<>(10,infos));
        } else if (type == TransferConstant.BATCH_START_ALL){
            //更新
            UploadInfoHelper.batchUpdateState(infos);
            EventBus.getDefault().post(new CodedResult<>(11,infos));
        } else if (type == TransferConstant.BATCH_STOP_ALL){
            UploadInfoHelper.batchUpdateState(infos);
            EventBus.getDefault().post(new CodedResult<>(12,infos));
        }
    }
}
