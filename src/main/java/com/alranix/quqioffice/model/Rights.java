/*
 * Describes one membership right or VIP entry, built either from JSON or by one of three local
 * constructors.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class Rights {
    public String icon;
    public String name;
    private String desc;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    public int itemType;
    public int size;
    public String vipName;
    public boolean isExpired; // vip 是否过期
    public boolean forever;

    @SerializedName("is_deleted")
    public boolean isDeleted;

    /**
     * Each constructor sets only its own fields; the rest stay at their defaults, such as 0 times
     * and a null name.
     */
    public Rights(int itemType) {
        this.itemType = itemType;
    }

    public Rights(String name, String desc, int itemType) {
        this.name = name;
        this.desc = desc;
        this.itemType = itemType;
    }

    public Rights(int size, String vipName) {
        this.size = size;
        this.vipName = vipName;
    }

    public String getDesc() {
        // Returns "" instead of null, so callers can use the text directly.
        return desc == null ? "" : desc;
    }

    // 秒级时间戳转换为毫秒
    public long getEndTime() {
        // Treats any value below 1E12 as seconds and writes the value in milliseconds back into
        // the field. For example, 1700000000 becomes 1700000000000. A second call sees a value of
        // at least 1E12 and leaves it unchanged. A value of 0 stays 0.
        if (endTime < 1E12) {
            endTime = endTime * 1000;
        }
        return endTime;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public long getStartTime() {
        // Applies the same seconds-to-milliseconds rule as getEndTime and stores the result back
        // into startTime.
        if (startTime < 1E12) {
            startTime = startTime * 1000;
        }
        return startTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Stores the value exactly as given; the conversion to milliseconds happens only on read.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
