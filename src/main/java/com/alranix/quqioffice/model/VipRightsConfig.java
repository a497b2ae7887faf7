/*
 * Per-tier preview and playback size limits, read from JSON keys "1" through "5". Each getter
 * falls back to a built-in default when its key is missing. getRightByVip maps a membership type
 * code to one of the five entries, so callers always receive a non-null RightsConfig.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class VipRightsConfig {
    /**
     * Keys "1" to "5" are slots, not membership types; getRightByVip shifts types up by one slot.
     */
    @SerializedName("1")
    public RightsConfig rights1;
    @SerializedName("2")
    public RightsConfig rights2;
    @SerializedName("3")
    public RightsConfig rights3;
    @SerializedName("4")
    public RightsConfig rights4;
    @SerializedName("5")
    public RightsConfig rights5;

    /**
     * Type 1 maps to rights2, type 2 to rights3, type 3 to rights4 and type 4 to rights5. For
     * example, vipType 3 returns rights4, or the get4Default limits of eBook 50, video 1024,
     * office 20 and pic 20 when that entry is absent.
     */
    public static RightsConfig getRightByVip(VipRightsConfig vipRightsConfig, int vipType) {
        // A null config is replaced by an empty instance, so every branch then returns the
        // built-in defaults.
        if (vipRightsConfig == null) {
            vipRightsConfig = new VipRightsConfig();
        }
        switch (vipType) {
            case 1:
                return vipRightsConfig.getRights2();
            case 2:
                return vipRightsConfig.getRights3();
            case 3:
                return vipRightsConfig.getRights4();
            case 4:
                return vipRightsConfig.getRights5();
            // Type 0, negative types and types 5 and above all land on rights1.
            default:
                return vipRightsConfig.getRights1();
        }
    }

    /**
     * When the entry is missing, each call builds a fresh default object, so changes to the
     * returned instance are not kept.
     */
    public RightsConfig getRights1() {
        if (rights1 == null) {
            return RightsConfig.get1Default();
        }
        return rights1;
    }

    public RightsConfig getRights2() {
        if (rights2 == null) {
            return RightsConfig.get2Default();
        }
        return rights2;
    }

    public RightsConfig getRights3() {
        if (rights3 == null) {
            return RightsConfig.get3Default();
        }
        return rights3;
    }

    public RightsConfig getRights4() {
        if (rights4 == null) {
            return RightsConfig.get4Default();
        }
        return rights4;
    }

    public RightsConfig getRights5() {
        if (rights5 == null) {
            return RightsConfig.get5Default();
        }
        return rights5;
    }

    public static class RightsConfig {

        /**
         * The constructor does not take this value, so every built-in default leaves audioSize at
         * 0.
         */
        @SerializedName("playableaudiosize")
        public int audioSize;
        @SerializedName("ebookpreviewsize")
        public int eBookSize;
        @SerializedName("officepreviewsize")
        public int officeSize;
        @SerializedName("picpreviewsize")
        public int picSize;
        @SerializedName("playablevodsize")
        public int videoSize;

        /**
         * Arguments are ordered eBook, video, office, pic, which is not the field order. For
         * example, get1Default gives eBookSize 5, videoSize 200, officeSize 10 and picSize 10.
         */
        public RightsConfig(int eBookSize, int videoSize, int officeSize, int picSize) {
            this.eBookSize = eBookSize;
            this.videoSize = videoSize;
            this.officeSize = officeSize;
            this.picSize = picSize;
        }

        public static RightsConfig get1Default() {
            return new RightsConfig(5, 200, 10, 10);
        }

        /**
         * Gives the same limits as get3Default.
         */
        public static RightsConfig get2Default() {
            return new RightsConfig(10, 1024, 20, 20);
        }

        public static RightsConfig get3Default() {
            return new RightsConfig(10, 1024, 20, 20);
        }

        public static RightsConfig get4Default() {
            return new RightsConfig(50, 1024, 20, 20);
        }

        public static RightsConfig get5Default() {
            return new RightsConfig(100, 1024, 50, 50);
        }
    }
}
