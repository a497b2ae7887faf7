/*
 * Maps the team summary: the name from "company_name", the user counts, and the storage use
 * against its limit.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class TeamInfo {
    @SerializedName("company_name")
    public String name;

    @SerializedName("user_count")
    public int userCount;

    @SerializedName("max_user_count")
    public int maxUserCount;

    @SerializedName("storage_size")
    public long storageSize;

    @SerializedName("max_storage_size")
    public long maxStorage;

    @SerializedName("storage_num")
    public int storageNum;

    @SerializedName("recycle_num")
    public int recycleNum;
}
