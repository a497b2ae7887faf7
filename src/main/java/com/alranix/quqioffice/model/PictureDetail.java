/*
 * Carries one previewable file between the server's JSON and the viewer, together with state that
 * only the client sets while the file is shown. Most public fields are filled by Gson from the
 * server's snake_case keys. The client-side fields include the document-load state, the URL-fetch
 * state, the share link, the error message, the video size and the playback speed. The class is
 * Serializable, so an instance can be passed whole in an Android Bundle or Intent. The no-arg
 * constructor lets Gson keep the field initializers, so a missing key leaves values such as
 * version 1 or convertToPic -1001 in place.
 */
package com.alranix.quqioffice.model;

import com.alranix.quqioffice.annotations.GetDataState;
import com.google.gson.annotations.SerializedName;

import app.util2.LogUtils;

import java.io.Serializable;

public class PictureDetail implements Serializable {
    public String path;
    public String title;
    public String md5;
    @SerializedName("ext")
    public String suffix;
    public long size;
    public int version = 1;
    @SerializedName("thumb_path")
    public String thumbUrl;
    @SerializedName("screenshot_url")
    public String screenShotUrl;
    public String orgUrl;
    public int picType;
    @SerializedName("filetype")
    public String fileType;

    @SerializedName("is_fav")
    public int isCollect;

    @SerializedName("updatetime")
    public long updateTime;

    // 是否已从文档转成了图片
    @SerializedName("convert_to_pic")
    public int convertToPic = -1001;

    // 是否压缩文件(缩略图)
    @SerializedName("has_middle_pic")
    public boolean hasCompressPic = true;

    // 是否可用于通用模式播放(展示 仅可在线播放)
    @SerializedName("is_vod")
    public int isVideoCanPlay;

    @SerializedName("vod_tip")
    public String videoTip = "仅可在线播放50M以下短视频";

    @SerializedName("access_chat_token")
    public String chatToken;

    @SerializedName("comment_group_id")
    public String chatGroupId;

    @SerializedName("path_token")
    public String pathToken;

    @SerializedName("qid")
    public long quqiId;
    @SerializedName("nid")
    public long nodeId;
    @SerializedName("tid")
    public long treeId;
    @SerializedName("parent_id")
    public long parentId;

    @SerializedName("preview_tip")
    public String previewTip; // 预览提示

    @SerializedName("preview_tip_type")
    public int previewTipType;

    // 文档预览加载
    private int getDocState = 0;

    public boolean isExist; // 文件是否存在

    // 异步获取图片地址
    public int getUrlState = GetDataState.BEFORE;
    public String shareLinke;
    public String errorMsg;

    public int duration = 0;

    @SerializedName("last_editor_name")
    public String lastEditorName;

    public boolean isAutoGetUrl = false;


    /**
     * Builds a detail from ids alone, before any server data arrives; treeId is always set to 1
     * here.
     */
    public PictureDetail(long quqiId, long nodeId, String title) {
        this.quqiId = quqiId;
        this.nodeId = nodeId;
        treeId = 1;
        this.title = title;
    }

    public PictureDetail() {

    }

    public int getGetDocState() {
        return getDocState;
    }

    private int videoWidth;

    private int videoHeight;

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Returns true only for the two end states, SUCCESS or FAILED, so a load still running or
     * never started counts as unfinished.
     */
    public boolean isGetDocFinished() {
        return getDocState == GetDataState.SUCCESS || getDocState == GetDataState.FAILED;
    }

    public void setGetDocState(int getDocState) {
        this.getDocState = getDocState;
    }

    /**
     * Logs each height before storing it, so video size changes can be traced in the log.
     */
    public void setVideoHeight(int videoHeight) {
        LogUtils.log("setVideoHeight: " + videoHeight);
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        LogUtils.log("setVideoWidth: " + videoWidth);
        this.videoWidth = videoWidth;
    }

    public float speedRate = 1.0f;
}
