/*
 * Describes a team or list entry in two forms. One is filled by Gson from server keys such as
 * "quqi_id" and "is_stick". The other is built locally, where itemType says what kind of row the
 * entry is. Several fields are ints sent by the server, and isStick and isAdmin are flags. The
 * footprints list is created on first read, so callers always get a list they can add to.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;
import com.alranix.quqioffice.model.footprint.Footprint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Team implements Serializable {
    public String name;
    public boolean isDefaultBanner = true;
    public List<Footprint> footprints;
    public int maxMemberCount;
    public int memberCount;
    @SerializedName("avatar_url")
    public String avatarUrl;
    @SerializedName("quqi_id")
    public long quqiId;
    @SerializedName("nickname")
    public String nickName;
    @SerializedName("is_stick")
    public int isStick;// 是否置顶
    public int type;
    public int itemType;
    public int createIcon;
    public String color; // 群名颜色
    public boolean isNodeNotifyOpen;
    public boolean isAppPushOpen;
    @SerializedName("is_administrator")
    public int isAdmin;
    public String typeName;
    public int parentType;
    public int unreadCount;

    /**
     * Each constructor sets a different itemType: 6660 for a name-only entry, the given value, or
     * 10004 for an entry with type, icon and color.
     */
    public Team(String name) {
        this.itemType = 6660;
        this.name = name;
    }

    public Team(int itemType) {
        this.itemType = itemType;
    }

    public Team(int type, String name, int createIcon, String color) {
        this.itemType = 10004;
        this.type = type;
        this.name = name;
        this.createIcon = createIcon;
        this.color = color;
    }

    public List<Footprint> getFootprints() {
        // Creates the list on first use and stores it, so items added to the returned list stay on
        // the team; after setFootprints(null), the next call makes a new empty list.
        if (footprints == null) {
            footprints = new ArrayList<>();
        }

        return footprints;
    }

    public void setFootprints(List<Footprint> footprints) {
        this.footprints = footprints;
    }
}
