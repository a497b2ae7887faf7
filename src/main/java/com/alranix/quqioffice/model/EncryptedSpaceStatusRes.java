/*
 * Encrypted-space status as three integer codes, with the has_password and access_prize keys
 * mapped onto renamed fields.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

/**
 * "has_password": 是否设置密码
 * "status": 用户加密空间初始化状态
 */
public class EncryptedSpaceStatusRes {

    @SerializedName("has_password")
    public int hasPwd;
    public int status;

    @SerializedName("access_prize")
    public int accessPrize;
}
