/*
 * Maps a rename result; the new name comes from the "rename" key.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class UpdateNameRes {

    @SerializedName("rename")
    public String name;

    @SerializedName("quqi_id")
    public long quqiId;

    @SerializedName("node_id")
    public long nodeId;

    @SerializedName("updatetime")
    public long updateTime;

}
