/*
 * Maps the avatar URL and type after an upload.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class UploadAvatarRes {
    @SerializedName("avatar_url")
    public String avatarUrl;
    @SerializedName("avatar_type")
    public int avatarType;
}
