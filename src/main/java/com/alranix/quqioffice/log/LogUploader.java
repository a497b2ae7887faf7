/*
 * Uploads a Logan log file in two server steps. initUpload asks for an upload id and token for the
 * file, and uploadFile then sends the file with them. Values cached in DataCache under keys built
 * from the file's shortened base name carry a task id and notify params from one upload of a name
 * to the next.
 */
package com.alranix.quqioffice.log;

import android.text.TextUtils;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.LogApplyRes;
import com.alranix.quqioffice.util.DataCache;

import app.util2.LogUtils;

import com.dianping.logan.SendLogRunnable;

import java.io.File;

/**
 * Every path that ends without a successful upload still calls finish(), including invalid files
 * and failed requests.
 */
public class LogUploader extends SendLogRunnable {

    /**
     * A null, missing or non-regular file goes straight to finish() and is never uploaded.
     */
    @Override
    public void sendLog(final File logFile) {
        if (logFile == null || !logFile.exists() || !logFile.isFile()) {
            finish();
            return;
        }
        LogUtils.logError("quqi", "logFile : " + logFile.getAbsolutePath() + " -- " + logFile.length());
        initUpload(logFile);
    }

    /**
     * Checks the file again because this public method can be called without going through
     * sendLog.
     */
    public void initUpload(final File logFile) {
        if (logFile == null || !logFile.exists() || !logFile.isFile()) {
            finish();
            return;
        }
        // Example: "abcdefghijkl.log" gives base name "abcdefghij", cut to 10 characters. A name
        // starting with a dot keeps its whole name, because index 0 is not greater than 0.
        String fileName = logFile.getName();
        String baseName = fileName;
        int index = fileName.lastIndexOf(".");
        if (index > 0) {
            baseName = fileName.substring(0,index);
        }
        if (baseName.length() > 10) {
            baseName = baseName.substring(0, 10);
        }
        final String logName = baseName;

        // Both lookups use the truncated base name, so two files sharing their first ten
        // characters share a task id and notify params.
        String taskId = DataCache.getInstance().getData("LOG_TASK_ID_"+baseName);
        String params = DataCache.getInstance().getData("LOG_NOTIFY_ID_"+baseName);

        RequestController.INSTANCE.logInitUpload(baseName, params, taskId, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                LogApplyRes logApplyRes = (LogApplyRes) response.data;
                // A response missing either uploadId or token ends the run without uploading.
                if (TextUtils.isEmpty(logApplyRes.uploadId) || TextUtils.isEmpty(logApplyRes.token)) {
                    LogUploader.this.finish();
                } else {

                    // Storing the returned taskId lets the next upload of a file with the same
                    // base name send it back through initUpload.
                    DataCache.getInstance().saveData("LOG_TASK_ID_"+logName, logApplyRes.taskId);

                    uploadFile(logApplyRes.uploadId, logApplyRes.token, logFile);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                LogUploader.this.finish();
            }

            @Override
            public void onException(Throwable t, String errMsg) {
                LogUploader.this.finish();
            }
        });
    }

    public void uploadFile(final String uploadId, final String token, final File logFile) {
        if (logFile == null || !logFile.exists() || !logFile.isFile()) {
            finish();
            return;
        }
        RequestController.INSTANCE.logUpload(uploadId, token, logFile, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                LogUtils.logError("quqi", "------------log upload success----------");
                // finish() runs before the cleanup. After a successful upload, only files whose
                // name contains ".copy" are deleted, and other files are kept.
                LogUploader.this.finish();
                if (logFile != null && logFile.exists() && logFile.isFile()) {
                    if (logFile.getName().contains(".copy")) {
                        logFile.delete();
                    }
                }
            }

            @Override
            public void onFailed(int response, String errMsg) {
                LogUploader.this.finish();
            }

            @Override
            public void onException(Throwable t, String errMsg) {
                LogUploader.this.finish();
            }
        });
    }
}
