/*
 * Gson response with one boolean read from is_today_check_in.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

/**
 * 是否签到
 */
public class CheckInState {

    @SerializedName(value = "is_today_check_in")
    public boolean isCheckIn;

}
