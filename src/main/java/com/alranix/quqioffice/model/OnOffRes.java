/*
 * Display switches: an on_off string plus int flags for suffix display, name line wrapping and
 * thumbnail file names.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class OnOffRes {

    @SerializedName("on_off")
    public String onOff;

    @SerializedName("ext_display")
    public int showSuffix;

    @SerializedName("list_name_line_feed")
    public int nameLines;

    @SerializedName("thumb_file_name_display")
    public int showVideoName;

}
