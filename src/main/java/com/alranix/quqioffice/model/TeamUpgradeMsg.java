/*
 * Read-only message about upgrading a team, which exposes only getters.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class TeamUpgradeMsg {
    private int remainingCount;
    private String tip;
    /**
     * tip and remainingCount use their field names as keys.
     */
    @SerializedName("starVipSuperGroupTip")
    private String starVipSuperGroupTip;

    public int getRemainingCount() {
        return remainingCount;
    }

    public String getTip() {
        return tip;
    }

    public String getStarVipSuperGroupTip() {
        return starVipSuperGroupTip;
    }
}
