/*
 * One friend entry that also serves as a list row. The name key accepts either nickname or
 * passport_name. The two itemType constructors fill either groupName or the count badge, and the
 * name/pinyin constructor fills a contact. A null pinyin is read as an empty string, and
 * setDefaultPin sets it to "#".
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class MyFriend {

    @SerializedName(value = "nickname", alternate = {"passport_name"})
    public String name;
    public String id;
    public String phone;
    @SerializedName("avatar_url")
    public String avatar;
    @SerializedName("passport_id")
    public String passportId;

    // 会员是否过期
    @SerializedName("is_expired")
    public boolean isExpired;

    // 用户是否被封禁
    @SerializedName("is_banned")
    public boolean isBanned;

    // 服务抬头分组
    public String groupName;
    // 分组角标
    public int count;

    private String pinyin;

    public boolean isChecked;

    public int status;

    public int itemType;


    public MyFriend(int itemType, String groupName) {
        this.groupName = groupName;
        this.itemType = itemType;
    }

    public MyFriend(int itemType, int count) {
        this.count = count;
        this.itemType = itemType;
    }


    public MyFriend(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getPinyin() {
        return pinyin == null ? "" : pinyin;
    }

    public void setDefaultPin(){
        this.pinyin = "#";
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
