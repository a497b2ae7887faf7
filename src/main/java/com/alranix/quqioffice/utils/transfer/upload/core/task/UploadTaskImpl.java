/*
 * Runs one upload through a fixed sequence of steps. start checks the record is in progress,
 * getUploadSize queries the server limit for files over 1 GiB, processFile hashes the file through
 * FileProcess, and an OldUpload or CosUpload then transfers it. Errors go to the delegate, whose
 * retry runnable calls start again through DelegateCallback. stop cancels every stage it can reach
 * and sets isStopped. processFile checks that flag, so an asynchronous callback that arrives later
 * does not restart the upload.
 */
package com.alranix.quqioffice.utils.transfer.upload.core.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.util.NetworkUtil;
import com.alranix.quqioffice.model.UploadSizeLimit;
import com.alranix.quqioffice.utils.transfer.TransferConstant;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.config.TransferConf;
import com.alranix.quqioffice.utils.transfer.exception.TransferException;
import com.alranix.quqioffice.utils.transfer.iterface.TransferTaskListener;
import com.alranix.quqioffice.utils.transfer.upload.callback.UploadResponse;
import com.alranix.quqioffice.utils.transfer.upload.core.FileProcess;
import com.alranix.quqioffice.utils.transfer.upload.core.task.upload.BaseUpload;
import com.alranix.quqioffice.utils.transfer.upload.core.task.upload.CosUpload;
import com.alranix.quqioffice.utils.transfer.upload.core.task.upload.OldUpload;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;

import app.util2.LogUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

public class UploadTaskImpl implements UploadTask {
    private Disposable observer;
    private Context context;
    private BaseUpload fileUpload;
    private UploadDelegate delegate;
    /**
     * Cleared by start and set by stop; processFile returns early while it is set.
     */
    private boolean isStopped = false;
    private final UploadInfo uploadInfo;
    private final TransferConf config;
    private final UploadResponse uploadResponse;

    public UploadTaskImpl(Context context, UploadResponse uploadResponse, UploadInfo uploadInfo, TransferConf config, TransferTaskListener listener) {
        this.uploadResponse = uploadResponse;
        this.uploadInfo = uploadInfo;
        this.config = config;
        this.context = context;
        // This DelegateCallback is how delayed retries from the delegate re-enter start().
        delegate = new UploadDelegate(context, uploadInfo, listener, new DelegateCallback() {
            @Override
            public void onStart() {
                UploadTaskImpl.this.start();
            }
        });
    }

    @Override
    public void deleteService() {
        LogUtils.logError("quqi","deleteService: --------------");
        deleteUpload();
    }

    /**
     * Does nothing unless the record has a url. Otherwise it removes local temp files and asks the
     * server to delete the upload, and the request's result is not acted on.
     */
    public void deleteUpload() {
        if (uploadInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(uploadInfo.getUrl())) {
            return;
        }
        LogUtils.logError("quqi","deleteUpload: --------------");
        delegate.deleteTempFile();
        RequestController.INSTANCE.deleteUpload(uploadInfo, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse resp, boolean fromCache) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }

            @Override
            public void onException(Throwable throwable, String msg) {

            }
        });
    }

    @Override
    public UploadInfo getUploadInfo() {
        return uploadInfo;
    }

    /**
     * 超过1GB的文件 首先要获取最大的限制
     */
    public void getUploadSize() {
        File file = new File(uploadInfo.getPath());
        // 1024 * 1024 * 1024 is 1073741824, which still fits in an int. Only files larger than
        // that, and only while some network is available, trigger the limit request; every other
        // case goes directly to processFile.
        if (file.length() > 1024 * 1024 * 1024 && NetworkUtil.getNetworkType(context) != TransferConstant.NET_WORK_STATE_NONE) {
            //大于1GB
            RequestController.INSTANCE.getUploadSizeLimit(uploadInfo.quqiId, new HttpCallback() {
                @Override
                public void onSuccess(ESResponse resp, boolean fromCache) {
                    UploadSizeLimit sizeLimit = (UploadSizeLimit) resp.data;
                    if (sizeLimit == null) {
                        // A response without a limit is handled like a request error, so the
                        // upload still proceeds to processFile.
                        onException(null, null);
                    } else {
                        //超过最大上传
                        if (sizeLimit.size < uploadInfo.getSize()) {
                            // The limit is shown in whole GiB using integer division, so a limit
                            // of 2147483648 bytes reads as 2.
                            uploadInfo.setErrMsg("文件超过" + sizeLimit.size / 1024 / 1024 / 1024 + "G,传输失败");
                            delegate.errorCallback(null, TransferException.EXCEPTION_FILE_TO_LARGE);
                        } else {
                            processFile();
                        }
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    // If the limit request fails, the upload proceeds anyway instead of failing.
                    processFile();
                }



                @Override
                public void onException(Throwable throwable, String msg) {
                    processFile();
                }
            });
        } else {
            processFile();
        }
    }

    /**
     * 校验文件状态
     */
    @SuppressLint("CheckResult")
    public void processFile() {
        if (isStopped) {
            return;
        }
        if (uploadInfo == null) {
            return;
        }
        // The disposable is kept so that stop() can cancel a file preparation that is still
        // running.
        observer = FileProcess.prepareFile(uploadInfo).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer code) throws Exception {
                LogUtils.logError("quqi","call: code = "+code);
                if (code == 0) {
                    //防止分块大于3个
                    if (uploadInfo.getFileReqMsgs().size() > 3) {
                        uploadInfo.getFileReqMsgs().clear();
                        processFile();
                        return;
                    }
                    // A non-empty group id selects OldUpload, and everything else uses CosUpload.
                    if (!TextUtils.isEmpty(uploadInfo.getGroupId())) {
                        fileUpload = new OldUpload(uploadInfo, uploadResponse, delegate);
                    } else {
                        fileUpload = new CosUpload(context,uploadInfo, uploadResponse, delegate);
                    }
                    fileUpload.start();
                } else {
                    // Non-zero preparation codes go to the delegate's retry rules; codes 1 and 14
                    // are reported without retry.
                    delegate.errorCallback(null, code);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    @Override
    public void start() {
        if (uploadInfo == null) {
            return;
        }
        isStopped = false;
        // Records that are not in an in-progress state are left alone. This applies both to direct
        // calls and to retries arriving through the delegate.
        if (!TransferState.isInProgress(uploadInfo.getTransferState())) {
            return;
        }
        getUploadSize();
    }

    @Override
    public void stop() {
        // Cancels the pending retry first, then the preparation stream, then the active transfer,
        // so none of them can start the next stage after the task has stopped.
        if (delegate != null) {
            delegate.stop();
        }
        if (observer != null) {
            observer.dispose();
        }
        if (fileUpload != null) {
            fileUpload.stop();
        }
        isStopped = true;
    }
}
