/*
 * Maps an order quote: the shell ("bean") and cookie ("biscuit") balances as floats, the prices,
 * and the integer exchange multiples between them.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class PurchaseOrder {
    public int isVip;
    public String orderId;
    public float bean; // 贝壳
    @SerializedName("cookie")
    public float biscuit; // 饼干
    public boolean balanceEnough;
    public float payPrice;
    public float payPriceUsedBean; // 使用贝壳支付

    @SerializedName("exchangeAwardMultiple")
    public int exchangeAwardMultiple; // 贝壳兑换倍数

    @SerializedName("cookieBeanExchangeRate")
    public int biscuitBeanExchangeRate; // 饼干兑换倍数
    public float payBean; // 贝壳支付数量
}
