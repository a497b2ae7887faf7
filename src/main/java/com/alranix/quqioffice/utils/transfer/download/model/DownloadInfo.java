/*
 * Holds one download task: ids of the file, its space and folder, local path and URLs, size and
 * progress, transfer state, network level and timestamps, plus list-display fields (itemType,
 * itemDataType, isChecked, groupButtonState). DownloadInfoBuilder fills a new task,
 * DownloadInfoHelper stores and queries it with taskId as the key, and DownloadBuilder sets
 * networkLevel and transferState before queueing. Fields are public as well as exposed through
 * getters and setters, and a few getters derive values instead of returning a field. Nothing is
 * copied or validated here, so every holder of a reference sees the same mutable state.
 */
package com.alranix.quqioffice.utils.transfer.download.model;

import com.alranix.quqioffice.utils.transfer.iterface.TransferListener;

public class DownloadInfo {
    /**
     * 0 for task rows by default; the two-argument constructor sets it to 101.
     */
    public int itemType = 0;
    public int itemDataType = 0;
    public boolean isChecked = false;

    /**
     * Assigned only through the two-argument constructor or its setter.
     */
    public int groupButtonState;
    // id
    public String taskId;
    // 连接
    public String url;
    /**
     * Filled by DownloadInfoBuilder from setDowUrl, while url is set only through the full
     * constructor or its setter.
     */
    public String dowUrl;
    public String token;
    // 本地储存路径
    public String path;
    // 名字
    public String name;
    // mime Type
    public String mimeType;
    // 总大小
    public long size;
    // 进度
    public long progress;
    /**
     * retryNum, networkRetry, speed, pSize and previousTime are not parameters of the full
     * constructor, so a task created with it starts them at 0.
     */
    public int retryNum = 0;
    public int networkRetry = 0;
    public long speed = 0;
    public long pSize = 0;
    public long previousTime = 0;
    // 传输状态
    public int transferState;
    // 网络
    public int networkLevel;
    /**
     * DownloadInfoBuilder sets startTime, modifyTime and endTime to the same add time; batch
     * queueing then raises modifyTime by the item's index.
     */
    public long startTime;
    /**
     * Every list query in DownloadInfoHelper sorts on this field ascending, so it decides list
     * order.
     */
    public long modifyTime;
    public long endTime;
    // 用户
    public String passportId;
    /**
     * Sent as the id of the size-limit request before a single download starts; the builder takes
     * it as a long and stores its decimal text.
     */
    public String quqiId;
    // 文件ID
    public String nodeId;
    // 空间ID
    public String treeId;
    // 文件夹ID
    public String parentId;
    // 文件类型
    public String fileType;
    public String md5;
    /**
     * May be null here; getVersion reports "1" for null, and the builder stores "1" when given an
     * empty version.
     */
    public String version;
    public int downType;
    /**
     * The builder leaves errorCode and errMsg unset; only the full constructor and their setters
     * assign them.
     */
    public int errorCode;
    public String errMsg;

    /**
     * Marked transient, so Java serialization skips it; the builder copies a listener here only
     * when one was given, and neither constructor sets it.
     */
    private transient TransferListener downloadListener;

    /**
     * Copies each argument into the field of the same name; token, version, downType, the retry
     * and speed counters, the listener and the display fields are not parameters and keep their
     * defaults.
     */
    public DownloadInfo(String taskId, String url, String dowUrl, String path, String name, String mimeType, long size, long progress, int transferState, int networkLevel, long startTime, long modifyTime, long endTime, String passportId, String quqiId, String nodeId, String treeId, String parentId, String fileType, String md5, int errorCode, String errMsg) {
        this.taskId = taskId;
        this.url = url;
        this.dowUrl = dowUrl;
        this.path = path;
        this.name = name;
        this.mimeType = mimeType;
        this.size = size;
        this.progress = progress;
        this.transferState = transferState;
        this.networkLevel = networkLevel;
        this.startTime = startTime;
        this.modifyTime = modifyTime;
        this.endTime = endTime;
        this.passportId = passportId;
        this.quqiId = quqiId;
        this.nodeId = nodeId;
        this.treeId = treeId;
        this.parentId = parentId;
        this.fileType = fileType;
        this.md5 = md5;
        this.errorCode = errorCode;
        this.errMsg = errMsg;
    }

    /**
     * Makes an entry carrying only a name and group button state with itemType 101; all task
     * fields stay at defaults, so sizes are 0 and ids null.
     */
    public DownloadInfo(String name, int groupButtonState) {
        this.itemType = 101;
        this.name = name;
        this.groupButtonState = groupButtonState;
    }

    /**
     * Used by DownloadInfoBuilder.build, which then sets the task fields through setters.
     */
    public DownloadInfo() {
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public String getDowUrl() {
        return dowUrl;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }

    public long getProgress() {
        return progress;
    }

    public long getSpeed() {
        return speed;
    }

    public int getRetryNum() {
        return retryNum;
    }

    public int getNetworkRetry() {
        return networkRetry;
    }

    public long getpSize() {
        return pSize;
    }

    public long getPreviousTime() {
        return previousTime;
    }

    public int getTransferState() {
        return transferState;
    }

    public int getNetworkLevel() {
        return networkLevel;
    }

    /**
     * True only for level 1, which DownloadBuilder stores when the mobile-data dialog is
     * confirmed; level 0 from cancel gives false.
     */
    public boolean isEnableMobileNetwork() {
        return networkLevel == 1;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPassportId() {
        return passportId;
    }

    public String getQuqiId() {
        return quqiId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getTreeId() {
        return treeId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getFileType() {
        return fileType;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * Returns "1" when no version is stored, so callers never get null here.
     */
    public String getVersion() {
        return version == null ? "1" : version;
    }

    public int getDownType() {
        return downType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public int getGroupButtonState() {
        return groupButtonState;
    }

    public int getItemDataType() {
        return itemDataType;
    }

    /**
     * Bytes still to transfer: a size of 1000 with progress 250 gives 750.
     */
    public long getResidueSize() {
        return size - progress;
    }

    /**
     * taskId is the key DownloadInfoHelper deletes by, so changing it after the row is stored
     * makes deleteByTaskId look for a different row.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDowUrl(String dowUrl) {
        this.dowUrl = dowUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setRetryNum(int retryNum) {
        this.retryNum = retryNum;
    }

    public void setNetworkRetry(int networkRetry) {
        this.networkRetry = networkRetry;
    }

    public void setpSize(long pSize) {
        this.pSize = pSize;
    }

    public void setPreviousTime(long previousTime) {
        this.previousTime = previousTime;
    }

    /**
     * The builder starts tasks at STATE_NONE and batch queueing sets STATE_WAITING.
     */
    public void setTransferState(int transferState) {
        this.transferState = transferState;
    }

    /**
     * DownloadBuilder writes 0 or 1 here, which isEnableMobileNetwork reads back.
     */
    public void setNetworkLevel(int networkLevel) {
        this.networkLevel = networkLevel;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public void setQuqiId(String quqiId) {
        this.quqiId = quqiId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setTreeId(String treeId) {
        this.treeId = treeId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setItemDataType(int itemDataType) {
        this.itemDataType = itemDataType;
    }

    public void setGroupButtonState(int groupButtonState) {
        this.groupButtonState = groupButtonState;
    }

    public TransferListener getDownloadListener() {
        return downloadListener;
    }

    /**
     * Only keeps the reference; no code here calls the listener.
     */
    public void setDownloadListener(TransferListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }
}
