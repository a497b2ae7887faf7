/*
 * Holds everything about one upload task: the local file with its name, suffix and MIME type,
 * server-side ids, hashes, progress and state, plus a separate size, progress, MD5 and upload id
 * for a thumbnail and for a compressed copy. Most fields are public and also have plain getters
 * and setters, so either route reads and writes the same value. A few methods derive values
 * instead: the totals sum the main, compressed and thumbnail parts, getTotalRetryTime reuses
 * endTime and may reset it, and the two list getters create their lists on first use. The class
 * also carries itemType, itemDataType, isChecked and groupButtonState, which the two-argument
 * constructor uses to make an item of type 101 holding only a name.
 */
package com.alranix.quqioffice.utils.transfer.upload.model;

import com.alranix.quqioffice.utils.transfer.iterface.TransferListener;

import java.util.ArrayList;
import java.util.List;

public class UploadInfo {

    /**
     * UploadInfoBuilder defaults this to the current time in milliseconds as text, and
     * UploadBuilder.batchStartUpload appends each item's batch index to it.
     */
    public String taskId;//任务id
    public String groupId;//群组id 群组使用
    public String url;//文件地址
    public String path;//文件本地路径
    public String name;//文件名
    public String suffix;//后缀名
    public String mimeType;
    public long size;//原文件大小
    public long progress;//传输进度
    /**
     * Set to TransferState.STATE_NONE by UploadInfoBuilder and to STATE_WAITING when queued as
     * part of a batch.
     */
    public int transferState;//传输状态
    /**
     * isEnableMobileNetwork returns true only for 1; UploadBuilder writes 1 or 0 depending on
     * which dialog callback fired.
     */
    public int networkLevel;//网络权限
    public long startTime;//开始时间
    /**
     * Batch queueing adds the item's index to this value, so items built with the same add time
     * still differ by 1 each.
     */
    public long modifyTime;//修改时间
    /**
     * Also serves as the retry total: setTotalRetryTime writes here and getTotalRetryTime reads
     * here, so setting one changes the other.
     */
    public long endTime;//结束时间
    public String passportId;//通行证id
    public String quqiId;//圈圈id
    public String nodeId;//节点id
    public String treeId;//树节点id
    public String parentId;//父id
    public String uploadId;//上传id
    public String fileMd5;//文件md5
    public String fileSHA;//文件sha
    public String failedMsg;//上传失败信息
    /**
     * UploadInfoBuilder sets this when either the MIME type or the file suffix passes the image
     * check.
     */
    public boolean isPic;//是否是图片

    public String thumbPath;//缩略图地址
    public long thumbSize;//缩略图的大小
    public long thumbProgress;//缩略图的进度
    public String thumbMd5;//缩略图md5
    public String thumbUploadId;//拿到的缩略图uploadId
    public String compressPath; //压缩视频文件到本地的地址
    public long compressSize;//压缩文件的大小
    public long compressProgress;//压缩文件的进度
    public String compressMd5;//压缩文件的md5
    public String compressUploadId;//拿到的压缩文件uploadId
    public String cosBucket;

    public String token;
    public String cosToken;
    /**
     * Private and created lazily by getFileMsgs, so the getter never returns null, even after
     * setFileMsgs(null).
     */
    private List<UploadApplyRes.FileMsg> fileMsgs;
    private List<FileReqMsg> fileReqMsgs;


    public String cosTaskId;
    public String cosUploadId; //拿到的uploadId
    public int errorCode;
    public String errMsg; //错误信息
    public long credentialStartTime;//临时密钥开始获取时间
    public long credentialMaxAge;//临时密钥有效时长


    /**
     * Marked transient, so Java serialization and, by default, Gson skip it; an instance rebuilt
     * from serialized data has no listener until setUploadListener is called again.
     */
    private transient TransferListener uploadListener;
    public int itemType = 0;
    public int itemDataType = 0;
    public int groupButtonState;//群组按钮状态


    public boolean isChecked = false;
    private int currentIndex = 0;
    public int retryNum = 0;
    public int networkRetry = 0;
    public long speed = 0;
    public long pSize = 0;
    public long previousTime = 0;


