/*
 * Holds the outcome handling shared by one upload task: retry scheduling, analytics reporting,
 * temp-file cleanup and success bookkeeping. Failures enter errorCallback, which either reports
 * them to the listener or posts a delayed runnable. That runnable bumps a counter and calls
 * DelegateCallback.onStart to restart the task. stop cancels the most recent runnable.
 * successCallback records the uploaded file, adds a recent-use entry and then notifies the
 * listener.
 */
package com.alranix.quqioffice.utils.transfer.upload.core.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.prirevio.filepicker.db.FilePickerDaoHelper;
import com.prirevio.filepicker.db.UploadedFile;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.DeviceModel;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.NetworkUtil;
import com.alranix.quqioffice.core.record.RecordBuilder;
import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.fileoperation.FileOperationDbRepository;
import com.alranix.quqioffice.utils.transfer.TransferConstant;
import com.alranix.quqioffice.utils.transfer.exception.TransferException;
import com.alranix.quqioffice.utils.transfer.iterface.TransferTaskListener;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadApplyRes;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;
import com.umeng.analytics.MobclickAgent;

import app.util2.LogUtils;
import file.type.FileTypeUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

public class UploadDelegate {
    private Context context;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the delegate.
     */
    private Handler handler;
    private UploadInfo uploadInfo;
    /**
     * Only the most recently created retry runnable is kept here, and that is the one stop() can
     * cancel.
     */
    private Runnable retryRunnable;
    private TransferTaskListener listener;
    private DelegateCallback callback;

    public UploadDelegate(Context context, UploadInfo uploadInfo, TransferTaskListener listener, DelegateCallback callback) {
        this.context = context;
        this.uploadInfo = uploadInfo;
        this.listener = listener;
        this.callback = callback;
        handler = new Handler();
    }

