/*
 * Lowest-level price entry of a goods item: period name, original, normal and VIP prices, trial
 * and sale-target flags, goods and SKU ids, currency type and whether it can be bought. The two
 * constructors fill only the price-related fields and leave the rest at their defaults.
 */
package com.alranix.quqioffice.model.goodsDetail;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：商品最细粒度的属性
 */
public class GoodsSubAttr {

    /**
     * Has no serialized name, so it is filled only by default field mapping or by direct
     * assignment.
     */
    public String describe;
    @SerializedName("can_buy")
    public boolean canBuy;
    @SerializedName("period_name")
    public String name;
    @SerializedName("vip_current_price")
    public float vipPrice;
    @SerializedName("original_price")
    public float originalPrice;
    @SerializedName("normal_current_price")
    public float price;
    @SerializedName("is_trial")
    public int isTrial;//		是否试用
    @SerializedName("sell_target")
    public int sellTarget;//	商品售卖目标
    @SerializedName("goods_id")
    public String goodsId;
    @SerializedName("sku_id")
    public String attrId;
    /**
     * Mapped from "currency_type" but stored under the name purchaseType.
     */
    @SerializedName("currency_type")
    public int purchaseType;

    /**
     * Used by BannerGoodsDetail.getGoodsSubAttr with (0, 0, true) as the fallback when no "skus"
     * object arrived.
     */
    public GoodsSubAttr(float price, float vipPrice, boolean canBuy) {
        this.price = price;
        this.vipPrice = vipPrice;
        this.canBuy = canBuy;
    }

    /**
     * Fills name, original price, normal price and canBuy; vipPrice stays 0.
     */
    public GoodsSubAttr(String name, float originalPrice, float price, boolean canBuy) {
        this.name = name;
        this.originalPrice = originalPrice;
        this.price = price;
        this.canBuy = canBuy;
    }

    /**
     * Returns the raw value, which may be null.
     */
    public String getDescribe() {
        return describe;
    }
}
