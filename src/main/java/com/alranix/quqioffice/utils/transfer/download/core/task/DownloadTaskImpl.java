/*
 * Runs one file download as a chain of asynchronous HTTP steps: start checks state and free space,
 * getDoc reads the document's metadata and decides whether to resume, restart or convert,
 * convertWiki or convertSheet optionally asks the server to convert an online document, getUrl
 * resolves the real download address, and startDownload streams the file while reporting progress.
 * Every step first re-checks that the transfer state is still in progress, so a state change makes
 * later steps return without acting. Each request is stored in tracker so stop can cancel it, and
 * delayed retries and conversion polls run on a Handler that stop also clears. Failures go through
 * errorCallback, which either schedules a retry or reports to the listener; completion goes
 * through successCallback.
 */
package com.alranix.quqioffice.utils.transfer.download.core.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.core.HttpController;
import com.alranix.quqioffice.http.core.HttpTracker;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.iterface.UploadCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.DocInfo;
import com.alranix.quqioffice.model.GetDowUrl;
import com.alranix.quqioffice.utils.transfer.TransferConstant;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.config.TransferConf;
import com.alranix.quqioffice.utils.transfer.download.callback.DownloadResponse;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.exception.TransferException;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.NetworkUtil;

import app.util2.LogUtils;
import file.type.FileTypePredicates;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class DownloadTaskImpl implements DownloadTask {

    private final DownloadInfo downloadInfo;
    /**
     * Handle of the most recently issued request; each step overwrites it, so stop cancels only
     * the request currently in flight.
     */
    private HttpTracker tracker;
    private final DownloadResponse downloadResponse;
    /**
     * Shared by both retry kinds: whichever retry runnable was created last is the one stop can
     * remove.
     */
    private Runnable retryRunnable;
    /**
     * Pending one-minute conversion poll, set when a conversion request returns no data yet.
     */
    private Runnable convertRunnable;
    private final UploadTaskListener listener;
    private final TransferConf config;
    private Context context;
    /**
     * Runs the delayed retries and conversion polls on the looper of the thread that built this
     * task.
     */
    private Handler handler;

    /**
     * Receives the task's final outcome; onFailed is also used to park the task when mobile data
     * is not allowed.
     */
    public interface UploadTaskListener {
        void onSuccess(DownloadInfo downloadInfo);
        void onFailed(DownloadInfo downloadInfo, TransferException exception);
    }

    public DownloadTaskImpl(Context context, DownloadResponse downloadResponse, DownloadInfo downloadInfo, TransferConf transferConf, UploadTaskListener listener) {
        this.downloadResponse = downloadResponse;
        this.downloadInfo = downloadInfo;
        this.config = transferConf;
        this.listener = listener;
        // The no-argument Handler binds to the current thread's looper, so the constructor must
        // run on a thread that has one.
        this.handler = new Handler();
        this.context = context;
    }

    @Override
    public void convertComplete(boolean isSuccess) {//状态错誤无回调
        LogUtils.logError("quqi", "convertComplete: -----------------");
        if(!TransferState.isInConverting(downloadInfo.getTransferState())){
            return;
        }
        removeConvertRunnable();
        if(isSuccess){
            getUrl();
        } else {
            errorCallback(null, TransferException.EXCEPTION_CONVERT_FAILED);
        }
    }

    /**
     * Asks the server to convert a table-type document. A response with data means the file is
     * ready now, so the state moves to prepare and getUrl follows; otherwise a poll is scheduled
     * and convertComplete may arrive earlier and cancel it.
     */
    public void convertSheet(){
        if(downloadInfo == null){
            return;
        }
        if(!TransferState.isInProgress(downloadInfo.getTransferState())){
            return;
        }
        downloadInfo.setTransferState(TransferState.STATE_CONVERTING);
        downloadResponse.onStatusChanged(downloadInfo);
        tracker = RequestController.INSTANCE.convertSheet(downloadInfo.quqiId, downloadInfo.nodeId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                if(response.data != null){
                    downloadInfo.setTransferState(TransferState.STATE_PREPARE);
                    getUrl();
                }else {
                    // 1000 * 60 ms is one minute before the poll calls getUrl.
                    handler.postDelayed(getConvertRunnable(), 1000 * 60);
                }
            }

            @Override
            public void onFailed(int err, String message) {
                errorCallback(null, TransferException.EXCEPTION_CONVERT_FAILED);
            }

            @Override
            public void onException(Throwable exception, String msg) {
                errorCallback(exception, TransferException.EXCEPTION_OTHER);
            }
        });
    }

    /**
     * Same flow as convertSheet, but for text-type documents and the wiki conversion request.
     */
    public void convertWiki(){
        if(downloadInfo == null){
            return;
        }
        if(!TransferState.isInProgress(downloadInfo.getTransferState())){
            return;
        }
        downloadInfo.setTransferState(TransferState.STATE_CONVERTING);
        downloadResponse.onStatusChanged(downloadInfo);
        tracker = RequestController.INSTANCE.convertWiki(downloadInfo.quqiId, downloadInfo.nodeId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                if(response.data != null){
                    downloadInfo.setTransferState(TransferState.STATE_PREPARE);
                    getUrl();
                }else {
                    handler.postDelayed(getConvertRunnable(), 1000 * 60);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                errorCallback(null, TransferException.EXCEPTION_CONVERT_FAILED);
            }

            @Override
            public void onException(Throwable exception, String msg) {
                errorCallback(exception, TransferException.EXCEPTION_OTHER);
            }
        });
    }

    @Override
    public void deleteService() {
        LogUtils.logError("quqi", "deleteService: --------------");
    }

    /**
     * Chooses between a delayed retry and reporting failure. Network exceptions get a retry only
     * when the device reports a network; other errors may first be redirected by the network
     * checks for code 2, then get one generic retry unless the code is excluded.
     */
    public void errorCallback(Throwable throwable, int errorCode){
        if(downloadInfo == null){
            return;
        }
        // Modify time is stamped on every error, even when a retry follows.
        downloadInfo.setModifyTime(System.currentTimeMillis());
        LogUtils.logError("quqi", "errorCallback: code : " + errorCode);
        // A null throwable never matches these checks, so errors raised with null always take the
        // else branch.
        if (throwable instanceof UnknownHostException || throwable instanceof SSLException
                || throwable instanceof ConnectException || throwable instanceof SocketException
                || throwable instanceof SocketTimeoutException || throwable instanceof ProtocolException) {
            // The network retry counter is incremented when the retry runs and reset to 0 by any
            // download progress, so each stall gets at most one network retry.
            if (downloadInfo.getNetworkRetry() < 1 && NetworkUtil.isNetworkAvailable(context)) {
                handler.postDelayed(getNetworkRetryRunnable(), 1000);
            } else {
                if (listener != null)
                    listener.onFailed(downloadInfo, new TransferException(throwable, errorCode));
            }
        }else {
            LogUtils.logError("quqi", "errorCallback: -----net2: " + NetworkUtil.getNetworkType(context));
            // With no network the task fails with the original code; on mobile data without
            // permission it fails with EXCEPTION_WAITING_MOBILE instead, so the caller can hold it
            // rather than treat it as an ordinary error.
            if (errorCode == 2) {
                if(!NetworkUtil.isNetworkAvailable(context)){
                    if (listener != null)
                        listener.onFailed(downloadInfo, new TransferException(throwable, errorCode));
                    return;
                }
                if(NetworkUtil.getNetworkType(context) == TransferConstant.NET_WORK_STATE_MOBILE) { //非wifi网络
                    if (!downloadInfo.isEnableMobileNetwork()) {
                        if (listener != null)
                            listener.onFailed(downloadInfo, new TransferException(throwable, TransferException.EXCEPTION_WAITING_MOBILE));
                        return;
                    }
                }
            }

            // retryNum is never reset in this class, so across the task's life at most one generic
            // retry happens; codes 12, 14 and 16 always go straight to the listener.
            if (downloadInfo.getRetryNum() < 1 && errorCode != 12
                    && errorCode != 14 && errorCode != 16) {
                handler.postDelayed(getRetryRunnable(), 1000);
            } else {
                if (listener != null)
                    listener.onFailed(downloadInfo, new TransferException(throwable, errorCode));
            }
        }
    }

    /**
     * Each call builds a new runnable and overwrites the field, so removeConvertRunnable can only
     * cancel the latest one; when run it fetches the URL only if the task is still converting.
     */
    public Runnable getConvertRunnable(){
        convertRunnable = new Runnable() {
            @Override
            public void run() {
                if(TransferState.isInConverting(downloadInfo.getTransferState())){
                    getUrl();
                    removeConvertRunnable();
                }
            }
        };
        return convertRunnable;
    }

    /**
     * Fetches the document's metadata and sets up the download: empty files are created locally at
     * once, changed files restart from zero, and unchanged partial files resume from their length.
     */
    public void getDoc(){
        if(downloadInfo == null){
            return;
        }
        if(!TransferState.isInProgress(downloadInfo.getTransferState())){
            return;
        }
        tracker = RequestController.INSTANCE.getDocMsg(downloadInfo.quqiId, downloadInfo.nodeId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                DocInfo docInfo = (DocInfo) response.data;
                if (docInfo == null) {
                    errorCallback(null, TransferException.EXCEPTION_OTHER);
                    return;
                }
                // Only a positive id from the server replaces the stored one, kept as a string.
                if(docInfo.quqiId > 0){
                    downloadInfo.setQuqiId(docInfo.quqiId + "");
                }
                // A zero-size document needs no transfer: an empty file is created in the download
                // directory and success is reported directly. Online text and table types get docx
                // and xlsx suffixes so the empty file has a usable extension.
                if(docInfo.size == 0){ //为空文件处理
                    downloadInfo.setSize(docInfo.size);
                    downloadInfo.setFileType(docInfo.fileType);
                    if(FileTypePredicates.isQuqiTextType(downloadInfo.fileType)){
                        docInfo.suffix = "docx";
                    } else if(FileTypePredicates.isTableQuqiType(downloadInfo.fileType)){
                        docInfo.suffix = "xlsx";
                    }
                    downloadInfo.setMimeType(docInfo.suffix);
                    downloadInfo.setName(docInfo.name + "." + docInfo.suffix);
                    String path = FileUtils.getValidPath(FileUtils.getDownloadDir(), downloadInfo.getName(), true);
                    downloadInfo.setPath(path);
                    // An empty path from getValidPath is treated as a storage shortage.
                    if(TextUtils.isEmpty(downloadInfo.getPath())){
                        errorCallback(null, TransferException.EXCEPTION_NOT_ENOUGH_STORAGE);
                    } else {
                        File temp = new File(path);
                        try {
                            temp.createNewFile();
                            successCallback();
                        } catch (IOException e) {
                            errorCallback(e, TransferException.EXCEPTION_OTHER);
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                File localFile = null;
                if(!TextUtils.isEmpty(downloadInfo.getPath())){
                    localFile = new File(downloadInfo.getPath());
                }
                boolean isExist = localFile != null && localFile.exists() && localFile.isFile();
                // A differing md5 marks a new version, so progress, path and metadata are reset
                // and any partial file is deleted. A null server md5 skips this branch and falls
                // to the local-file checks.
                if(docInfo.md5 != null && !docInfo.md5.equals(downloadInfo.getMd5())){ //md5不同是新版本
                    downloadInfo.setMd5(docInfo.md5);
                    downloadInfo.setProgress(0);
                    downloadInfo.setPath("");
                    downloadInfo.setSize(docInfo.size);
                    downloadInfo.setMimeType(docInfo.suffix);
                    downloadInfo.setName(docInfo.name);
                    downloadInfo.setFileType(docInfo.fileType);
                    if(isExist){
                        localFile.delete();
                    }
                } else if(isExist){
                    // Same version with a local file: if it is already at least the full size it
                    // is discarded and the download restarts; otherwise progress resumes at its
                    // length, for example a 4 MB partial of a 10 MB file resumes at 4 MB.
                    if(localFile.length() >= downloadInfo.getSize()){
                        localFile.delete();
                        downloadInfo.setProgress(0);
                        downloadInfo.setPath("");
                    }else {
                        downloadInfo.setProgress(localFile.length()); //更新断点
                    }
                } else {
                    downloadInfo.setProgress(0);
                    downloadInfo.setPath("");
                }
                // The request URL is built only when none is stored yet. Text and table types use
                // the office download endpoint, differing only in the type parameter, and must be
                // converted first; other types go straight to getUrl.
                if(FileTypePredicates.isQuqiTextType(downloadInfo.fileType)){
                    if(TextUtils.isEmpty(downloadInfo.url)){
                        downloadInfo.setUrl(ApiUrl.getUrl("/api/doc/getOfficeDownload") + "?quqi_id=" + downloadInfo.quqiId + "&tree_id=" + downloadInfo.treeId + "&node_id=" + downloadInfo.nodeId + "&type=5");
                    }
                    convertWiki();
                } else if(FileTypePredicates.isTableQuqiType(downloadInfo.fileType)){
                    if(TextUtils.isEmpty(downloadInfo.url)){
                        downloadInfo.setUrl(ApiUrl.getUrl("/api/doc/getOfficeDownload") + "?quqi_id=" + downloadInfo.quqiId + "&tree_id=" + downloadInfo.treeId + "&node_id=" + downloadInfo.nodeId + "&type=9");
                    }
                    convertSheet();
                } else {
                    if(TextUtils.isEmpty(downloadInfo.url)){
                        downloadInfo.setUrl(ApiUrl.getUrl("/api/doc/getDownload") + "?quqi_id=" + downloadInfo.quqiId + "&tree_id=" + downloadInfo.treeId + "&node_id=" + downloadInfo.nodeId);
                    }
                    getUrl();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // An invalid login is reported through loginLose without errorCallback, so it
                // neither retries nor reaches the listener.
                if(code == HttpController.LOGIN_INVALID){
                    downloadResponse.loginLose();
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        downloadInfo.setErrMsg(message);
                        errorCallback(null, TransferException.EXCEPTION_SHOW_SERVICE_ERROR);
                    } else {
                        errorCallback(null, TransferException.EXCEPTION_OTHER);
                    }
                }
            }

            @Override
            public void onException(Throwable exception, String msg) {
                errorCallback(exception, TransferException.EXCEPTION_OTHER);
            }
        });
    }

    @Override
    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * The retry restarts from start, so metadata and the resume point are read again rather than
     * retrying only the step that failed.
     */
    public Runnable getNetworkRetryRunnable(){
        retryRunnable = new Runnable() {
            @Override
            public void run() {
                downloadInfo.setNetworkRetry(downloadInfo.getNetworkRetry() + 1);
                start();
            }
        };
        return retryRunnable;
    }

    /**
     * Same restart as the network retry, but counting against retryNum.
     */
    public Runnable getRetryRunnable(){
        retryRunnable = new Runnable() {
            @Override
            public void run() {
                downloadInfo.setRetryNum(downloadInfo.getRetryNum() + 1);
                start();
            }
        };
        return retryRunnable;
    }

    /**
     * Resolves the stored request URL into the actual download address held in dowUrl, then starts
     * the transfer. Every failure without a server message is reported as a conversion failure.
     */
    public void getUrl(){
        if(downloadInfo == null) return;
        if(!TransferState.isInProgress(downloadInfo.getTransferState())){
            return;
        }
        tracker = RequestController.INSTANCE.getDowUrl(downloadInfo.getUrl(), new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                GetDowUrl downUrl = (GetDowUrl) response.data;
                if (downUrl == null || TextUtils.isEmpty(downUrl.url)) {
                    errorCallback(null, TransferException.EXCEPTION_CONVERT_FAILED);
                } else {
                    downloadInfo.setDowUrl(downUrl.url);
                    startDownload();
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    downloadInfo.setErrMsg(message);
                    errorCallback(null, TransferException.EXCEPTION_SHOW_SERVICE_ERROR);
                } else {
                    errorCallback(null, TransferException.EXCEPTION_CONVERT_FAILED);
                }
            }

            @Override
            public void onException(Throwable exception, String msg) {
                errorCallback(exception, TransferException.EXCEPTION_CONVERT_FAILED);
            }
        });
    }

    public void removeConvertRunnable() {
        if (handler != null && convertRunnable != null) {
            handler.removeCallbacks(convertRunnable);
        }
    }

    /**
     * Entry point and retry target. Fails early when the bytes still to download are at least the
     * free space, for example 500 MB remaining with 400 MB free.
     */
    @Override
    public void start() {
        if(downloadInfo == null){
            return;
        }
        if(!TransferState.isInProgress(downloadInfo.getTransferState())){
            return;
        }
        if(downloadInfo.getResidueSize() >= FileUtils.getFreeSpace()){
            errorCallback(null, TransferException.EXCEPTION_NOT_ENOUGH_STORAGE);
            return;
        }
        getDoc();
    }

    /**
     * Streams the file using the address from getUrl and updates progress, speed and listeners as
     * bytes arrive.
     */
    public void startDownload(){
        if(downloadInfo == null){
            return;
        }
        if(!TransferState.isInProgress(downloadInfo.getTransferState())){
            return;
        }
        // A still-pending conversion poll would call getUrl again and start a second download, so
        // it is cancelled here.
        removeConvertRunnable();
        // Captured before the request because byteDown counts only bytes received in this request;
        // adding it to the resume point gives the absolute progress.
        final long startProgress = downloadInfo.getProgress();
        tracker = RequestController.INSTANCE.downloadFile(downloadInfo, new UploadCallback() {
            @Override
            public void progress(long byteDown, long bytesTotal, boolean isDown) {
                if (!TransferState.isInProgress(downloadInfo.getTransferState())) {
                    return;
                }
                // Any received bytes count as a recovered connection, re-arming the single network
                // retry.
                downloadInfo.setNetworkRetry(0);
                downloadInfo.setProgress(startProgress + byteDown);
                downloadInfo.setTransferState(TransferState.STATE_IN_PROGRESS);
                long now = System.currentTimeMillis();
                // Speed is sampled at most once per second as bytes gained since the previous
                // sample; for example pSize 2,000,000 and progress 2,500,000 give 500,000. The
                // first sample, with pSize still zero, reports 0.
                if (now - downloadInfo.getPreviousTime() >= 1000) {
                    downloadInfo.setPreviousTime(now);
                    if (downloadInfo.getpSize() <= 0) {
                        downloadInfo.setSpeed(0);
                    } else {
                        downloadInfo.setSpeed(downloadInfo.getProgress() - downloadInfo.getpSize());
                    }
                    downloadInfo.setpSize(downloadInfo.getProgress());
                    EventBus.getDefault().post(new CodedResult<>(18));
                }
                // Status listeners hear every progress callback, while the EventBus event is
                // limited to the one-second samples.
                downloadResponse.onStatusChanged(downloadInfo);
            }

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                // A null response is treated as a completed download.
                if (response == null || response.err == HttpController.RESPONSE_SUCCESS) {
                    successCallback();
                } else {
                    if (!TextUtils.isEmpty(response.msg)) {
                        downloadInfo.setErrMsg(response.msg);
                        errorCallback(null, TransferException.EXCEPTION_SHOW_SERVICE_ERROR);
                    } else {
                        // The server's own error code is passed on, so it goes through the same
                        // retry rules, including the excluded codes.
                        errorCallback(null, response.err);
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    downloadInfo.setErrMsg(message);
                    errorCallback(null, TransferException.EXCEPTION_SHOW_SERVICE_ERROR);
                } else {
                    errorCallback(null, TransferException.EXCEPTION_OTHER);
                }
            }

            @Override
            public void onException(Throwable exception, String msg) {
                errorCallback(exception, TransferException.EXCEPTION_OTHER);
            }

            @Override
            public void onSameData() {

            }
        });
    }

    /**
     * Cancels the conversion poll, the last scheduled retry and the current request; it does not
     * change the transfer state.
     */
    @Override
    public void stop() {
        removeConvertRunnable();
        if(handler != null && retryRunnable != null){
            handler.removeCallbacks(retryRunnable);
        }
        if(tracker != null){
            HttpController.INSTANCE.cancelRequest(tracker);
        }
    }

    /**
     * Records the finish time and, when the downloaded file exists, caches its path under a
     * quqiId_treeId_nodeId_version key and asks the media scanner to index it. The listener is
     * told of success even if the file check fails.
     */
    public void successCallback(){
        if(downloadInfo == null){
            return;
        }
        downloadInfo.setModifyTime(System.currentTimeMillis());
        String path = downloadInfo.getPath();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                DataCache.getInstance().saveData(downloadInfo.getQuqiId() + "_" + downloadInfo.getTreeId() + "_"
                        + downloadInfo.getNodeId() + "_" + downloadInfo.getVersion(), downloadInfo.getPath());
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(path))));
            }
        }
        if (listener != null) listener.onSuccess(downloadInfo);
    }
}
