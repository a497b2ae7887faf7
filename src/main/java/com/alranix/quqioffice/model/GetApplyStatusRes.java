/*
 * Parses a list of application statuses; each field also accepts a second JSON key through its
 * alternate names, so both the application_* keys and the shorter apply_id, status and list keys
 * deserialize into the same fields.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetApplyStatusRes {

    public static class Status implements Serializable {

        @SerializedName(value = "application_id", alternate = {"apply_id"})
        public String applyId;

        // 申请状态
        @SerializedName(value = "application_id_status", alternate = {"status"})
        public int applyStatus;

        // 申请是否过期，true-过期，false-未过期
        @SerializedName("is_expired")
        public boolean isExpired;
    }

    @SerializedName(value = "status_list", alternate = {"list"})
    public List<Status> statusList;
}
