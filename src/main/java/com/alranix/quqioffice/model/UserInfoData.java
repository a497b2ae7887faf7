/*
 * Maps the user profile, with the WeChat, DingTalk and phone bindings sent as int flags.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoData {
    public String name;
    public String phone;

    @SerializedName("avatar_url")
    public String avatarUrl;
    @SerializedName("bind_wechat")
    public int bindWeChat;

    @SerializedName("bind_ding")
    public int bindDing;

    @SerializedName("bind_phone")
    public int bindPhone;
}
