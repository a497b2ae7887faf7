/*
 * Maps seven team switches sent as ints. Several field names differ from their keys, for example
 * allSearchedOnOff from "allow_searched_on_off" and applicationOnOff from "audit_join_on_off".
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeamSwitch implements Serializable {
    @SerializedName("member_list_on_off")
    public int showMemberOnOff;
    @SerializedName("member_invite_on_off")
    public int addMemberOnOff;
    @SerializedName("share_invite_on_off")
    public int inviteOnOff;
    @SerializedName("allow_searched_on_off")
    public int allSearchedOnOff;
    @SerializedName("audit_join_on_off")
    public int applicationOnOff;
    @SerializedName("share_on_off")
    public int shareOnOff;
    @SerializedName("chat_on_off")
    public int chatOnOff;

}
