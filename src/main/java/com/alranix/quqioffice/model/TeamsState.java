/*
 * Maps a team's push and notify switches, with the unread count read from "cnt".
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class TeamsState {

    @SerializedName("quqi_id")
    public long quqiId;
    @SerializedName("app_push_on_off")
    public int appPushOnOff;
    @SerializedName("node_notify_on_off")
    public int nodeNotifyOnOff;
    @SerializedName("cnt")
    public int unreadCount; // 未读项
}
