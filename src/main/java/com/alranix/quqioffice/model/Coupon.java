/*
 * Coupon model filled by Gson from snake_case keys or built locally through the constructor. getId
 * and getPassportCouponId never return null, giving an empty string instead.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class Coupon {

    @SerializedName(value = "coupon_id")
    private String id;

    @SerializedName(value = "passport_coupon_id")
    private String passportCouponId;

    private String name;

    @SerializedName(value = "expire_time")
    private long expire;

    @SerializedName(value = "is_about_to_expire")
    private boolean isWillExpire;

    private long discount;

    /**
     * Sets expire to the current time plus 36000; in milliseconds that is 36 seconds.
     * passportCouponId stays null and isWillExpire false. Gson does not call this constructor, so
     * parsed coupons take expire from expire_time.
     */
    public Coupon(String id, String name, long discount) {
        this.id = id;
        this.name = name;
        this.expire = System.currentTimeMillis() + 36000L;
        this.discount = discount;
    }

    public long getDiscount() {
        return discount;
    }

    public long getExpire() {
        return expire;
    }

    public String getId() {
        if (id == null) {
            return "";
        }
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassportCouponId() {
        if (passportCouponId == null) {
            return "";
        }
        return passportCouponId;
    }

    public boolean isWillExpire() {
        return isWillExpire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setName(String name) {
        this.name = name;
    }
}
