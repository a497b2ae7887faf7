/*
 * One SKU of a goods item: its type, name, a "period" list of finer price entries and whether it
 * can be bought.
 */
package com.alranix.quqioffice.model.goodsDetail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 描述：商品属性
 */
public class GoodsAttr {//属性

    @SerializedName("sku_type")
    public int type;
    @SerializedName("sku_name")
    public String name;
    /**
     * Each entry of this list is a GoodsSubAttr; the list is null when "period" is missing.
     */
    @SerializedName("period")
    public List<GoodsSubAttr> goodsSubAttrs;
    @SerializedName("can_buy")
    public boolean canBuy;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds an attribute from a name and its entries alone; type stays 0 and canBuy stays false.
     */
    public GoodsAttr(String name, List<GoodsSubAttr> goodsSubAttrs) {
        this.name = name;
        this.goodsSubAttrs = goodsSubAttrs;
    }

}
