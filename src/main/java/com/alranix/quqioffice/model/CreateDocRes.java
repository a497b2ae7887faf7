/*
 * Gson response giving the parent, tree and node ids of a created document as longs.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class CreateDocRes {

    @SerializedName(value = "parent_id")
    public long parentId;

    @SerializedName(value = "tree_id")
    public long treeId;

    @SerializedName(value = "node_id")
    public long nodeId;
}
