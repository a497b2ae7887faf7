/*
 * Log upload application result: a task id, a token and an upload id.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class LogApplyRes {

    @SerializedName("task_id")
    public String taskId;

    public String token;

    @SerializedName("upload_id")
    public String uploadId;
}
