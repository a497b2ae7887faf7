/*
 * Maps the number of shells granted at registration, read from "awardBean".
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class RegisterGiveawayCount {
    @SerializedName("awardBean")
    public int count;
}
