/*
 * One payment order with a title, amount, currency, goods type, price, creation time and status.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class PayOrder {

    @SerializedName("order_id")
    public String orderId;

    @SerializedName("title")
    public String name;

    public int amount;

    // 当前货币类型
    @SerializedName("currency")
    public int currencyType;

    // 购买的商品类别
    @SerializedName("goods_type")
    public int goodsType;

    @SerializedName("price")
    public float orderPrice;

    @SerializedName("create_time")
    public long createTime;

    // 交易状态
    public int status;

    public String getName() {
        return name == null ? "" : name;
    }

    public String getTypeName() {
        // Only goods type 1 gets the membership label; every other value is shown as a top-up
        // order.
        switch (goodsType) {
            case 1:
                return "会员订单";

        }

        return "充值订单";
    }
}
