/*
 * Maps the recycle-bin listing response, in which files and folders come back as two separate
 * lists. The two nested types share the id, name, size and deletion fields. Only files carry a
 * file type, and only folders carry a child count. Gson leaves a list null when its key is missing
 * from the JSON.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecycleDataRes {
    @SerializedName("total_num")
    public int totalNum; // 总数
    @SerializedName("can_smash")
    public int canSmash; // 是否可以一键清除
    @SerializedName("file")
    public List<File> files;
    @SerializedName("dir")
    public List<Dir> dirs;

    public static class File {

        @SerializedName("quqi_id")
        public long qid;
        @SerializedName("node_id")
        public long nid;
        @SerializedName("tree_id")
        public long tid;
        @SerializedName("parent_id")
        public long parentId;
        public String name;
        /**
         * An int flag here, unlike the boolean in RecycleData.
         */
        public int isDir;
        public long size;
        @SerializedName("delete_time")
        public long deleteTime;
        @SerializedName("file_type")
        public String fileType; // 文件后缀
        @SerializedName("delete_user_name")
        public String deleteUserName;
        @SerializedName("edit_time")
        public long editTime;
    }

    public static class Dir {
        @SerializedName("quqi_id")
        public long qid;
        @SerializedName("node_id")
        public long nid;
        @SerializedName("tree_id")
        public long tid;
        @SerializedName("parent_id")
        public long parentId;
        public String name;
        public int isDir;
        public long size;
        /**
         * The folder's child count, read from the same key name that the outer response uses for
         * its total.
         */
        @SerializedName("total_num")
        public int childNum;
        @SerializedName("delete_time")
        public long deleteTime;
        @SerializedName("delete_user_name")
        public String deleteUserName;
        @SerializedName("edit_time")
        public long editTime;
    }
}
