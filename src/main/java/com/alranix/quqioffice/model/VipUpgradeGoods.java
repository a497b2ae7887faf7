/*
 * Gson model holding goods_id and sku_id strings, plus the current_vip_obj int exposed as vipId.
 * All three are read through getters only.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class VipUpgradeGoods {
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("sku_id")
    private String skuId;
    @SerializedName("current_vip_obj")
    private int vipId;

    public String getGoodsId() {
        return goodsId;
    }

    public String getSkuId() {
        return skuId;
    }

    public int getVipId() {
        return vipId;
    }
}
