/*
 * Gson response holding the chat list under message_info. Each ChatInfo combines server fields for
 * a group's last message, read state, group type and quqiId with display fields such as teamIcon,
 * teamName, date, isStick and msg.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatListData {

    @SerializedName("message_info")
    public List<ChatInfo> chatList;

    public static class ChatInfo implements Serializable {

        /**
         * Being the only constructor, Gson builds ChatInfo without calling it, so parsed entries
         * have itemType 0 until it is assigned.
         */
        public ChatInfo(int itemType) {
            this.itemType = itemType;
        }

        @SerializedName("group_id")
        public String groupId;

        @SerializedName("last_message")
        public String lastMessage;

        @SerializedName("last_message_id")
        public String lastMessageId;

        @SerializedName("last_message_sender_name")
        public String lastMessageSenderName;

        @SerializedName("last_time")
        public long lastTime;

        @SerializedName("last_read_message_id")
        public String lastReadMessageId;

        @SerializedName("group_type")
        public int groupType;

        @SerializedName("is_at_me")
        public String isAtMe;

        @SerializedName("untreate_cnt")
        public int unreadCnt;


        @SerializedName("quqi_id")
        public long quqiId;


        public String teamIcon;

        public String date;

        public int isStick;

        public int itemType;

        public ChatListMsg msg;

        public String teamName;


    }

}
