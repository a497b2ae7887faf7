/*
 * Serializable body of one chat message: its type and sender, text content, a list of operators,
 * attached files, and apply and group details under snake_case keys. Numeric ids such as parentId
 * and quqiId are longs, while applyId, applyCompanyId and sender stay strings. The nested ChatFile
 * and Operator classes are Serializable too, so the whole object graph can be serialized.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatDetailContent implements Serializable {

    public String type;
    public String sender;
    public String content;
    public List<Operator> operator;
    public List<ChatFile> files;
    @SerializedName(value = "apply_id")
    public String applyId;
    @SerializedName(value = "apply_company_id")
    public String applyCompanyId;
    @SerializedName(value = "files_parent_id")
    public long parentId;
    @SerializedName(value = "apply_passport_name")
    public String userName;
    @SerializedName(value = "apply_passport_avatar")
    public String userAvatar;
    @SerializedName(value = "group_icon_url")
    public String iconUrl;
    @SerializedName(value = "group_name")
    public String groupName;
    @SerializedName(value = "group_quqi_id")
    public long quqiId;
    @SerializedName(value = "sub_type")
    public int subType;

    public static class ChatFile implements Serializable {

        @SerializedName(value = "file_type")
        public String fileType;
        @SerializedName(value = "node_id")
        public long nodeId;
        @SerializedName(value = "node_name")
        public String nodeName;

    }

    public static class Operator implements Serializable {

        @SerializedName(value = "passport_id")
        public String passportId;

        public String name;
    }

}
