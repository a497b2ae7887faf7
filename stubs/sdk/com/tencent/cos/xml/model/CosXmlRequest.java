// Stand-in for the Tencent COS Android SDK (not served by any registry): only the members the app
// calls. A working replacement: UploadPartRequest parts are sent over HTTP to the bucket host,
// which the server stand-in answers.
package com.tencent.cos.xml.model;

import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.qcloud.core.common.QCloudTaskStateListener;

public abstract class CosXmlRequest {
    protected String bucket;
    private CosXmlProgressListener progressListener;
    private QCloudTaskStateListener taskStateListener;
    private volatile boolean cancelled;
    private volatile Object call;

    public String getBucket() {
        return bucket;
    }

    public abstract String getMethod();

    public abstract String getPath();

    public void setProgressListener(CosXmlProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public CosXmlProgressListener getProgressListener() {
        return progressListener;
    }

    public void setTaskStateListener(QCloudTaskStateListener taskStateListener) {
        this.taskStateListener = taskStateListener;
    }

    public QCloudTaskStateListener getTaskStateListener() {
        return taskStateListener;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public Object getCall() {
        return call;
    }

    public void setCall(Object call) {
        this.call = call;
    }
}
