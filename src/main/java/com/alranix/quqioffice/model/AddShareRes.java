/*
 * Serializable response for a created share, mapped by Gson from snake_case keys: expiry as a
 * long, domain, share and invite URLs, and the extract code.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddShareRes implements Serializable {

    @SerializedName("expired_time")
    public long expireTime;
    public String domain;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("extract_code")
    public String encryptCode;
    @SerializedName("invite_url")
    public String inviteUrl;
}
