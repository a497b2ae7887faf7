/*
 * Uploads a single file in two server steps. applyUpload asks the server for an upload slot and
 * copies the returned node, URL, token and group onto the shared UploadInfo. processData then
 * reads the first file entry and either finishes at once or hands off to startLoopUpload.
 * startLoopUpload and startUpload call each other: each successful upload response updates the
 * entry through the delegate and loops back, until the entry's status reads 3 or a request fails.
 * Outcomes go out through UploadDelegate and UploadResponse, and stop cancels whichever request
 * tracker holds.
 */
package com.alranix.quqioffice.utils.transfer.upload.core.task.upload;

import android.text.TextUtils;

import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.core.HttpController;
import com.alranix.quqioffice.http.core.HttpTracker;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.iterface.UploadCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.UploadFileRes;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.exception.TransferException;
import com.alranix.quqioffice.utils.transfer.upload.callback.UploadResponse;
import com.alranix.quqioffice.utils.transfer.upload.core.task.UploadDelegate;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadApplyRes;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;

import app.util2.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

// 旧版本上传
public class OldUpload implements BaseUpload {

    private UploadInfo uploadInfo;
    /**
     * Handle of the latest request. Each apply or upload call replaces it, so stop can cancel only
     * the request currently in flight.
     */
    private HttpTracker tracker;
    private UploadResponse uploadResponse;
    private UploadDelegate delegate;

    public OldUpload(UploadInfo uploadInfo, UploadResponse uploadResponse, UploadDelegate delegate) {
        this.uploadInfo = uploadInfo;
        this.uploadResponse = uploadResponse;
        this.delegate = delegate;
    }


    @Override
    public void start() {
        applyUpload();
    }


    //申请上传访问权限
    public void applyUpload() {
        // Returns with no callback when there is no info or the transfer is no longer in progress,
        // so a paused task is not restarted here.
        if (uploadInfo == null) {
            return;
        }
        if (!TransferState.isInProgress(uploadInfo.getTransferState())) {
            return;
        }
        tracker = RequestController.INSTANCE.applyUpload(uploadInfo, new HttpCallback<UploadApplyRes>() {
            @Override
            public void onSuccess(ESResponse<UploadApplyRes> response, boolean isFromCache) {
                UploadApplyRes data = response.data;
                // An empty file list is treated as a failure because processData reads element 0
                // unconditionally.
                if (data == null || !(data.filesRes != null && data.filesRes.size() >= 1)) {
                    delegate.errorCallback(null, TransferException.EXCEPTION_OTHER);
                    return;
                }
                // These values live on the shared UploadInfo, which startUpload later hands to
                // RequestController.
                uploadInfo.setNodeId(data.nodeId);
                uploadInfo.setUrl(data.url);
                uploadInfo.setToken(data.token);
                uploadInfo.setGroupId(data.groupId);
                processData(data.filesRes);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                reportFailure(errorCode, errorMsg);
            }

            @Override
            public void onException(Throwable throwable, String errorMsg) {
                delegate.errorCallback(throwable, TransferException.EXCEPTION_OTHER);
            }

        });
    }


    /**
     * An expired login goes only to uploadResponse.loginLose, with no errorCallback. A non-empty
     * server message is stored with its code and reported as a showable service error. Anything
     * else becomes a generic error.
     */
    private void reportFailure(int errorCode, String errorMsg) {
        if (errorCode == HttpController.LOGIN_INVALID) {
            uploadResponse.loginLose();
        } else if (!TextUtils.isEmpty(errorMsg)) {
            uploadInfo.setErrMsg(errorMsg);
            uploadInfo.setErrorCode(errorCode);
            delegate.errorCallback(null, TransferException.EXCEPTION_SHOW_SERVICE_ERROR);
        } else {
            delegate.errorCallback(new IllegalArgumentException(), TransferException.EXCEPTION_OTHER);
        }
    }

    //处理服务器返回的上传数据
    public void processData(List<UploadApplyRes.FileMsg> res) {
        if (uploadInfo == null) {
            return;
        }
        // Clearing first makes a repeated apply replace the entry rather than append. Only element
        // 0 is examined, and only type 0 proceeds; any other type returns here with the list left
        // empty and no callback.
        uploadInfo.getFileMsgs().clear();
        UploadApplyRes.FileMsg fileMsg = res.get(0);
        if (fileMsg.type == 0) {  //原文件
            LogUtils.logError("quqi", "processData call: ------------------origin uploadId = " + fileMsg.uploadId);
            uploadInfo.setUploadId(fileMsg.uploadId);
            // Resumes from the server's offset, which startUpload then uses as its progress
            // baseline.
            uploadInfo.setProgress(fileMsg.offset);
            // This is the same finished status that startLoopUpload checks, but here it ends the
            // task before any bytes are sent.
            if (fileMsg.status == 3) {
                delegate.deleteTempFile();
                delegate.successCallback();
            } else {
                File file = new File(uploadInfo.getPath());
                // The entry is added and persisted only when the path is an existing regular file.
                // A missing file or a directory ends with EXCEPTION_FILE_NOT_EXIST.
                if (file.exists() && file.isFile()) {
                    uploadInfo.getFileMsgs().add(fileMsg);
                    uploadResponse.saveMsgToDB(uploadInfo);
                    startLoopUpload();
                } else {
                    delegate.errorCallback(null, TransferException.EXCEPTION_FILE_NOT_EXIST);
                }
            }
        }
    }


