package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class TeamUpgradeMsg {
    private int remainingCount;
    private String tip;
    /**
     * This is read from starVipSuperGroupTip. tip and remainingCount use their field names as
     * keys.
     */
    @SerializedName("starVipSuperGroupTip")
    private String tip2;

    public int getRemainingCount() {
        return remainingCount;
    }

    public String getTip() {
        return tip;
    }

    public String getTip2() {
        return tip2;
    }
}
