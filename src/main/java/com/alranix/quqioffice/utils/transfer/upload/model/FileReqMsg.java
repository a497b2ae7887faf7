/*
 * Describes one requested file by upload id, MD5, size and type, all set through the constructor;
 * Gson writes uploadId as upload_id.
 */
package com.alranix.quqioffice.utils.transfer.upload.model;

import com.google.gson.annotations.SerializedName;

public class FileReqMsg {
    @SerializedName("upload_id")
    public String uploadId;
    public String md5;
    public long size;
    public int type;

    public FileReqMsg(String uploadId, String md5, long size, int type) {
        this.uploadId = uploadId;
        this.md5 = md5;
        this.size = size;
        this.type = type;
    }
}
