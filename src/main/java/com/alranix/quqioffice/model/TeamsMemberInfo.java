/*
 * Maps a team's current and maximum member counts.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class TeamsMemberInfo {
    public int count;
    @SerializedName("quqi_id")
    public long quqiId;
    @SerializedName("max_count")
    public int maxCount;
}
