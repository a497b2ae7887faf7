/*
 * Gson model of one membership tier's setting. vip_obj_id is read as a string id, config_value as
 * an int, and vip_obj_name as the tier name.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class VipPrivateSpaceInfo {
    @SerializedName("vip_obj_id")
    private String id;
    @SerializedName("config_value")
    private int value;
    @SerializedName("vip_obj_name")
    private String vipName;

    public String getId() {
        return id;
    }

    public int getValue() {
        return value;
    }

    public String getVipName() {
        return vipName;
    }
}
