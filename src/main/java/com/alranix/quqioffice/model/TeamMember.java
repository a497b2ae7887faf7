/*
 * Maps a team's member list and lets local code add group entries to it. Each member carries a
 * passport id, a nickname, a pinyin spelling and flags from the server. The pinyin is private and
 * getPinyin never returns null. The second constructor makes an entry that holds only a group name
 * and an itemType, which sets it apart from real members.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamMember {

    public List<Member> members;

    public static class Member {

        /**
         * Leaves itemType at 0, unlike the group constructor.
         */
        public Member(String name, String pinyin, long passportId, int isAdmin) {
            this.name = name;
            this.pinyin = pinyin;
            this.passportId = passportId;
            this.isAdmin = isAdmin;
        }

        public Member(int itemType, String groupName) {
            this.groupName = groupName;
            this.itemType = itemType;
        }

        @SerializedName("passport_id")
        public long passportId;
        @SerializedName("nickname")
        public String name;
        public String groupName;
        @SerializedName("avatar_url")
        public String avatar;
        @SerializedName("is_friend")
        public boolean isFriend;
        @SerializedName("is_administrator")
        public int isAdmin;
        @SerializedName("nickname_pinyin")
        private String pinyin;
        public String phone;
        @SerializedName("is_banned")
        public boolean isBanned;
        public boolean isChecked;
        public int itemType;

        public String getPinyin() {
            // Returns "" for a missing value, so string comparisons and lookups need no null
            // check.
            return pinyin == null ? "" : pinyin;
        }

        public void setDefaultPin() {
            // Sets the pinyin to "#", for names that have no usable spelling.
            pinyin = "#";
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }
    }


}
