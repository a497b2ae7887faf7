/*
 * Gson response model for an upload initialization call; snake_case JSON keys map to camel-case
 * fields through SerializedName.
 */
package com.alranix.quqioffice.utils.transfer.upload.model;

import com.google.gson.annotations.SerializedName;

public class UploadInitRes {
    @SerializedName("task_id")
    public String taskId;
    @SerializedName("upload_id")
    public String uploadId;
    @SerializedName("node_id")
    public String nodeId;
    @SerializedName("parent_id")
    public String parentId;
    @SerializedName("node_name")
    public String nodeName;

    /**
     * These four fields have no annotation and bind to JSON keys of exactly the same name.
     */
    public boolean exist;
    public String bucket;
    public String url;
    public String token;
}
