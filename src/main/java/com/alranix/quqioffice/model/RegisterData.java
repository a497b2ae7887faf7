/*
 * Maps the registration result: the passport id, the personal space id and the session key.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class RegisterData {
    @SerializedName("passport_id")
    public long passportId;
    @SerializedName("personal_quqi_id")
    public long personalQuqiId;
    @SerializedName("session_key")
    public String sessionKey;
}
