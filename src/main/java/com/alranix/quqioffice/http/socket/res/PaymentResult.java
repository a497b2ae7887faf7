/*
 * Payment result whose is_success flag arrives as an int and whose cookie amount Gson stores in
 * the float biscuit.
 */
package com.alranix.quqioffice.http.socket.res;

import com.google.gson.annotations.SerializedName;

/**
 * 支付
 */
public class PaymentResult {
    public int state;
    public int type;
    @SerializedName("is_success")
    public int isSuccess;
    @SerializedName("cookie")
    public float biscuit;//饼干
}
