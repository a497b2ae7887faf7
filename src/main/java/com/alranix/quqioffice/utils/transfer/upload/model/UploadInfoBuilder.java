/*
 * Collects upload settings through chained setters and turns a local file path into a new
 * UploadInfo in build. build reads the file's name and length from disk, takes the passport id
 * from SessionManager, and fills in a task id and an add time when none were given. It returns
 * null rather than throwing when the path is empty or does not name an existing regular file.
 */
package com.alranix.quqioffice.utils.transfer.upload.model;

import android.text.TextUtils;

import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.iterface.TransferListener;

import file.type.FileTypeUtils;

import java.io.File;

public class UploadInfoBuilder {

    private TransferListener uploadListener;
    private String path;
    public String parentId; //上传到目标文件夹的id
    public String treeId; //tree级上传
    public String quqiId; //圈圈id
    private String taskId;
    public String mimeType;
    private int networkLevel = 0;
    /**
     * -1 means unset; build replaces it with the current time and uses that one value for
     * startTime, modifyTime and endTime.
     */
    private long addTime = -1;
    private String url;

    public UploadInfoBuilder setAddTime(long addTime) {
        this.addTime = addTime;
        return this;
    }

    public UploadInfoBuilder setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public UploadInfoBuilder setNetworkLevel(int networkLevel) {
        this.networkLevel = networkLevel;
        return this;
    }

    public UploadInfoBuilder setParentId(String parentId) {
        this.parentId = parentId;
        return this;
    }

    public UploadInfoBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public UploadInfoBuilder setQuqiId(String quqiId) {
        this.quqiId = quqiId;
        return this;
    }

    public UploadInfoBuilder setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    public UploadInfoBuilder setTreeId(String treeId) {
        this.treeId = treeId;
        return this;
    }

    public UploadInfoBuilder setUploadListener(TransferListener uploadListener) {
        this.uploadListener = uploadListener;
        return this;
    }

    public UploadInfoBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public UploadInfo build(){
        UploadInfo uploadInfo = new UploadInfo();
        // The UploadInfo created above is dropped on this and the next early return, so callers
        // must handle null.
        if(TextUtils.isEmpty(this.path)){
            return null;
        }
        File file = new File(path);
        String name = file.getName();
        if(!file.exists() || !file.isFile()){
            return null;
        }
        // The generated id is stored back into the builder through setTaskId, as is the add time
        // below, so a second build on the same builder reuses both instead of making new ones.
        if(TextUtils.isEmpty(taskId)){
            setTaskId("" + System.currentTimeMillis());
        }
        uploadInfo.setTaskId(taskId);
        uploadInfo.setPath(path);
        uploadInfo.setName(name);
        uploadInfo.setSuffix(FileUtils.getFileExtension(uploadInfo.getName()));
        uploadInfo.setMimeType(mimeType);
        uploadInfo.setSize(file.length());
        uploadInfo.setProgress(0);
        uploadInfo.setTransferState(TransferState.STATE_NONE);
        uploadInfo.setNetworkLevel(networkLevel);
        // The user id is turned into text by string concatenation.
        uploadInfo.setPassportId(SessionManager.getInstance().getUserId() + "");
        uploadInfo.setQuqiId(quqiId);
        uploadInfo.setTreeId(treeId);
        uploadInfo.setParentId(parentId);
        if(addTime == -1){
            setAddTime(System.currentTimeMillis());
        }
        uploadInfo.setStartTime(addTime);
        uploadInfo.setModifyTime(addTime);
        uploadInfo.setEndTime(addTime);
        if(uploadListener != null){
            uploadInfo.setUploadListener(uploadListener);
        }

        // Either check is enough, so a file with no mimeType can still be marked as a picture by
        // its suffix.
        uploadInfo.setIsPic(FileTypeUtils.isImageMimeType(uploadInfo.getMimeType()) || FileTypeUtils.isImageExtension(uploadInfo.getSuffix()));
        return uploadInfo;
    }
}
