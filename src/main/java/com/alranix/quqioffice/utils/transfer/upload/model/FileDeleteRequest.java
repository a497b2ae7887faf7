/*
 * Holds the token and task id for a delete request; Gson serializes taskId under the JSON key
 * task_id.
 */
package com.alranix.quqioffice.utils.transfer.upload.model;

import com.google.gson.annotations.SerializedName;

public class FileDeleteRequest {
    private String token;
    @SerializedName("task_id")
    private String taskId;

    public FileDeleteRequest(String token, String taskId) {
        this.token = token;
        this.taskId = taskId;
    }
}
