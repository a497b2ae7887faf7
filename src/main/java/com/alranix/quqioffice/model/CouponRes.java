/*
 * Gson wrapper for the coupons under received_coupon_list.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CouponRes {

    @SerializedName(value = "received_coupon_list")
    private List<Coupon> couponList;

    public List<Coupon> getCouponList() {
        // A missing list yields a fresh empty ArrayList on each call that is not stored, so items
        // added to it are lost.
        if(couponList == null) {
            return new ArrayList<>();
        }
        return couponList;
    }
}
