/*
 * Gson response for a page of chat messages, with the last read message id and an unread count.
 * Each ChatDetail mixes server fields with display fields such as itemType, iconRes, applyState,
 * senderIcon and isExpired.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatDetailData {

    @SerializedName(value = "messages")
    public List<ChatDetail> chatDetails;

    @SerializedName(value = "last_read_message_id")
    public String lastReadMsgId;

    @SerializedName(value = "unread_cnt")
    public int unreadCnt;

    public static class ChatDetail implements Serializable {

        @SerializedName(value = "group_id")
        public String groupId;

        @SerializedName(value = "message_level")
        public int messageLevel;

        @SerializedName(value = "read_cnt")
        public int readCount;

        public long id;

        /**
         * A long here, while the sender inside ChatDetailContent is a string.
         */
        @SerializedName(value = "sender")
        public long senderId;

        @SerializedName(value = "name")
        public String senderName;

        @SerializedName(value = "is_recall")
        public boolean isRecall;

        @SerializedName(value = "read_passport_ids")
        public String readPassportIds;

        public String time;

        public String content;

        public int itemType;

        public int iconRes;

        public int applyState;
        public String senderIcon;
        public boolean isExpired;
        public String sendAvatar;

        /**
         * Nothing here parses content into contentObj or splits readPassportIds into
         * readPassportIdAry; the two pairs are independent fields.
         */
        public ChatDetailContent contentObj;

        public List<String> readPassportIdAry;
    }
}
