/*
 * Holds one share extract code, read from the JSON key extract_code.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class EncryptShare {

    // 分享密码
    @SerializedName("extract_code")
    public String code;
}