    /**
     * Builds a map of user, space and file attributes and reports it as one TransferFileUpload
     * analytics event. err_log takes the throwable's message when there is one, and otherwise
     * TransferException's text for the code.
     */
    public void addUmengEvent(UploadInfo uploadedInfo, Throwable e, int code) {
        if (uploadedInfo == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("passport_id", "" + AppPreferences.getInstance().getPassportId());
        map.put("quqi_id", uploadedInfo.getQuqiId() == null ? "" : uploadedInfo.getQuqiId());
        map.put("group_id", uploadedInfo.getGroupId() == null ? "" : uploadedInfo.getGroupId());

        // Only the hour of the last modify time, in the device's default time zone, is reported,
        // for example 14 for an afternoon timestamp.
        Date date = new Date(uploadedInfo.getModifyTime());
        String dateStr = "" + date.getHours();

        map.put("U_A", uploadedInfo.getSuffix() + "_" + uploadedInfo.getCurrentIndex()+"_"+false+"_"+false);
        map.put("U_B", dateStr + "_" + FileUtils.formatSizeBucket(uploadedInfo.getSize())+"_"+false+"_"+false);
        map.put("U_C", uploadedInfo.getTotalRetryTime() + "_" + false);
        map.put("U_D", "3.5.9"+ "_" + DeviceModel.getModel()+"_"+false);
        if (e!= null && e.getLocalizedMessage() != null) {
            map.put("err_log", e.getLocalizedMessage());
        }else {
            map.put("err_log", TransferException.getErrMsg(code,uploadedInfo.getErrMsg()));
        }
        MobclickAgent.onEvent(context, "TransferFileUpload", map);
    }

    public void deleteTempFile() {
        if (uploadInfo == null) {
            return;
        }
        if (!uploadInfo.getIsPic()) {
            return;
        }
        if (!TextUtils.isEmpty(uploadInfo.getCompressPath())) {
            File file = new File(uploadInfo.getCompressPath());
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
        if (!TextUtils.isEmpty(uploadInfo.getThumbPath())) {
            File file = new File(uploadInfo.getThumbPath());
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Decides between reporting and retrying. Network-type exceptions may be retried up to 5
     * times, counted in networkRetry. Any other error may be retried up to 5 times, counted in
     * retryNum, unless its code is 1, 14, 15 or 16. For example, a permission failure from file
     * preparation carries code 14 and is reported at once. Each retry is posted after 1000 ms.
     */
    public void errorCallback(Throwable throwable, int code) {
        if (uploadInfo == null) {
            return;
        }
        uploadInfo.setModifyTime(System.currentTimeMillis());
        LogUtils.logError("quqi","errorCallback: code : " + code);
        // These five exception types are treated as connectivity problems and use their own retry
        // counter, separate from other errors.
        if (throwable instanceof UnknownHostException || throwable instanceof SSLException || throwable instanceof ConnectException || throwable instanceof SocketException || throwable instanceof SocketTimeoutException) {
            //断网重试
            if (uploadInfo.getNetworkRetry() < 5) {
                //无网
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    // With no network at all, the failure is reported with its original code
                    // instead of being retried, and nothing is scheduled here.
                    if (listener != null) {
                        listener.onFailed(uploadInfo, new TransferException(throwable, code));
                    }
                    return;
                }

                //网络类型是2G/3G/4G
                if (NetworkUtil.getNetworkType(context) == TransferConstant.NET_WORK_STATE_MOBILE) {
                    //未开启在非Wi-Fi环境下使用
                    if (!uploadInfo.isEnableMobileNetwork()) {
                        // On mobile data without permission to use it, the failure is reported as
                        // waiting for mobile data rather than retried.
                        if (listener != null) {
                            listener.onFailed(uploadInfo, new TransferException(throwable, TransferException.EXCEPTION_WAITING_MOBILE));
                        }
                        return;
                    }
                }
                addUmengEvent(uploadInfo, throwable, code);
                getHandler().postDelayed(getNetworkRetry(), 1000L);
            } else {
                if (listener != null) {
                    listener.onFailed(uploadInfo, new TransferException(throwable, code));
                }
            }
        } else {
            //其他报错重试5次
            if (uploadInfo.getRetryNum() < 5 && code != 14 && code != 16 && code != 1 && code != 15) {
                addUmengEvent(uploadInfo, throwable, code);
                getHandler().postDelayed(getRetryRunnable(), 1000L);
            } else {
                if (listener != null) {
                    listener.onFailed(uploadInfo, new TransferException(throwable, code));
                }
            }
        }
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Each call creates a new runnable and overwrites retryRunnable, so stop() can only cancel the
     * last one created. When run, it increments both the network and total retry counts before
     * restarting the task through the callback.
     */
    public Runnable getNetworkRetry() {
        retryRunnable = new Runnable() {

            @Override
            public void run() {
                if (uploadInfo != null) {
                     uploadInfo.setNetworkRetry(uploadInfo.getNetworkRetry() + 1);
                     uploadInfo.setTotalRetryTime(uploadInfo.getTotalRetryTime() + 1);
                     if (callback != null) {
                         callback.onStart();
                     }
                }
            }
        };
        return retryRunnable;
    }


    /**
     * Same as getNetworkRetry but increments retryNum, the counter that limits non-network
     * retries.
     */
    public Runnable getRetryRunnable() {
        retryRunnable = new Runnable() {

            @Override
            public void run() {
                if (uploadInfo != null) {
                    uploadInfo.setRetryNum(uploadInfo.getRetryNum() + 1);
                    uploadInfo.setTotalRetryTime(uploadInfo.getTotalRetryTime() + 1);
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            }
        };
        return retryRunnable;
    }

    public void stop() {
        if (handler != null) {
            if (retryRunnable != null) {
                handler.removeCallbacks(retryRunnable);
            }
        }
    }

    /**
     * Sets the modify time first because the recent-use record below derives its update time from
     * it.
     */
    public void successCallback() {
        if (uploadInfo == null) {
            return;
        }
        uploadInfo.setModifyTime(System.currentTimeMillis());
        String path = uploadInfo.getPath();
        //记录上传完成的文件
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // The local file is recorded as uploaded for the current passport only if it still
            // exists. Its path is also cached under the key quqiId_1_nodeId_1.
            if (file.exists() && file.isFile()) {
                FilePickerDaoHelper.getInstance(context).getUploadedFileDao().insert(new UploadedFile(path, "" + AppPreferences.getInstance().getPassportId()));
                DataCache.getInstance().saveData(uploadInfo.getQuqiId() + "_1_" + uploadInfo.getNodeId() + "_1", uploadInfo.getPath());//缓存
            }
        }
        //添加到最近使用数据
        if (!TextUtils.isEmpty(uploadInfo.getQuqiId()) && !TextUtils.isEmpty(uploadInfo.getNodeId()) && !TextUtils.isEmpty(uploadInfo.getParentId())) {
            RecordBuilder record = RecordBuilder.create(100);
            record.withQuqiId(Long.parseLong(uploadInfo.getQuqiId()));
            record.withNodeId(Long.parseLong(uploadInfo.getNodeId()));
            record.withParentId(Long.parseLong(uploadInfo.getParentId()));
            record.withFileType(FileTypeUtils.typeFromExtension(uploadInfo.getSuffix()));
            record.withName(FileUtils.getFileNameWithoutExtension(uploadInfo.getName()));
            record.withExt(uploadInfo.getSuffix());
            // Converts milliseconds to seconds; for example, 1700000000123 becomes 1700000000.
            record.withUpdateTime(uploadInfo.getModifyTime() / 1000);
            record.withSize(uploadInfo.getSize());
            record.withLastEditorName(SessionManager.getInstance().getUserName());
            record.withChildNum(0);
            FileOperation recentUse = record.build();
            FileOperationDbRepository.getInstance().saveOrMerge(recentUse);
            EventBus.getDefault().post(new CodedResult<>(202, recentUse));
        }
        //成功
        if (listener != null) {
            listener.onSuccess(uploadInfo);
        }

        //上传完成删除临时文件
        if (uploadInfo.getIsPic()) {
            deleteTempFile();
        }
    }

    /**
     * Only the first FileMsg whose type matches is set to status 3; later entries with the same
     * type are left unchanged.
     */
    public void updateFileMsg(int type) {
        if (uploadInfo == null) {
            return;
        }
        for (UploadApplyRes.FileMsg fileMsg : uploadInfo.getFileMsgs()) {
            if (type == fileMsg.type) {
                fileMsg.status = 3;
                break;
            }
        }
    }
}
