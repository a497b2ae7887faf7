/*
 * Describes a user level. The constructor sets the local icon resource, and JSON supplies the icon
 * URLs and, from "description", the text.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class UserLevelData {
    public int level;
    public int iconRid;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("icon_lock_url")
    public String iconLockUrl;
    @SerializedName("description")
    public String desc;

    public UserLevelData(int level, String desc, int iconRid) {
        this.level = level;
        this.desc = desc;
        this.iconRid = iconRid;
    }
}
