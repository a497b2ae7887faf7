/*
 * Gson response with one boolean read from the is_in_paradise key.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

/**
 * 检查是否存入加密空间
 */
public class CheckIsEncryptedFile {

    @SerializedName("is_in_paradise")
    public boolean isEncrypted;
}
