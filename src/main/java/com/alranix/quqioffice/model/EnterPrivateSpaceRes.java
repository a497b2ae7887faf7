/*
 * Holds a session token and a root node id as a serializable value; Gson fills rootNodeId from the
 * JSON key "root_node_id".
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnterPrivateSpaceRes implements Serializable {

    public String token;
    @SerializedName("root_node_id")
    public long rootNodeId;
}
