/*
 * Parses the "footprints" array into one ItemData per team, each pairing a team id with that
 * team's own "footprint" list.
 */
package com.alranix.quqioffice.model.footprint;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamsFootprint {
    @SerializedName("footprints")
    private List<ItemData> itemDatas;

    public List<ItemData> getItemDatas() {
        return itemDatas;
    }

    /**
     * One team's entry; either value can also be built directly through the constructor instead of
     * coming from JSON.
     */
    public static class ItemData {
        @SerializedName("quqi_id")
        private long quqiId;//团队id

        @SerializedName("footprint")
        private List<Footprint> footprints;

        public ItemData(long quqiId, List<Footprint> footprints) {
            this.quqiId = quqiId;
            this.footprints = footprints;
        }

        /**
         * Returns the stored list as is, so it is null when the JSON entry had no "footprint" key.
         */
        public List<Footprint> getFootprints() {
            return footprints;
        }

        public long getQuqiId() {
            return quqiId;
        }
    }
}
