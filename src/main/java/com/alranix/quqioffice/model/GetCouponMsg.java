/*
 * Holds the image URL of a prompt popup, read from message_image.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class GetCouponMsg {
    /**
     * 提示弹窗
     */

    @SerializedName("message_image")
    public String imgUrl;
}
