/*
 * Parses one goods order, mapping snake_case keys onto fields for goods, prices, amounts,
 * currency, bonus beans and times. Prices and cookie amounts are floats, while bean amounts are
 * ints. getName and getIconUrl return an empty string instead of null, and getTypeName turns the
 * goods target type into an order category label.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class GoodsOrder {

    public String name;

    @SerializedName("goods_target_type")
    public int targetType;

    @SerializedName("goods_pic")
    public String iconUrl;

    @SerializedName("passport_id")
    public int passportId;

    @SerializedName("order_id")
    public String orderId;

    @SerializedName("order_price")
    public float orderPrice;

    @SerializedName("paid_cookie")
    public float biscuitPaid;

    @SerializedName("actual_pay_cookie")
    public float payBiscuit;

    // 货币类型
    @SerializedName("currency_type")
    public int currencyType;

    // 赠送的豆子
    @SerializedName("return_bean")
    public int giveawayNum;

    // 包含的货品数目
    @SerializedName("quantity")
    public int amount;

    // 单价
    @SerializedName("unit_price")
    public float unitPrice;

    @SerializedName("actual_pay_bean")
    public int payBeans;


    @SerializedName("order_time")
    public long orderTime;

    @SerializedName("pay_time")
    public long payTime;

    // 订单状态
    public int status;

    /**
     * @return 名称
     * */
    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * @return 商品图标
     * */
    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    public String getTypeName() {
        // Target types 0 to 4 map to membership, account, private cloud, group cloud and top-up
        // labels; any other value, including a negative one, gives the other-orders label.
        switch (targetType){
            case 0:
                return "会员订单";

            case 1:
                return "帐号订单";

            case 2:
                return "私人云订单";

            case 3:
                return "群组云订单";

            case 4:
                return  "充值订单";
        }

        return "其他订单";
    }
}
