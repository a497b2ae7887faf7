/*
 * Serializable Gson response wrapping one nodeinfo object, which gives a node's quqiId, treeId and
 * nodeId as longs plus its name and type as strings. NodeInfo is a non-static inner class, so each
 * instance it creates is tied to an enclosing ApiInitDataRes.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiInitDataRes implements Serializable {

    @SerializedName("nodeinfo")
    public NodeInfo nodeInfo;

    public class NodeInfo implements Serializable {

        @SerializedName("qid")
        public long quqiId;

        @SerializedName("tid")
        public long treeId;

        @SerializedName("nid")
        public long nodeId;

        @SerializedName("node_name")
        public String name;

        @SerializedName("node_type")
        public String type;
    }
}
