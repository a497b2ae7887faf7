/*
 * Gson reads the boolean from can_receive_coupon or, as an alternate, from check_result.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class CheckHasCoupon {

    @SerializedName(value = "can_receive_coupon", alternate = "check_result")
    public boolean has;
}
