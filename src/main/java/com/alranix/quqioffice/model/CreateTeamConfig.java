/*
 * Team-creation limits for the normal and super tiers, read from the normal and super keys, with
 * member count and storage size kept as strings.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class CreateTeamConfig {

    @SerializedName(value = "normal")
    private Config normalTeam;

    @SerializedName(value = "super")
    private Config superTeam;

    /**
     * Fills a default when the key was absent and stores it, so later calls return the same
     * object; the default has 20 members, 50G storage and a null encrypted-space tip.
     */
    public Config getNormalTeam() {
        if (normalTeam == null) {
            normalTeam = new Config("20", "50G");
        }
        return normalTeam;
    }

    /**
     * Same lazy default for the super tier, here 80 members and 250 storage, also cached in the
     * field.
     */
    public Config getSuperTeam() {
        if (superTeam == null) {
            superTeam = new Config("80", "250");
        }
        return superTeam;
    }

    public static class Config {

        private String maxMemberCount;
        private String maxStorageSize;
        private String encryptedSpaceTip;

        public Config(String maxMemberCount, String maxStorageSize) {
            this.maxMemberCount = maxMemberCount;
            this.maxStorageSize = maxStorageSize;
        }

        public String getEncryptedSpaceTip() {
            return encryptedSpaceTip;
        }

        public String getMaxMemberCount() {
            return maxMemberCount;
        }

        public String getMaxStorageSize() {
            return maxStorageSize;
        }

    }

}
