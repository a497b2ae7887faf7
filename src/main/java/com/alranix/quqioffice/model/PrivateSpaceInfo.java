/*
 * Maps the private-space quota response: the byte sizes as longs, the used share as an integer
 * percent, and switch flags sent as ints.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class PrivateSpaceInfo {
    @SerializedName("max_size")
    public long maxSize;
    @SerializedName("used_size")
    public long usedSize;
    @SerializedName("max_size_rate")
    public int ratio; // %
    public int status;
    @SerializedName("has_password")
    public int hasPassword; // 是否有口令
    @SerializedName("on_off_shake")
    public int onOffShake; // 是否打开摇一摇
}
