/*
 * Gson response with the new team's company and quqi ids as longs and an integer is_preset_success
 * flag rather than a boolean.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class CreateTeamRes {

    @SerializedName(value = "company_id")
    public long companyId;

    @SerializedName(value = "quqi_id")
    public long quqiId;


    /**
     * 是否预设创建成功
     */
    @SerializedName("is_preset_success")
    public int isSuccess;

}
