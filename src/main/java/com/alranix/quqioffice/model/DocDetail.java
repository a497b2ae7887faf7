/*
 * Serializable description of one stored file, read by Gson from snake_case keys or built through
 * one of several constructors. It holds ids, type and suffix, size and times, preview, conversion
 * and thumbnail details, plus the chat token and comment group for the file's discussion. The
 * constructors differ in which fields they fill; the rest stay at their initializers or Java
 * defaults.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DocDetail implements Serializable {

    /**
     * 是否有压缩图
     */
    @SerializedName("has_middle_pic")
    public boolean hasCompressPic = true;

    @SerializedName("filetype")
    public String fileType;

    @SerializedName("origin_path")
    public String originPath;

    @SerializedName("compress_path")
    public String compUrl;

    @SerializedName("qid")
    public long quqiId;

    @SerializedName("nid")
    public long nodeId;

    @SerializedName("parent_id")
    public long parentId;

    @SerializedName("tid")
    public long treeId;

    public String title;

    /**
     * Starts at 1, so objects built by the shorter constructors or parsed without a version key
     * report version 1.
     */
    public int version = 1;

    @SerializedName("ext")
    public String suffix;

    public long size;

    public String orgUrl;

    @SerializedName(value = "convert_to_pic")
    public int convertToPic = -1001;

    @SerializedName(value = "updatetime")
    public long updateTime;

    @SerializedName(value = "is_vod")
    public int isVideoCanPlay;

    @SerializedName(value = "convert_status")
    public int convertStatus;

    @SerializedName(value = "thumb_path")
    public String thumbUrl;

    @SerializedName(value = "is_fav")
    public int isCollect;

    @SerializedName(value = "access_chat_token")
    public String chatToken;

    @SerializedName(value = "comment_group_id")
    public String chatGroupId;

    public String md5;

    public String companyName;

    @SerializedName(value = "last_editor_name")
    public String lastEditorName;

    @SerializedName(value = "preview_tip_type")
    public int previewTipType;

    /**
     * 预览提示
     */
    @SerializedName(value = "preview_tip")
    public String previewTip;

    public String path;

    @SerializedName(value = "converted")
    public int converted;

    @SerializedName(value = "path_token")
    public String pathToken;

    @SerializedName("screenshot_url")
    public String screenShotUrl;

    /**
     * Gson uses this no-arg constructor, so the initializers for hasCompressPic, version and
     * convertToPic stay in effect when their keys are absent.
     */
    public DocDetail() {

    }

    /**
     * Adds a leading dot to the suffix: pdf gives .pdf, while a null or empty suffix gives an
     * empty string.
     */
    public String getOptSuffix() {
        if (suffix == null || suffix.length() == 0) {
            return "";
        }
        return "." + suffix;
    }

    /**
     * Fills only the two ids and the title; treeId stays 0 and the other fields keep their
     * defaults.
     */
    public DocDetail(long quqiId, long nodeId, String title) {
        this.quqiId = quqiId;
        this.nodeId = nodeId;
        this.title = title;
    }

    public DocDetail(long quqiId, long treeId, long nodeId, String title, String suffix, String fileType,
                     String md5, int version, long size, long updateTime, String lastEditorName) {
        // Delegates with previewTipType 1; parentId is not set on this path.
        this(quqiId, treeId, nodeId, title, suffix, fileType, md5, version, size, updateTime, lastEditorName, 1);
    }

    /**
     * Sets every passed field; parentId, isCollect and the URL fields stay at their defaults.
     */
    public DocDetail(long quqiId, long treeId, long nodeId, String title, String suffix, String fileType,
                     String md5, int version, long size, long updateTime, String lastEditorName, int previewTipType) {
        this.quqiId = quqiId;
        this.treeId = treeId;
        this.nodeId = nodeId;
        this.title = title;
        this.suffix = suffix;
        this.fileType = fileType;
        this.md5 = md5;
        this.version = version;
        this.size = size;
        this.updateTime = updateTime;
        this.lastEditorName = lastEditorName;
        this.previewTipType = previewTipType;
    }

    /**
     * Takes no treeId or md5: treeId is fixed at 1 and md5 stays null, while parentId and
     * isCollect are set.
     */
    public DocDetail(long quqiId, long nodeId, long parentId,
                     String title, String suffix, String fileType,
                     int version, long size, long updateTime, int isCollect) {
        this.quqiId = quqiId;
        this.treeId = 1;
        this.nodeId = nodeId;
        this.parentId = parentId;
        this.title = title;
        this.suffix = suffix;
        this.fileType = fileType;
        this.version = version;
        this.size = size;
        this.updateTime = updateTime;
        this.isCollect = isCollect;
    }
}
