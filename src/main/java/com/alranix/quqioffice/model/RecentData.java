/*
 * Holds the recently browsed items listed under the browses key. Each Recent maps name, path,
 * type, editor, browse time and tree, node and quqi ids from JSON. Its extra icon, team and date
 * fields have no @SerializedName.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecentData {

    @SerializedName("browses")
    public List<Recent> recents;

    /**
     * Serializable, so a Recent can be stored through Java serialization, for example as a
     * Serializable extra.
     */
    public static class Recent implements Serializable {

        @SerializedName("item_name")
        public String name;

        @SerializedName("item_path")
        public String path;

        @SerializedName("quqi_id")
        public long quqiId;

        @SerializedName("item_type")
        public String fileType;

        @SerializedName("browse_time")
        public long browseTime;

        @SerializedName("tree_id")
        public long treeId;

        @SerializedName("node_id")
        public long nodeId;

        public int version;

        public boolean isVideo = false;

        public boolean isImg = false;

        public int iconDefault;

        public String iconUrl;

        public String teamName;
        public String teamIcon;

        @SerializedName("item_editor")
        public String editor;

        /**
         * Defaults to 0. The two-argument constructor sets another item type together with a date.
         */
        public int itemType = 0;

        public String date;

        /**
         * Builds an entry that carries only an item type and a date. The other fields stay at
         * their defaults.
         */
        public Recent(int itemType, String date) {
            this.itemType = itemType;
            this.date = date;
        }

        public Recent() {

        }
    }

}
