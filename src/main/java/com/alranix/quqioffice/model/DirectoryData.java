/*
 * Holds one directory listing: counts, sort rules and favorite state for the directory itself,
 * plus separate lists of child directories and child files. @SerializedName maps the snake_case
 * JSON keys onto the fields, including the singular keys dir and file for the two lists. Dir and
 * File are static nested types that share many fields (is_dir, name, nid, tid, parent_id,
 * update_time, update_cnt, last_editor_name), yet each adds its own: child count for Dir, and
 * size, type, version and thumbnail data for File.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DirectoryData {

    @SerializedName("node_count")
    public int nodeCount;

    /**
     * parentId is a String here, while Dir and File hold parent_id as a long.
     */
    @SerializedName("parent_id")
    public String parentId;

    @SerializedName("node_name")
    public String nodeName;

    @SerializedName("child_doc_num")
    public int childDocNum;
    /**
     * is_fav is read as an int flag, not a boolean.
     */
    @SerializedName("is_fav")
    public int isCollect;   //判断文件是否收藏

    @SerializedName("common_dir_and_doc_sort")
    public String commonDirAndDocSort; //后台定义的排序规则

    @SerializedName("thumbnail_dir_and_doc_sort")
    public String thumbDirAndDocSort; //后台定义的排序规则

    public String name;

    @SerializedName("dir")
    public List<Dir> dirs;

    @SerializedName("file")
    public List<File> files;

    public static class Dir {
        @SerializedName("is_dir")
        public int isDir;
        public String name;
        public long nid;    //目录id
        public long tid;    //树id
        @SerializedName("parent_id")
        public long parentId;
        @SerializedName("dir_type")
        public int dirType;
        @SerializedName("update_cnt")
        public int updateCount;
        @SerializedName("last_editor_name")
        public String lastEditorName;
        @SerializedName("update_time")
        public long updateTime;
        /**
         * childNum reads child_doc_num, the same key that the outer childDocNum reads.
         */
        @SerializedName("child_doc_num")
        public int childNum;
    }

    public static class File {
        @SerializedName("is_dir")
        public int isDir;
        public String name;
        @SerializedName("create_time")
        public long createTime;
        @SerializedName("update_time")
        public long updateTime;
        public long size;
        public long nid;    //文件id
        public long tid;    //树id
        @SerializedName("parent_id")
        public long parentId;
        @SerializedName("filetype")
        public String fileType;
        /**
         * has_mobile_thumbnail is read as a JSON boolean, unlike the int is_dir flag.
         */
        @SerializedName("has_mobile_thumbnail")
        public boolean hasMobileThumb;
        @SerializedName("update_cnt")
        public int updateCount;
        @SerializedName("last_editor_name")
        public String lastEditorName;
        public int version;
        public String ext;
        public String detail;
        /**
         * groupType is filled from the broad_doc_type key.
         */
        @SerializedName("broad_doc_type")
        public String groupType;
    }
}
