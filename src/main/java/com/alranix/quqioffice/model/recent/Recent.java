/*
 * One browsed or favorite item parsed from JSON (name, type, tree and node ids, team id, browse
 * and add times), plus fields that are filled only in code, such as icon, team name, media flags
 * and itemType.
 */
package com.alranix.quqioffice.model.recent;

import com.google.gson.annotations.SerializedName;

public class Recent {

    public String date;
    public String iconUrl;
    @SerializedName("item_name")
    public String name;
    @SerializedName("item_type")
    public String fileType;
    public int iconDefault;//icon占位图
    /**
     * Accepts either "tree_id" or "doc_tid", and node_id below likewise accepts "doc_nid".
     */
    @SerializedName(value = "tree_id", alternate = {"doc_tid"})
    public long treeId;
    @SerializedName("browse_time")
    public long browseTime;
    @SerializedName("add_time")
    public long addTime;
    public int version = 1;
    public String teamIcon;//记录加入团队的图标
    @SerializedName("quqi_id")
    public long quqiId;
    @SerializedName(value = "node_id", alternate = {"doc_nid"})
    public long nodeId;
    public String teamName;//所属团队名
    public boolean isVideo = false;//检查item是否为视频
    public boolean isImg = false;//检查item是否为图片
    /**
     * Marks the kind of list row; the two-argument constructor sets it from the caller.
     */
    public int itemType = 0;

    /**
     * Builds an entry holding only a row kind and a date string, with no file data.
     */
    public Recent(int itemType, String date) {
        this.itemType = itemType;
        this.date = date;
    }

    /**
     * Builds an entry pointing at one node inside one team, with only a display name.
     */
    public Recent(long quqiId, long nodeId, String name) {
        this.quqiId = quqiId;
        this.nodeId = nodeId;
        this.name = name;
    }
}
