/*
 * Maps a team's avatar and banner; the banner type and URL come from the "illustration_" keys.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class TeamBaseInfo {

    @SerializedName("avatar_type")
    public int avatarType;

    @SerializedName("avatar_url")
    public String avatarUrl;

    @SerializedName("illustration_type")
    public int bannerType;

    @SerializedName("illustration_url")
    public String bannerUrl;

    public String name;
    public int type;
}
