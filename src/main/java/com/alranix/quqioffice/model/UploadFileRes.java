/*
 * Maps an upload response that places its payload under "data" as another UploadFileRes.
 * getUploadFileRes returns that nested instance, and its ids come as strings.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class UploadFileRes {

    @SerializedName("quqi_id")
    public String quqiId;
    @SerializedName("tree_id")
    public String treeId;
    @SerializedName("node_id")
    public String nodeId;

    @SerializedName("node_name")
    public String nodeName;
    @SerializedName("parent_id")
    public String parentId;

    @SerializedName("data")
    public UploadFileRes uploadFileRes;

    public UploadFileRes getUploadFileRes() {
        return uploadFileRes;
    }
}
