/*
 * Gson model linking a node_id to a thumbnail path; getIconUrl turns a missing path into "".
 */
package com.alranix.quqioffice.model.fileList;

import com.google.gson.annotations.SerializedName;

public class FileThumbnail {
    @SerializedName("node_id")
    private long nodeId;
    @SerializedName("path")
    private String iconUrl;

    public String getIconUrl() {
        return null == iconUrl ? "" : iconUrl;
    }

    public long getNodeId() {
        return nodeId;
    }
}
