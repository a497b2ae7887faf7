/*
 * Holds one visitor entry (account id, avatar, nickname, access time, display time text) as parsed
 * from JSON by Gson through the serialized names. The string getters replace a null field with an
 * empty string and store it back, so each later read returns that same non-null value. accessTime
 * has no setter and is set only by deserialization or the three-argument constructor.
 */
package com.alranix.quqioffice.model.footprint;

import com.google.gson.annotations.SerializedName;

public class Footprint {
    @SerializedName("passport_id")
    private long passportId;

    @SerializedName("avatar_url")
    private String avatarUrl;

    private String nickname;

    @SerializedName("access_time")
    private long accessTime;

    /**
     * Unlike the other fields this one has no serialized name and is normally filled through
     * setTimeMsg.
     */
    private String timeMsg;

    public Footprint() {
    }

    public long getAccessTime() {
        return accessTime;
    }

    /**
     * Turns a null avatar into "" and writes it back to the field, so this getter never returns
     * null; getNickname and getTimeMsg follow the same rule.
     */
    public String getAvatarUrl() {
        if (avatarUrl == null)
            avatarUrl = "";
        return avatarUrl;
    }

    public String getNickname() {
        if (nickname == null)
            nickname = "";
        return nickname;
    }

    public long getPassportId() {
        return passportId;
    }

    public String getTimeMsg() {
        if (timeMsg == null)
            timeMsg = "";
        return timeMsg;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassportId(long passportId) {
        this.passportId = passportId;
    }

    public void setTimeMsg(String timeMsg) {
        this.timeMsg = timeMsg;
    }

    public Footprint(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Footprint(String nickname, String avatarUrl, long accessTime) {
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.accessTime = accessTime;
    }
}
