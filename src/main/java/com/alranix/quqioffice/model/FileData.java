/*
 * Flat model for one row of a file list. Every constructor sets itemType, and most also set
 * listType. The constructors build different kinds of row: one with only an item type, one with
 * name text, one with a banner file count, one with a group name and type, and ones with full
 * directory or file details. Each constructor fills only its own fields and leaves the rest at
 * Java defaults (0, false, null). The exception is date, which starts as an empty string.
 * childList lets a row hold nested FileData rows, and isChecked and isExpand keep per-row state.
 */
package com.alranix.quqioffice.model;

import java.util.List;

public class FileData {
    public String name;

    public String iconUrl;

    public long nodeId;

    public long quqiId;

    public boolean isDir;

    public long parentId;

    public long treeId;

    public int version;

    public int childNum;

    public int updateCount;

    public long updateTime;

    public long createTime; //创建时间

    public String lastEditorName;

    public String fileType;

    public boolean isVideo;

    public boolean isImg;

    /**
     * No constructor sets isChecked, so it starts false.
     */
    public boolean isChecked;

    /**
     * Only the group-name constructor sets isExpand to true; rows from any other constructor start
     * collapsed.
     */
    public boolean isExpand;

    public int iconDefault;

    public boolean hasMobileThumb;

    public long size;

    /**
     * No constructor sets groupIndex or groupThumbIndex, so both stay 0 until assigned.
     */
    public int groupIndex;

    public int groupThumbIndex;

    public int bannerFileNum;

    public int listType;
    /**
     * 数据类型
     */
    public int itemType;

    public String detail;  //文件/文件夹 描述信息
    public String ext;      //文件后缀格式
    public String groupType;    //分组类型
    public String groupName;    //分组显示名称
    /**
     * Starts as an empty string, not null, unlike the other String fields.
     */
    public String date = "";  //日期显示格式

    /**
     * No constructor sets childList, so it stays null until assigned.
     */
    public List<FileData> childList;

    public FileData(int itemType) {
        this.itemType = itemType;
    }

    public FileData(int itemType, int listType) {
        this.itemType = itemType;
        this.listType = listType;
    }

    /**
     * Stores the given text in name, not in date, so date stays empty.
     */
    public FileData(String date, int itemType) {
        this.name = date;
        this.itemType = itemType;
    }

    public FileData(int bannerFileNum, int itemType, int listType) {
        this.bannerFileNum = bannerFileNum;
        this.itemType = itemType;
        this.listType = listType;
    }

    public FileData(String groupName, String groupType, int itemType, int listType) {
        this.groupName = groupName;
        this.groupType = groupType;
        // Rows built with a group name and type start expanded.
        this.isExpand = true;
        this.itemType = itemType;
        this.listType = listType;
    }

    /**
     * 目录类型
     */
    public FileData(String name, long nodeId, boolean isDir, long parentId,
                    long treeId, int childNum, int updateCount, long updateTime, String lastEditorName,
                    String groupType, int itemType, int listType) {
        // Leaves fileType, size, ext, detail, version and createTime unset. childNum is filled
        // only by this constructor.
        this.name = name;
        this.nodeId = nodeId;
        this.isDir = isDir;
        this.parentId = parentId;
        this.treeId = treeId;
        this.childNum = childNum;
        this.updateCount = updateCount;
        this.updateTime = updateTime;
        this.lastEditorName = lastEditorName;
        this.groupType = groupType;
        this.itemType = itemType;
        this.listType = listType;
    }

    /**
     * 文件类型
     */
    public FileData(String name, long nodeId, boolean isDir, long parentId,
                    long treeId, int updateCount, long updateTime, String fileType,
                    String lastEditorName, int version, boolean hasMobileThumb, long size,
                    String ext, String detail,
                    String groupType, int itemType, int listType) {
        this.name = name;
        this.nodeId = nodeId;
        this.isDir = isDir;
        this.parentId = parentId;
        this.treeId = treeId;
        this.updateCount = updateCount;
        this.updateTime = updateTime;
        this.fileType = fileType;
        this.lastEditorName = lastEditorName;
        this.version = version;
        this.hasMobileThumb = hasMobileThumb;
        this.size = size;
        this.ext = ext;
        // detail always gets "..." appended; for example, "abc" is stored as "abc...".
        this.detail = detail + "...";
        this.groupType = groupType;
        this.itemType = itemType;
        this.listType = listType;
    }

    /**
     * 文件类型
     */
    public FileData(String name, long nodeId, boolean isDir, long parentId,
                    long treeId, int updateCount, long updateTime, long createTime,
                    String fileType, String lastEditorName, int version, boolean hasMobileThumb,
                    long size, String ext, String detail,
                    String groupType, int itemType, int listType) {
        // Same as the previous file constructor, but it also stores createTime.
        this.name = name;
        this.nodeId = nodeId;
        this.isDir = isDir;
        this.parentId = parentId;
        this.treeId = treeId;
        this.updateCount = updateCount;
        this.updateTime = updateTime;
        this.createTime = createTime;
        this.fileType = fileType;
        this.lastEditorName = lastEditorName;
        this.version = version;
        this.hasMobileThumb = hasMobileThumb;
        this.size = size;
        this.ext = ext;
        this.detail = detail + "...";
        this.groupType = groupType;
        this.itemType = itemType;
        this.listType = listType;
    }
}
