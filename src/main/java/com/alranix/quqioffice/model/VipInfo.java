/*
 * Gson model of a user's membership state, keyed by the JSON names in the annotations. It exposes
 * a numeric tier, remaining days and status flags. It also derives values: a tier display name
 * computed from the type code, and a status computed from the remaining days. Some of these
 * derivations overwrite stored fields, so the order of calls matters for what later getters
 * return.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class VipInfo {
    @SerializedName("expire_time")
    private long expireTime;
    private String goodsId;
    @SerializedName("is_efficient")
    private int isEfficient;
    @SerializedName("vip_type_name")
    private String name;
    @SerializedName("remaining_days")
    private long remainingDays;
    private String skuId;
    public int status;
    private String tip;
    /**
     * Filled from "vip_type" or, if that key is absent, from "type". getVipTypeName maps this
     * value to a name.
     */
    @SerializedName(value = "vip_type", alternate = "type")
    private int type;
    @SerializedName("vip_type_backgrounds")
    private String vipBg;
    @SerializedName("vip_obj_id")
    private int vipObjId;

    public long getExpireTime() {
        return expireTime;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public long getRemainingDays() {
        return remainingDays;
    }

    public String getSkuId() {
        return skuId;
    }

    public int getStatus() {
        return status;
    }

    public String getTip() {
        return tip;
    }

    public int getType() {
        return type;
    }

    public String getVipBg() {
        return vipBg;
    }

    public int getVipObjId() {
        return vipObjId;
    }

    /**
     * Overwrites the name field as a side effect, so a later getName returns this mapped text and
     * not the server's vip_type_name. For example, type 3 yields "超级会员", and 0, 5 or any unlisted
     * value yields "会员".
     */
    public String getVipTypeName() {
        // vip_type:  1:大众会员，2：普通会员，3：超级会员, 4：星耀会员
        switch (type) {
            case 1:
                name = "大众会员";
                break;
            case 2:
                name = "普通会员";
                break;
            case 3:
                name = "超级会员";
                break;
            case 4:
                name = "星耀会员";
                break;
            default:
                name = "会员";
        }
        return name;
    }

    /**
     * Only an is_efficient value of exactly 1 counts as true; 0, 2 or any other value reads as
     * false.
     */
    public boolean isEfficient() {
        return isEfficient == 1;
    }

    /**
     * True only when status is 0. setStatus never assigns 0, so this reads the deserialized value
     * or the int default.
     */
    public boolean isVip() {
        return status == 0;
    }

    /**
     * Strictly positive: 0 or a negative count gives false.
     */
    public boolean isVipByRemainingDays() {
        return remainingDays > 0;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setIsEfficient(int isEfficient) {
        this.isEfficient = isEfficient;
    }

    public void setRemainingDays(long remainingDays) {
        this.remainingDays = remainingDays;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    /**
     * Derives status from remainingDays instead of taking an argument. For example, 5 days gives
     * -1, and 0 days gives 1.
     */
    public void setStatus() {
        this.status = isVipByRemainingDays() ? -1 : 1;
    }
}
