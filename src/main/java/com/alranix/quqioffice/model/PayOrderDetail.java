/*
 * Detail of one payment order, plus three label getters that turn the channel, status and goods
 * type codes into display text.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class PayOrderDetail {

    public int amount;

    public String id;

    // 订单标题
    public String title;

    // 订单状态：0=待支付，1=交易成功
    public int status;

    @SerializedName("create_time")
    public long createTime;

    @SerializedName("pay_time")
    public long payTime;

    public float price;

    // 货币类型
    public int currency;

    // 交易类型：1=会员订单，其他为充值订单
    @SerializedName("goods_type")
    public int goodsType;

    // 交易渠道：1=支付宝，2=微信，3=Apple
    @SerializedName("channel_type")
    public int channelType;

    public int total;

    // 赠送数量
    public int giveaway;

    public String getChannelType() {
        // Channels 1, 2 and 3 each get their own payment label; any other value gives the bare pay
        // label.
        switch (channelType){
            case 1:
                return "支付宝支付";

            case 2:
                return "微信支付";

            case 3:
                return "Apple支付";
        }

        return "支付";
    }

    public String getName() {
        return title == null ? "" : title;
    }

    public String getOrderState() {
        switch (status) {
            case 0:
                return "待支付";

            case 1:
                // A paid membership order reads as a completed transaction, and any other paid
                // order reads as a completed top-up.
                return goodsType == 1 ? "交易成功" : "充值成功";
        }

        // Any status other than 0 and 1 is shown as cancelled.
        return "已取消";
    }

    public String getTypeName() {
        switch (goodsType) {
            case 1:
                return "会员订单";

        }

        return "充值订单";
    }

}
