/*
 * One row of the recycle-bin list, in one of two kinds that the constructor chooses through
 * itemType.
 */
package com.alranix.quqioffice.model;

/**
 * Fields set by neither constructor, such as iconDefault and isChecked, start at 0 or false and
 * are set after the row is built.
 */
public class RecycleData {
    public String name;
    public long quqiId;
    public long nodeId;
    public long treeId;
    public long parentId;
    public boolean isDir;
    public long size;
    public long deleteTime;
    public String fileType;
    public String deleteUserName;
    public long editTime;
    public int childNum;

    public int iconDefault;
    public int itemType;
    public boolean isChecked;
    public String date;

    /**
     * Builds a date-only entry with itemType 100; every other field keeps its default, for example
     * null for name and 0 for nodeId.
     */
    public RecycleData(String date) {
        this.date = date;
        this.itemType = 100;
    }

    /**
     * Builds an entry for a deleted file or folder with itemType 0. isDir is already a boolean
     * here, while the response classes send it as an int.
     */
    public RecycleData(String name,
                       long quqiId,
                       long nodeId,
                       long treeId,
                       long parentId,
                       boolean isDir,
                       long size,
                       long deleteTime,
                       String fileType,
                       String deleteUserName,
                       long editTime,
                       int childNum) {
        this.name = name;
        this.quqiId = quqiId;
        this.nodeId = nodeId;
        this.treeId = treeId;
        this.parentId = parentId;
        this.isDir = isDir;
        this.size = size;
        this.deleteTime = deleteTime;
        this.fileType = fileType;
        this.deleteUserName = deleteUserName;
        this.editTime = editTime;
        this.childNum = childNum;
        this.itemType = 0;
    }
}
