/*
 * Carries a file copy event: Gson maps the source and destination quqi ids, the source node ids
 * string and one destination node id.
 */
package com.alranix.quqioffice.http.socket.res;

import com.google.gson.annotations.SerializedName;

public class FileCopyRes {
    @SerializedName("source_quqi_id")
    public long sQuqiId;
    @SerializedName("dest_quqi_id")
    public long tQuqiId;

    @SerializedName("source_node_ids")
    public String sNodeIds;
    @SerializedName("dest_node_id")
    public long tNodeId;
}
