/*
 * Gson model of wallet balances: bean as a float, the cookie key mapped to biscuit, and add_time
 * as a long.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class WalletInfo {
    @SerializedName("add_time")
    public long addTime;
    public float bean;
    @SerializedName("cookie")
    public float biscuit;
}
