/*
 * Gson response model holding a chat access token and the comment group id it belongs to, both as
 * strings.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class AccessTokenRes {

    @SerializedName("access_chat_token")
    public String accessToken;

    @SerializedName("comment_group_id")
    public String groupId;
}
