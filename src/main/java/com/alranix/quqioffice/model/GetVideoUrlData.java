/*
 * Serializable result of a video URL lookup: the vod URL, a vod status code and a play tip text.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetVideoUrlData implements Serializable {

    @SerializedName("vod_url")
    public String videoUrl;

    @SerializedName("vod_status")
    public int videoStatus;

    @SerializedName("video_play_tips")
    public String videoPlayTips;
}
