/*
 * Serializable Gson model of a file's type, its quqi, tree and node ids, name, size, suffix from
 * ext, and md5; it has no logic and no constructor.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DocInfo implements Serializable {

    @SerializedName(value = "filetype")
    public String fileType;

    @SerializedName(value = "quqi_id")
    public long quqiId;

    @SerializedName(value = "tree_id")
    public long treeId;

    @SerializedName(value = "node_id")
    public long nodeId;

    public String name;

    public long size;

    @SerializedName(value = "ext")
    public String suffix;

    public String md5;


}
