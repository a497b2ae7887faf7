/*
 * Parses group details under group_info: the group id, the creator's passport id, the creation
 * time and a member list, where each member carries a passport id, avatar URL, name and the id of
 * the latest message they have read.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetGroupInfoRes {

    @SerializedName("group_info")
    public GroupInfo groupInfo;

    public static class GroupInfo {

        @SerializedName("group_id")
        public String groupId;
        // 创建者passportId
        @SerializedName("creator_passport_id")
        public long createPassportId;

        // 创建时间
        @SerializedName("created_time")
        public long createTime;

        public List<GroupMember> members;
    }

    public static class GroupMember {

        @SerializedName("passport_id")
        public long passportId;

        @SerializedName("avatar_url")
        public String avatarUrl;

        public String name;

        // 群成员已读最新的消息Id
        @SerializedName("last_read_message_id")
        public long lastReadMessageId;
    }
}
