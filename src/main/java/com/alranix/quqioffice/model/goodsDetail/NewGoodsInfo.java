/*
 * Read-only view of one goods SKU parsed from JSON: ids, names, normal and VIP prices, period text
 * and period number, and whether it can be bought. No setters exist, so values come only from
 * deserialization.
 */
package com.alranix.quqioffice.model.goodsDetail;

import com.google.gson.annotations.SerializedName;

public class NewGoodsInfo {

    @SerializedName("goods_id")
    private String id;
    @SerializedName("goods_name")
    private String name;
    @SerializedName("sku_name")
    private String skuName;
    @SerializedName("sku_id")
    private String skuId;
    @SerializedName("normal_current_price")
    private float price;//非会员
    @SerializedName("vip_current_price")
    private float vipPrice;//会员
    /**
     * period_name is kept as display text and period_num as a number in expireTime; the two are
     * read separately by their getters.
     */
    @SerializedName("period_name")
    private String expireTimeStr;
    @SerializedName("period_num")
    private long expireTime;
    @SerializedName("can_buy")
    private boolean canBuy;

    public long getExpireTime() {
        return expireTime;
    }

    public String getExpireTimeStr() {
        return expireTimeStr;
    }

    public String getId() {
        return id;
    }

    /**
     * Joins goods name and SKU name with no separator, so "Pro" and "Annual" give "ProAnnual"; by
     * Java string concatenation a null part appears as the text "null".
     */
    public String getName() {
        return name + skuName;
    }

    public float getPrice() {
        return price;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public float getVipPrice() {
        return vipPrice;
    }

    public boolean isCanBuy() {
        return canBuy;
    }
}
