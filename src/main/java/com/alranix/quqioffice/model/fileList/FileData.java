/*
 * A single list entry used for files, directories and group headers. The item type passed to each
 * constructor tells them apart. Server fields arrive through Gson annotations, and the
 * constructors fill the remaining cases. Directories also carry a lazily created child list. Name,
 * ext and detail getters turn null into an empty string. isDir accepts either the is_dir flag or a
 * "dir" file type.
 */
package com.alranix.quqioffice.model.fileList;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FileData {
    public String iconUrl;
    public String iconCacheKey;
    public int iconDefault;
    public long quqiId;
    @SerializedName("filetype")
    public String fileType;
    public boolean isImg;
    public boolean isVideo;
    @SerializedName("nid")
    public long nodeId;
    @SerializedName("parent_id")
    public long parentId;
    /**
     * Starts at 1, and several constructors assign 1 again.
     */
    public int version = 1;
    @SerializedName("update_cnt")
    public int updateCount;
    private boolean isDeleted;
    public String date = "";
    public int groupIndex;
    /**
     * Entries start expanded unless a caller clears this flag.
     */
    public boolean isExpand = true;
    public String name;
    public long size;
    @SerializedName("update_time")
    public long updateTime;
    @SerializedName("child_doc_num")
    public int childNum;
    public String detail;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("last_editor_name")
    public String lastEditorName;

    /**
     * Has no annotation, so it is read under its own name. It is otherwise set only by
     * constructors and separates row kinds.
     */
    public int itemType;

    public String ext;
    public boolean isChecked;

    /**
     * Stored as an int flag, where 1 means directory; use isDir() for the combined check.
     */
    @SerializedName("is_dir")
    public int isDir;  // 目录
    @SerializedName("tid")
    public long treeId;
    public String groupName;
    @SerializedName("broad_doc_type")
    public String groupType;

    /**
     * Left null until getChildList creates it.
     */
    private List<FileData> childList; // 若为文件夹则表示子目录

    public FileData(int itemType) {
        this.itemType = itemType;
    }

    public FileData(String name, int itemType) {
        this.name = name;
        this.itemType = itemType;
    }

    /**
     * Builds a group header row carrying a display name and type key.
     */
    public FileData(String groupName, String groupType, int itemType, int groupIndex) {
        this.groupName = groupName;
        this.groupType = groupType;
        this.isExpand = true;
        this.itemType = itemType;
    }

    /**
     * file
     */
    public FileData(long quqiId, long nodeId, long parentId, String fileType,
                    String name, long size, String lastEditorName, long updateTime, String ext) {
        this.quqiId = quqiId;
        this.nodeId = nodeId;
        this.parentId = parentId;
        this.fileType = fileType;
        this.name = name;
        this.size = size;
        this.lastEditorName = lastEditorName;
        this.updateTime = updateTime;
        // A null extension becomes "", so getExt and this field agree.
        this.ext = null == ext ? "" : ext;
    }

    /**
     * dir
     */
    public FileData(long quqiId, long nodeId, long parentId, String fileType,
                    String name, long size, String lastEditorName, long updateTime,
                    int childNum, String ext) {
        this.quqiId = quqiId;
        this.nodeId = nodeId;
        this.parentId = parentId;
        this.fileType = fileType;
        this.name = name;
        this.size = size;
        this.lastEditorName = lastEditorName;
        this.updateTime = updateTime;
        this.childNum = childNum;
        // New directories are placed in the "newCreate" group labelled "新增"; the file constructor
        // leaves both group fields null.
        this.groupType = "newCreate";
        this.groupName = "新增";
        this.ext = null == ext ? "" : ext;
        this.version = 1;
    }

    /**
     * Minimal entry with no parent, size or extension; version is forced to 1.
     */
    public FileData(long quqiId, long nodeId, String fileType, String name) {
        this.quqiId = quqiId;
        this.nodeId = nodeId;
        this.fileType = fileType;
        this.name = name;
        this.version = 1;
    }

    /**
     * Same as the minimal entry, plus the image and video flags.
     */
    public FileData(long quqiId, long nodeId, String fileType, String name, boolean isImg, boolean isVideo) {
        this.quqiId = quqiId;
        this.nodeId = nodeId;
        this.fileType = fileType;
        this.name = name;
        this.isImg = isImg;
        this.isVideo = isVideo;
        this.version = 1;
    }

    /**
     * Creates the list on first use and returns the stored instance, so additions through the
     * returned list persist on this entry.
     */
    public List<FileData> getChildList() {
        if (childList == null) {
            childList = new ArrayList<>();
        }
        return childList;
    }

    /**
     * Never returns null; a missing detail reads as "".
     */
    public String getDetail() {
        return null == detail ? "" : detail;
    }

    public String getExt() {
        return null == ext ? "" : ext;
    }

    /**
     * Unlike the name, ext and detail getters, this can return null.
     */
    public String getLastEditorName() {
        return lastEditorName;
    }

    public String getName() {
        return null == name ? "" : name;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    /**
     * Either source is enough. For example, is_dir 0 with fileType "dir" is true, and is_dir 1
     * with fileType "pdf" is also true.
     */
    public boolean isDir() {
        return 1 == isDir || "dir".equals(fileType);
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setName(String name) {
        this.name = name;
    }
}
