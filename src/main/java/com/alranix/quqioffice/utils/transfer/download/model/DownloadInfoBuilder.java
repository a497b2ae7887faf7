/*
 * Collects task values with chained setters, and build turns them into a new DownloadInfo, filling
 * defaults for anything not given: a taskId from the current time, version "1", and an add time of
 * now used as start, modify and end time. Numeric ids are stored as decimal strings, the passport
 * id comes from the current session's user id, and each built task starts at progress 0 in
 * STATE_NONE. The generated taskId and add time are written back into the builder, so building
 * twice from one builder yields the same taskId and times.
 */
package com.alranix.quqioffice.utils.transfer.download.model;

import android.text.TextUtils;

import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.iterface.TransferListener;

public class DownloadInfoBuilder {

    private String taskId, downUrl, name, version;
    public String quqiId, treeId, nodeId, parentId, fileType, suffix;
    private long size, addTime = -1;
    private int downType = 0, networkLevel = 0;
    private TransferListener downloadListener;

    /**
     * Each call returns a fresh DownloadInfo; a listener is attached only when one was set.
     */
    public DownloadInfo build() {
        DownloadInfo info = new DownloadInfo();
        // The generated id is stored on the builder through setTaskId, so a later build reuses it
        // instead of taking a new time.
        if (TextUtils.isEmpty(taskId)) setTaskId(System.currentTimeMillis() + "");
        info.setTaskId(taskId);
        info.setName(name);
        info.setFileType(fileType);
        // The suffix goes into mimeType as given; no MIME lookup is done.
        info.setMimeType(suffix);
        info.setSize(size);
        info.setProgress(0L);
        info.setTransferState(TransferState.STATE_NONE);
        info.setNetworkLevel(networkLevel); // 是否允许流量下载
        info.setPassportId(SessionManager.getInstance().getUserId() + "");

        info.setQuqiId(quqiId);
        info.setNodeId(nodeId);
        info.setTreeId(treeId);
        info.setParentId(parentId);
        info.setDowUrl(downUrl);
        info.setDownType(downType);
        info.setVersion(TextUtils.isEmpty(version) ? "1" : version);

        // -1 means not set; any other value, including 0, is used as given.
        if (addTime == -1) {
            setAddTime(System.currentTimeMillis());
        }
        info.setStartTime(addTime);
        info.setModifyTime(addTime);
        info.setEndTime(addTime);

        if (downloadListener != null) {
            info.setDownloadListener(downloadListener);
        }

        return info;
    }

    public DownloadInfoBuilder setAddTime(long addTime) {
        this.addTime = addTime;
        return this;
    }

    /**
     * Sets downType, which build copies unchanged; it defaults to 0.
     */
    public DownloadInfoBuilder setDowType(int downType) {
        this.downType = downType;
        return this;
    }

    public DownloadInfoBuilder setDowUrl(String downUrl) {
        this.downUrl = downUrl;
        return this;
    }

    public DownloadInfoBuilder setDownloadListener(TransferListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    public DownloadInfoBuilder setFileType(String fileType) {
        this.fileType = fileType;
        return this;
    }

    public DownloadInfoBuilder setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Defaults to 0; DownloadBuilder overwrites it before queueing.
     */
    public DownloadInfoBuilder setNetworkLevel(int networkLevel) {
        this.networkLevel = networkLevel;
        return this;
    }

    /**
     * Takes a long and stores its decimal text, so 42 becomes "42"; setQuqiId, setParentId and
     * setTreeId do the same.
     */
    public DownloadInfoBuilder setNodeId(long nodeId) {
        this.nodeId = nodeId + "";
        return this;
    }

    public DownloadInfoBuilder setParentId(long parentId) {
        this.parentId = parentId + "";
        return this;
    }

    public DownloadInfoBuilder setQuqiId(long quqiId) {
        this.quqiId = quqiId + "";
        return this;
    }

    public DownloadInfoBuilder setSize(long size) {
        this.size = size;
        return this;
    }

    public DownloadInfoBuilder setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public DownloadInfoBuilder setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public DownloadInfoBuilder setTreeId(long treeId) {
        this.treeId = treeId + "";
        return this;
    }

    public DownloadInfoBuilder setVersion(String version) {
        this.version = version;
        return this;
    }
}