    public String getCompressMd5() {
        return compressMd5;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public long getCompressProgress() {
        return compressProgress;
    }

    public long getCompressSize() {
        return compressSize;
    }

    public String getCompressUploadId() {
        return compressUploadId;
    }

    public String getCosBucket() {
        return cosBucket;
    }

    public String getCosTaskId() {
        return cosTaskId;
    }

    public String getCosToken() {
        return cosToken;
    }

    public String getCosUploadId() {
        return cosUploadId;
    }

    public long getCredentialMaxAge() {
        return credentialMaxAge;
    }

    public long getCredentialStartTime() {
        return credentialStartTime;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFailedMsg() {
        return failedMsg;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    /**
     * Creates and keeps an empty list on the first call when none was set; the returned list is
     * the stored one, so adding to it changes this object.
     */
    public List<UploadApplyRes.FileMsg> getFileMsgs() {
        if (fileMsgs == null) {
            fileMsgs = new ArrayList<>();
        }
        return fileMsgs;
    }

    /**
     * Same lazy creation as getFileMsgs, for the request-side FileReqMsg list.
     */
    public List<FileReqMsg> getFileReqMsgs() {
        if (fileReqMsgs == null) {
            fileReqMsgs = new ArrayList<>();
        }
        return fileReqMsgs;
    }

    public String getFileSHA() {
        return fileSHA;
    }

    public int getGroupButtonState() {
        return groupButtonState;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean getIsPic() {
        return isPic;
    }

    public int getItemDataType() {
        return itemDataType;
    }

    public int getItemType() {
        return itemType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public int getNetworkLevel() {
        return networkLevel;
    }

    public int getNetworkRetry() {
        return networkRetry;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPassportId() {
        return passportId;
    }

    public String getPath() {
        return path;
    }

    public long getPreviousTime() {
        return previousTime;
    }

    public long getProgress() {
        return progress;
    }

    public String getQuqiId() {
        return quqiId;
    }

    public int getRetryNum() {
        return retryNum;
    }

    public long getSize() {
        return size;
    }

    public long getSpeed() {
        return speed;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getThumbMd5() {
        return thumbMd5;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public long getThumbProgress() {
        return thumbProgress;
    }

    public long getThumbSize() {
        return thumbSize;
    }

    public String getThumbUploadId() {
        return thumbUploadId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Sums main, compressed and thumbnail progress so it can be compared with getTotalSize; for
     * example progress 600, compressProgress 200 and thumbProgress 50 give 850.
     */
    public long getTotalProgress() {
        return progress + compressProgress + thumbProgress;
    }

    /**
     * Reads endTime as a retry total, but any value of 100000000 or more is first written back as
     * 0 and 0 is returned. For example 5000 comes back unchanged, while the current-time value
     * UploadInfoBuilder stores in endTime is cleared to 0 on the first call, so this getter can
     * change the object.
     */
    public long getTotalRetryTime() {
        if (endTime >= 100000000L) {
            endTime = 0;
        }
        return endTime;
    }

    /**
     * Total bytes over the three parts: size 1000, compressSize 300 and thumbSize 50 give 1350; a
     * part that is never filled adds 0.
     */
    public long getTotalSize() {
        return size + compressSize + thumbSize;
    }

    public int getTransferState() {
        return transferState;
    }

    public String getTreeId() {
        return treeId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public TransferListener getUploadListener() {
        return uploadListener;
    }

    public String getUrl() {
        return url;
    }

    public long getpSize() {
        return pSize;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * True only for networkLevel 1; 0 and every other value return false.
     */
    public boolean isEnableMobileNetwork() {
        return networkLevel == 1;
    }

    /**
     * Matches either the exact lowercase suffix gif or the MIME type image/gif; a suffix of GIF
     * with any other MIME type returns false, and null fields give false because equals is called
     * on the literals.
     */
    public boolean isGif() {
        return "gif".equals(suffix) || "image/gif".equals(mimeType);
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCompressMd5(String compressMd5) {
        this.compressMd5 = compressMd5;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setCompressProgress(long compressProgress) {
        this.compressProgress = compressProgress;
    }

    public void setCompressSize(long compressSize) {
        this.compressSize = compressSize;
    }

    public void setCompressUploadId(String compressUploadId) {
        this.compressUploadId = compressUploadId;
    }

    public void setCosBucket(String cosBucket) {
        this.cosBucket = cosBucket;
    }

    public void setCosTaskId(String cosTaskId) {
        this.cosTaskId = cosTaskId;
    }

    public void setCosToken(String cosToken) {
        this.cosToken = cosToken;
    }

    public void setCosUploadId(String cosUploadId) {
        this.cosUploadId = cosUploadId;
    }

    public void setCredentialMaxAge(long credentialMaxAge) {
        this.credentialMaxAge = credentialMaxAge;
    }

    public void setCredentialStartTime(long credentialStartTime) {
        this.credentialStartTime = credentialStartTime;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFailedMsg(String failedMsg) {
        this.failedMsg = failedMsg;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileMsgs(List<UploadApplyRes.FileMsg> fileMsgs) {
        this.fileMsgs = fileMsgs;
    }

    public void setFileReqMsgs(List<FileReqMsg> fileReqMsgs) {
        this.fileReqMsgs = fileReqMsgs;
    }

    public void setFileSHA(String fileSHA) {
        this.fileSHA = fileSHA;
    }

    public void setGroupButtonState(int groupButtonState) {
        this.groupButtonState = groupButtonState;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsPic(boolean pic) {
        isPic = pic;
    }

    public void setItemDataType(int itemDataType) {
        this.itemDataType = itemDataType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkLevel(int networkLevel) {
        this.networkLevel = networkLevel;
    }

    public void setNetworkRetry(int networkRetry) {
        this.networkRetry = networkRetry;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPreviousTime(long previousTime) {
        this.previousTime = previousTime;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setQuqiId(String quqiId) {
        this.quqiId = quqiId;
    }

    public void setRetryNum(int retryNum) {
        this.retryNum = retryNum;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setThumbMd5(String thumbMd5) {
        this.thumbMd5 = thumbMd5;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setThumbProgress(long thumbProgress) {
        this.thumbProgress = thumbProgress;
    }

    public void setThumbSize(long thumbSize) {
        this.thumbSize = thumbSize;
    }

    public void setThumbUploadId(String thumbUploadId) {
        this.thumbUploadId = thumbUploadId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Writes endTime rather than a separate field; a value of 100000000 or more set here reads
     * back as 0 from getTotalRetryTime.
     */
    public void setTotalRetryTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTransferState(int transferState) {
        this.transferState = transferState;
    }

    public void setTreeId(String treeId) {
        this.treeId = treeId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setUploadListener(TransferListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setpSize(long pSize) {
        this.pSize = pSize;
    }

    /**
     * Copies every argument into the field of the same name. It sets no cosBucket, token, file
     * message lists, listener, item or selection fields, currentIndex, retry counters, speed,
     * pSize or previousTime, so those keep their defaults (null, 0 or false) after construction.
     */
    public UploadInfo(String taskId, String groupId, String url, String path, String name, String suffix,
                      String mimeType, long size, long progress, int transferState,
                      int networkLevel, long startTime, long modifyTime, long endTime, String passportId,
                      String quqiId, String nodeId, String treeId, String parentId, String uploadId,
                      String fileMd5, String fileSHA, String failedMsg, boolean isPic, String thumbPath,
                      long thumbSize, long thumbProgress, String thumbMd5, String thumbUploadId,
                      String compressPath, long compressSize, long compressProgress, String compressMd5,
                      String compressUploadId, int errorCode, String errMsg,
                      String cosToken, String cosTaskId, String cosUploadId,
                      long credentialStartTime, long credentialMaxAge) {
        this.taskId = taskId;
        this.groupId = groupId;
        this.url = url;
        this.path = path;
        this.name = name;
        this.suffix = suffix;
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
        this.uploadId = uploadId;
        this.fileMd5 = fileMd5;
        this.fileSHA = fileSHA;
        this.failedMsg = failedMsg;
        this.isPic = isPic;

        this.thumbPath = thumbPath;
        this.thumbSize = thumbSize;
        this.thumbProgress = thumbProgress;
        this.thumbMd5 = thumbMd5;
        this.thumbUploadId = thumbUploadId;
        this.compressPath = compressPath;
        this.compressSize = compressSize;
        this.compressProgress = compressProgress;
        this.compressMd5 = compressMd5;
        this.compressUploadId = compressUploadId;

        this.errorCode = errorCode;
        this.errMsg = errMsg;
        this.cosToken = cosToken;
        this.cosTaskId = cosTaskId;
        this.cosUploadId = cosUploadId;

        this.credentialStartTime = credentialStartTime;
        this.credentialMaxAge = credentialMaxAge;
    }

    /**
     * Leaves every field at its default; UploadInfoBuilder starts from this and fills the fields
     * with setters.
     */
    public UploadInfo() {

    }

    /**
     * Builds an item with itemType fixed at 101, a name and groupButtonState; everything else,
     * including taskId and path, stays at its default.
     */
    public UploadInfo(String name, int groupButtonState) {
        this.itemType = 101;
        this.name = name;
        this.groupButtonState = groupButtonState;
    }
}
