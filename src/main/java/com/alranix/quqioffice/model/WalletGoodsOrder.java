/*
 * Gson model of a wallet order. order_id maps to orderId and goods_type to goodsType; the other
 * keys match the field names.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class WalletGoodsOrder {
    public String charge;
    public int currency;
    public int amount;
    @SerializedName("order_id")
    public String orderId;
    public float price;
    public String title;
    @SerializedName("goods_type")
    public int goodsType;
}
