/*
 * Holds a name and an is_dir flag, which is a String here rather than an int.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class GetParentDirRes {

    @SerializedName("is_dir")
    public String isDir;
    public String name;
}
