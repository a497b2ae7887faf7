/*
 * Gson response with one boolean read from the is_new key.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

/**
 * 检查是否新UI
 */
public class CheckIsNewUI {

    @SerializedName("is_new")
    public boolean isNew;
}
