/*
 * Purchase result: a success flag from buy_success and an orderId read from the key of the same
 * name.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class BuyGoodsRes {

    @SerializedName(value = "buy_success")
    public boolean buySuccess;

    public String orderId;

}
