/*
 * Holds the favorites listed under the items key. Each Favorite maps item and doc keys from JSON.
 * Its other fields have no @SerializedName, so Gson matches them only by their own field names.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FavoritesData {
    @SerializedName("items")
    public List<Favorite> favorite;

    /**
     * Serializable, so a Favorite can be stored through Java serialization, for example as a
     * Serializable extra.
     */
    public static class Favorite implements Serializable {

        @SerializedName("item_id")
        public String itemId;

        @SerializedName("item_name")
        public String name;

        @SerializedName("quqi_id")
        public long quqiId;

        @SerializedName("item_type")
        public String fileType;

        @SerializedName("add_time")
        public long addTime;

        @SerializedName("doc_tid")
        public long treeId;

        @SerializedName("doc_nid")
        public long nodeId;

        public int version;

        public boolean isVideo;

        public boolean isImg;

        public int iconDefault;
        public String teamName;
        public String teamIcon;

        public String iconUrl;

        public int status;

        public int type;

        /**
         * Defaults to 0. The two-argument constructor sets another item type together with a date.
         */
        public int itemType = 0;

        public String date;

        /**
         * Builds an entry that carries only an item type and a date. Every favorite field stays at
         * its default.
         */
        public Favorite(int itemType, String date) {
            this.itemType = itemType;
            this.date = date;
        }

        public Favorite() {

        }
    }

}
