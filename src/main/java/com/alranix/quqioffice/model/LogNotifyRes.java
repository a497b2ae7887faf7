/*
 * Log notification data with a notify id, the last upload date and a log type code.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

/**
 * log_date arrives as a long.
 */
public class LogNotifyRes {

    @SerializedName("notify_id")
    public int notifyId;

    /**
     * 上次上传的日期
     */
    @SerializedName("log_date")
    public long logDate;

    @SerializedName("log_type")
    public int logType;
}
