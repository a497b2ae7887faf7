/*
 * Uploads one file to cloud object storage, driven by server calls and the COS SDK, reporting
 * results through the UploadDelegate and progress through the UploadResponse. start() asks the
 * server to initialise the upload. If the server already holds the file, the task succeeds at
 * once. Otherwise files under 2 MiB go through one simple request. Larger files fetch the parts
 * already stored, then a temporary credential to build the COS client, then upload the missing
 * parts one at a time in ascending order and finally ask the server to merge them. The chained
 * callbacks share fileParts, uploadedSize, tracker, uploadPartRequest and cosXmlService, which
 * stop() uses to cancel whatever request is outstanding.
 */
package com.alranix.quqioffice.utils.transfer.upload.core.task.upload;

import android.content.Context;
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
import com.alranix.quqioffice.utils.transfer.upload.cos.CosService;
import com.alranix.quqioffice.utils.transfer.upload.cos.PartRes;
import com.alranix.quqioffice.utils.transfer.upload.cos.TemCredential;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInitRes;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.UploadPartRequest;
import com.tencent.qcloud.core.common.QCloudTaskStateListener;

import org.greenrobot.eventbus.EventBus;

import app.util2.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CosUpload implements BaseUpload {

    /**
     * Built from the temporary credential in getUploadCredential; stays null until that succeeds,
     * so stop() only cancels a part once the client exists.
     */
    private CosXmlService cosXmlService;
    private UploadResponse uploadResponse;
    private Context context;
    private HttpTracker tracker;
    private UploadInfo uploadInfo;
    private UploadDelegate delegate;

    /**
     * The most recently created part request; stop() cancels this one through the COS client.
     */
    private UploadPartRequest uploadPartRequest;
    /**
     * Remaining 1-based part numbers in upload order; the head is the part in flight and is
     * removed only after the SDK reports success.
     */
    private List<Integer> fileParts;
    /**
     * Bytes counted as finished before the part in flight; overall progress is this plus the
     * current part's completed bytes.
     */
    private long uploadedSize = 0;

    /**
     * Fixed at construction from the file size, so part count and offsets stay consistent across
     * retries of this task.
     */
    private final long partSize;

    public CosUpload(Context context, UploadInfo uploadInfo, UploadResponse uploadResponse, UploadDelegate delegate) {
        this.context = context;
        this.uploadInfo = uploadInfo;
        this.uploadResponse = uploadResponse;
        this.delegate = delegate;

        partSize = PartConfig.getPartSize(uploadInfo.getSize());
    }

    /**
     * An invalid login goes only to loginLose with no error callback; a non-empty message is
     * stored with its code and shown as a service error; an empty message becomes a generic error.
     */
    private void onFailed(int errCode, String errMsg) {
        if (errCode == HttpController.LOGIN_INVALID) {
            uploadResponse.loginLose();
        } else {
            if (!TextUtils.isEmpty(errMsg)) {
                uploadInfo.setErrMsg(errMsg);
                uploadInfo.setErrorCode(errCode);
                delegate.errorCallback(null, TransferException.EXCEPTION_SHOW_SERVICE_ERROR);
            } else {
                delegate.errorCallback(new IllegalArgumentException(), TransferException.EXCEPTION_OTHER);
            }
        }
    }

    /**
     * The cache is used only while a recorded max age is positive and the time since the
     * credential was obtained is below it; onlyCache freezes that choice for the callbacks below.
     */
    public void getUploadCredential(final String token, final String taskId, final PartRes partRes) {
        boolean useCache = uploadInfo.getCredentialMaxAge() > 0 && (System.currentTimeMillis() - uploadInfo.getCredentialStartTime()) < uploadInfo.getCredentialMaxAge();
        final boolean onlyCache = useCache;

        RequestController.INSTANCE.getUploadCredential(useCache, uploadInfo.getUrl(), token, taskId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse esResponse, boolean isFromCache) {
                TemCredential data = (TemCredential) esResponse.data;
                // The COS client is rebuilt from every credential, cached or fresh, before part
                // uploading starts.
                cosXmlService = CosService.getCosService(context, data);
                uploadFile(partRes);
                // A cached credential keeps its original start time and age, so it is not extended
                // each time it is reused.
                if (isFromCache) return;
                uploadInfo.setCredentialStartTime(System.currentTimeMillis());
                // Age = (expiredTime - startTime - 60) * 1000 so it compares against the
                // millisecond clock with a 60 unit margin; e.g. a window of 1800 gives (1800 - 60)
                // * 1000 = 1,740,000.
                uploadInfo.setCredentialMaxAge((data.getExpiredTime() - data.getStartTime() - 60L) * 1000L);
            }

            @Override
            public void onException(Throwable throwable, String errMsg) {
                // A failed cached attempt clears the max age and asks again; the retry then has
                // useCache false, so onlyCache is false and a second failure reaches the normal
                // error path instead of looping.
                if (onlyCache) {
                    uploadInfo.setCredentialMaxAge(0);
                    uploadInfo.setCredentialMaxAge(0);
                    getUploadCredential(token, taskId, partRes);
                } else {
                    CosUpload.this.onException(throwable, errMsg);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                if (onlyCache) {
                    uploadInfo.setCredentialMaxAge(0);
                    uploadInfo.setCredentialMaxAge(0);
                    getUploadCredential(token, taskId, partRes);
                } else {
                    CosUpload.this.onFailed(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Asks the server which parts it already stores for this task, then passes that list on to the
     * credential step unchanged.
     */
    public void getUploadedParts(final String token, final String taskId) {
        RequestController.INSTANCE.getUploadedParts(uploadInfo.getUrl(), token, taskId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse esResponse, boolean isFromCache) {
                PartRes partRes = (PartRes) esResponse.data;
                getUploadCredential(token, taskId, partRes);
            }

            @Override
            public void onException(Throwable throwable, String errMsg) {
                CosUpload.this.onException(throwable, errMsg);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                CosUpload.this.onFailed(errCode, errMsg);
            }
        });
    }

    /**
     * Does nothing unless the task exists and is in progress; the tracker is kept so stop() can
     * cancel the init request.
     */
    public void initUpload() {
        if (uploadInfo == null) return;
        if (!TransferState.isInProgress(uploadInfo.getTransferState())) return;

        // Files of 2 MiB (2,097,152 bytes) or more take the multipart path; smaller ones use
        // simpleUpload.
        final boolean slice = uploadInfo.getSize() >= 2 * 1024 * 1024;
        tracker = RequestController.INSTANCE.initUpload(uploadInfo, slice, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse esResponse, boolean isFromCache) {
                UploadInitRes data = (UploadInitRes) esResponse.data;
                // A successful response without init data is treated as a generic failure.
                if (data == null) {
                    delegate.errorCallback(null, TransferException.EXCEPTION_OTHER);
                    return;
                }
                // The server already has this content, so only its node id and name are adopted
                // and the task succeeds without sending any bytes.
                if (data.exist) {
                    if (!TextUtils.isEmpty(data.nodeId)) {
                        uploadInfo.setNodeId(data.nodeId);
                    }
                    if (!TextUtils.isEmpty(data.nodeName)) {
                        uploadInfo.setName(data.nodeName);
                    }
                    delegate.successCallback();
                } else {
                    // These values are read later by uploadFinish and uploadDelete, so they must
                    // be stored before either runs.
                    uploadInfo.setCosToken(data.token);
                    uploadInfo.setCosUploadId(data.uploadId);
                    uploadInfo.setCosTaskId(data.taskId);
                    uploadInfo.setCosBucket(data.bucket);
                    uploadInfo.setUrl(data.url);
                    if (slice) {
                        getUploadedParts(data.token, data.taskId);
                    } else {
                        simpleUpload();
                    }
                }
            }

            @Override
            public void onException(Throwable throwable, String errMsg) {
                CosUpload.this.onException(throwable, errMsg);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                CosUpload.this.onFailed(errCode, errMsg);
            }
        });
    }

    /**
     * Every exception is reported as a generic error carrying the throwable.
     */
    public void onException(Throwable throwable, String errMsg) {
        delegate.errorCallback(throwable, TransferException.EXCEPTION_OTHER);
    }

    /**
     * Sends the whole file in one request, replacing tracker so stop() cancels this request
     * instead of the finished init call.
     */
    public void simpleUpload() {
        if (uploadInfo == null) return;
        if (!TransferState.isInProgress(uploadInfo.getTransferState())) return;

        tracker = RequestController.INSTANCE.simpleUpload(uploadInfo, new UploadCallback() {

            @Override
            public void onSuccess(ESResponse esResponse, boolean isFromCache) {
                // Success requires the response code to match and the nested result to be present;
                // the returned ids are copied only when non-empty.
                if (esResponse.err == HttpController.RESPONSE_SUCCESS) {
                    UploadFileRes uploadFileRes = (UploadFileRes) esResponse.data;
                    LogUtils.log("onSuccess: nodeId = " + uploadFileRes.nodeId);
                    if (uploadFileRes.uploadFileRes == null) {
                        delegate.errorCallback(new IllegalArgumentException(), TransferException.EXCEPTION_OTHER);
                        return;
                    }
                    if (!TextUtils.isEmpty(uploadFileRes.uploadFileRes.quqiId)) {
                        uploadInfo.setQuqiId(uploadFileRes.uploadFileRes.quqiId);
                    }
                    if (!TextUtils.isEmpty(uploadFileRes.uploadFileRes.nodeId)) {
                        uploadInfo.setNodeId(uploadFileRes.uploadFileRes.nodeId);
                    }
                    delegate.successCallback();
                } else {
                    // A server message is shown to the user; unlike onFailed, no error code is
                    // stored here.
                    if (!TextUtils.isEmpty(esResponse.msg)) {
                        uploadInfo.setErrMsg(esResponse.msg);
                        delegate.errorCallback(null, TransferException.EXCEPTION_SHOW_SERVICE_ERROR);
                    } else {
                        delegate.errorCallback(new IllegalArgumentException(), TransferException.EXCEPTION_OTHER);
                    }
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                CosUpload.this.onFailed(errCode, errMsg);
            }

            @Override
            public void progress(long currentSize, long totalSize, boolean done) {
                // Callbacks that arrive after the task left the in-progress state are ignored, so
                // they cannot overwrite a stopped or failed state.
                if (!TransferState.isInProgress(uploadInfo.getTransferState())) return;
                uploadInfo.setNetworkRetry(0);
                uploadInfo.setProgress(currentSize);
                uploadInfo.setTransferState(TransferState.STATE_IN_PROGRESS);

                long now = System.currentTimeMillis();
                // Speed is sampled at most once per second as the growth of total progress since
                // the previous sample; e.g. pSize 1,000,000 and total 1,500,000 give 500,000,
                // while the first sample (pSize 0) gives 0.
                if (now - uploadInfo.getPreviousTime() >= 1000) {
                    uploadInfo.setPreviousTime(now);
                    if (uploadInfo.getpSize() <= 0) {
                        uploadInfo.setSpeed(0);
                    } else {
                        uploadInfo.setSpeed(uploadInfo.getTotalProgress() - uploadInfo.getpSize());
                    }
                    uploadInfo.setpSize(uploadInfo.getTotalProgress());
                    EventBus.getDefault().post(new CodedResult<>(16));
                }

                // Listeners are notified on every progress callback, not only on the
                // once-per-second sample.
                uploadResponse.onStatusChanged(uploadInfo);
            }

            @Override
            public void onException(Throwable throwable, String errMsg) {
                delegate.errorCallback(throwable, TransferException.EXCEPTION_OTHER);
            }

            @Override
            public void onSameData() {

            }
        });
    }

    @Override
    public void start() {
        initUpload();
    }

    @Override
    public void stop() {
        // Cancels the outstanding server request and the current part; the transfer state is left
        // for the caller to change.
        if (tracker != null) {
            HttpController.INSTANCE.cancelRequest(tracker);
        }
        if (cosXmlService != null && uploadPartRequest != null) {
            cosXmlService.cancel(uploadPartRequest);
        }
    }

    @Override
    public void delete() {

    }

    /**
     * Sends the stored url, COS task id and token to the server; nothing reports the outcome.
     */
    public void uploadDelete() {
        RequestController.INSTANCE.uploadDelete(uploadInfo.getUrl(), uploadInfo.getCosTaskId(), uploadInfo.getCosToken());
    }

    public void uploadFile(final PartRes partRes) {
        if (!TransferState.isInProgress(uploadInfo.getTransferState())) return;
        // Part count is the ceiling of size over part size; e.g. 10 MiB with 4 MiB parts gives
        // ceil(2.5) = 3, so the list is [1, 2, 3].
        int parts = (int) Math.ceil(uploadInfo.getSize() / (double) partSize);

        fileParts = new ArrayList<>();
        for (int i = 1; i < parts + 1; i++) {
            fileParts.add(i);
        }

        List<Integer> completedParts = new ArrayList<>();
        uploadedSize = 0;
        // Parts the server reports as stored count toward uploadedSize; with part 1 of 4 MiB
        // already present, progress starts at 4 MiB.
        if (partRes != null) {
            for (PartRes.Part part : partRes.getParts()) {
                uploadedSize += part.getSize();
                completedParts.add(part.getPartNumber());
            }
        }

        // removeAll matches Integer values by equality, so this drops part numbers, not list
        // positions, leaving [2, 3] in that example.
        fileParts.removeAll(completedParts);

        uploadInfo.setProgress(uploadedSize);

        // A null partRes skips the subtraction above but is rejected in uploadNextPart before any
        // part is sent.
        uploadNextPart(partRes);
    }

    /**
     * Asks the server to merge the stored parts using the COS task id and token saved during init,
     * then adopts the final ids.
     */
    public void uploadFinish() {
        RequestController.INSTANCE.uploadFinish(uploadInfo.getCosTaskId(), uploadInfo.getCosToken(), uploadInfo.getQuqiId(), new HttpCallback() {
            @Override
            public void onSuccess(ESResponse esResponse, boolean isFromCache) {
                UploadFileRes uploadFileRes = (UploadFileRes) esResponse.data;
                if (!TextUtils.isEmpty(uploadFileRes.quqiId))
                    uploadInfo.setQuqiId(uploadFileRes.quqiId);
                if (!TextUtils.isEmpty(uploadFileRes.nodeId))
                    uploadInfo.setNodeId(uploadFileRes.nodeId);

                delegate.successCallback();
            }

            @Override
            public void onException(Throwable throwable, String errMsg) {
                CosUpload.this.onException(throwable, errMsg);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                CosUpload.this.onFailed(errCode, errMsg);
            }
        });
    }

    /**
     * 上传一个分块文件
     */
    public void uploadNextPart(final PartRes partRes) {
        // Bucket, key and upload id all come from partRes, so nothing can be uploaded without it.
        if (partRes == null) {
            delegate.errorCallback(null, TransferException.EXCEPTION_OTHER);
            return;
        }
        if (fileParts != null && fileParts.size() > 0) {
            // Byte offset is (partNumber - 1) * partSize; e.g. part 3 with 4 MiB parts starts at 8
            // MiB.
            final int partNumber = fileParts.get(0);
            uploadPart(partRes, partNumber, (partNumber - 1) * partSize);
        } else {
            // 操作完成通知服务端合并切片
            uploadFinish();
        }
    }

    /**
     * 开始上传一个分块文件
     */
    public void uploadPart(final PartRes partRes, int partNumber, long offset) {
        // 开始上传
        uploadPartRequest = new UploadPartRequest(partRes.getBucket(), partRes.getKey(), partNumber,
                uploadInfo.getPath(), offset, partSize, partRes.getUploadId());
        // 监听分块上传进度(可选)
        uploadPartRequest.setProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // Same guard as simpleUpload: progress is ignored once the task is no longer in
                // progress.
                if (!TransferState.isInProgress(uploadInfo.getTransferState())) return;
                uploadInfo.setNetworkRetry(0);
                // Overall progress adds the bytes of earlier finished parts to this part's
                // completed bytes.
                uploadInfo.setProgress(uploadedSize + complete);
                uploadInfo.setTransferState(TransferState.STATE_IN_PROGRESS);

                long now = System.currentTimeMillis();
                // Same once-per-second speed sampling as simpleUpload.
                if (now - uploadInfo.getPreviousTime() >= 1000) {
                    uploadInfo.setPreviousTime(now);
                    if (uploadInfo.getpSize() <= 0) {
                        uploadInfo.setSpeed(0);
                    } else {
                        uploadInfo.setSpeed(uploadInfo.getTotalProgress() - uploadInfo.getpSize());
                    }
                    uploadInfo.setpSize(uploadInfo.getTotalProgress());
                    EventBus.getDefault().post(new CodedResult<>(16));
                }

                // When a part reports all of its bytes done, its size is folded into uploadedSize
                // so the next part's progress starts from there.
                if (complete == target) {
                    uploadedSize = uploadedSize + target;
                }

                uploadResponse.onStatusChanged(uploadInfo);
            }
        });

        // Runs asynchronously; each success triggers the next part, so parts are never sent in
        // parallel.
        cosXmlService.uploadPartAsync(uploadPartRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // The finished part is dropped from the head before the next one is chosen; when
                // the list is already empty, the merge runs instead.
                if (fileParts != null && fileParts.size() > 0) {
                    fileParts.remove(0);
                    uploadNextPart(partRes);
                } else {
                    // 操作完成通知服务端合并切片
                    uploadFinish();
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                // Two SDK client error codes map to fixed user-facing messages shown as service
                // errors; any other client error is generic.
                if (exception != null) {
                    switch (exception.errorCode) {
                        case 20003:
                            uploadInfo.setErrMsg("网络异常,请稍后重试");
                            delegate.errorCallback(null, TransferException.EXCEPTION_SHOW_SERVICE_ERROR);
                            break;
                        case 20004:
                            uploadInfo.setErrMsg("文件已被修改");
                            delegate.errorCallback(null, TransferException.EXCEPTION_SHOW_SERVICE_ERROR);
                            break;
                        default:
                            delegate.errorCallback(new IllegalArgumentException(), TransferException.EXCEPTION_OTHER);
                            break;
                    }
                } else if (serviceException != null) {
                    // A service-side failure is passed on as the throwable with a generic error
                    // type.
                    delegate.errorCallback(serviceException, TransferException.EXCEPTION_OTHER);
                } else {
                    delegate.errorCallback(new IllegalArgumentException(), TransferException.EXCEPTION_OTHER);
                }
            }
        });

        // Only logs state changes, and is attached after the request has already been submitted.
        uploadPartRequest.setTaskStateListener(new QCloudTaskStateListener() {
            @Override
            public void onStateChanged(String taskId, int state) {
                LogUtils.log("onStateChanged: state = " + state);
            }

        });
    }
}
