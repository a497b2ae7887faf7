/*
 * Gson response splitting announcements into block and other lists plus a long update time. The
 * getters return the fields as they are, so either list is null when its key is missing.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BulletinRes {

    @SerializedName(value = "block_announcements")
    private List<Bulletin> blockBulletins;

    @SerializedName(value = "other_announcements")
    private List<Bulletin> normalBulletins;

    @SerializedName("update_time")
    private long updateTime;

    public List<Bulletin> getBlockBulletins() {
        return blockBulletins;
    }

    public List<Bulletin> getNormalBulletins() {
        return normalBulletins;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
