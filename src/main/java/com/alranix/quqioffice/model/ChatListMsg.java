/*
 * Gson model of a chat-list message preview: type, content, sender id, applicant name, group name
 * and operators. Unlike the Operator in ChatDetailContent, this Operator carries only a name.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatListMsg {

    public String type;
    public String content;

    @SerializedName(value = "sender")
    public String senderId;

    @SerializedName(value = "apply_passport_name")
    public String senderName;

    @SerializedName(value = "group_name")
    public String groupName;

    @SerializedName(value = "operator")
    public List<Operator> operators;

    public static class Operator implements Serializable {

        public String name;
    }
}