    //轮询上传
    public void startLoopUpload() {
        // Expects processData to have added an entry, since calling get(0) on an empty list throws
        // IndexOutOfBoundsException.
        if (uploadInfo == null) {
            return;
        }
        UploadApplyRes.FileMsg fileMsg = uploadInfo.getFileMsgs().get(0);
        if (fileMsg.status == 3) {  //上传成功
            delegate.successCallback();
            return;
        }
        LogUtils.logError("quqi", "startLoopUpload: ------current:" + fileMsg.type);
        LogUtils.logError("quqi", "startLoopUpload: ------uploadId:" + fileMsg.uploadId);
        // Copies the id held on UploadInfo into the entry, keeping it equal to the one set in
        // processData.
        fileMsg.uploadId = uploadInfo.getUploadId();
        // The entry type becomes the current index, which selects the counter that the progress
        // callback advances.
        uploadInfo.setCurrentIndex(fileMsg.type);
        startUpload();
    }


    //上传
    public void startUpload() {
        if (uploadInfo == null) {
            return;
        }
        if (!TransferState.isInProgress(uploadInfo.getTransferState())) {
            return;
        }
        // These baselines are taken before the request because progress reports only the bytes
        // sent by this request. For example, an offset of 4,194,304 plus a currentSize of 65,536
        // gives 4,259,840.
        long startProgress = uploadInfo.getProgress();
        long startCompressProgress = uploadInfo.getCompressProgress();
        long startThumbProgress = uploadInfo.getThumbProgress();
        tracker = RequestController.INSTANCE.startUpload(uploadInfo, new UploadCallback<UploadFileRes>() {

            @Override
            public void onSuccess(ESResponse<UploadFileRes> response, boolean isFromCache) {
                // On success the entry is updated through the delegate and the loop re-enters
                // startLoopUpload, which decides whether to send again or finish.
                if (response.err == HttpController.RESPONSE_SUCCESS) {
                    delegate.updateFileMsg(uploadInfo.getCurrentIndex());
                    UploadFileRes data = response.data;
                    if (!TextUtils.isEmpty(data.quqiId)) {
                        uploadInfo.setQuqiId(data.quqiId);
                    }
                    if (!TextUtils.isEmpty(data.nodeId)) {
                        uploadInfo.setNodeId(data.nodeId);
                    }
                    startLoopUpload();
                } else {
                    if (!TextUtils.isEmpty(response.msg)) {
                        uploadInfo.setErrMsg(response.msg);
                        delegate.errorCallback(null, TransferException.EXCEPTION_SHOW_SERVICE_ERROR);
                    } else {
                        delegate.errorCallback(new IllegalArgumentException(), TransferException.EXCEPTION_OTHER);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                reportFailure(errorCode, errorMsg);
            }

            @Override
            public void onException(Throwable throwable, String errorMsg) {
                delegate.errorCallback(throwable, TransferException.EXCEPTION_OTHER);
            }

            @Override
            public void onSameData() {
            }

            @Override
            public void progress(long currentSize, long totalSize, boolean done) {
                // Ignores late callbacks after a pause or stop; otherwise the STATE_IN_PROGRESS
                // set below would undo it.
                if (!TransferState.isInProgress(uploadInfo.getTransferState())) {
                    return;
                }

                // Bytes are flowing, so the network retry count starts over.
                uploadInfo.setNetworkRetry(0);
                // Indexes 0 and 1 advance the main progress, 3 advances the compress progress, and
                // any other index advances the thumbnail progress.
                if (uploadInfo.getCurrentIndex() == 1 || uploadInfo.getCurrentIndex() == 0) {
                    uploadInfo.setProgress(startProgress + currentSize);
                } else if (uploadInfo.getCurrentIndex() == 3) {
                    uploadInfo.setCompressProgress(startCompressProgress + currentSize);
                } else {
                    uploadInfo.setThumbProgress(startThumbProgress + currentSize);
                }
                uploadInfo.setTransferState(TransferState.STATE_IN_PROGRESS);
                long nowSecond = System.currentTimeMillis();
                // Samples speed at most once per 1000 ms window. For example, a total of 3,000,000
                // against a pSize of 2,000,000 gives a speed of 1,000,000; the first sample, with
                // pSize at 0, gives 0. The event is posted once per window, while onStatusChanged
                // fires on every callback.
                if ((nowSecond - uploadInfo.getPreviousTime()) >= 1000) {
                    uploadInfo.setPreviousTime(nowSecond);
                    if (uploadInfo.getpSize() <= 0) {
                        uploadInfo.setSpeed(0);
                    } else {
                        uploadInfo.setSpeed(uploadInfo.getTotalProgress() - uploadInfo.getpSize());
                    }
                    uploadInfo.setpSize(uploadInfo.getTotalProgress());
                    EventBus.getDefault().post(new CodedResult<>(16));
                }
                uploadResponse.onStatusChanged(uploadInfo);
            }

        });
    }

    @Override
    public void stop() {
        // Only cancels the request; the transfer state is left unchanged here.
        if (tracker != null) {
            HttpController.INSTANCE.cancelRequest(tracker);
        }
    }

    @Override
    public void delete() {

    }

}
