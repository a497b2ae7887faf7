/*
 * Login result: a registration flag, a type code, quqi_id, passport_id, session key and login way,
 * with snake_case keys mapped onto fields.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class LoginData {

    public boolean isRegistered;
    public int type;

    @SerializedName(value = "quqi_id")
    public long quqiId;

    @SerializedName(value = "passport_id")
    public long passportId;

    @SerializedName(value = "session_key")
    public String sessionKey;

    @SerializedName(value = "login_way")
    public String loginWay;
}
