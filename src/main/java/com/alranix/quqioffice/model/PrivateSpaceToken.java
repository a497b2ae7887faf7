/*
 * Read-only result of opening the private space; it exposes only getters, so its values come from
 * Gson.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrivateSpaceToken implements Serializable {
    private String token;
    @SerializedName("root_node_id")
    private long rootNodeId;

    public long getRootNodeId() {
        return rootNodeId;
    }

    public String getToken() {
        return token;
    }
}
