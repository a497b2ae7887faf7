/*
 * Gson model of a wallet purchase option with public fields read under their own names. The
 * exceptions are show_price, mapped to showPrice, and variable, mapped to customAmount. Prices are
 * floats.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class WalletGoods {
    public int amount;
    public String couponId;
    public float couponPrice;
    public int giveaway;
    public int id;
    public float price;
    public int renewable;
    @SerializedName("show_price")
    public float showPrice;
    public String title;
    public int unit;
    @SerializedName("variable")
    public int customAmount;
}
