/*
 * Maps a response whose "groupTypes" array Gson turns into TeamType entries, each with id, name,
 * colours, a parent type and a visibility flag from JSON. Each entry also has isSelected and
 * itemType fields that code sets locally. TeamTypeConfig holds a single colour string.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamTypeRes {

    @SerializedName("groupTypes")
    public List<TeamType> teamTypes;

    public static class TeamType {
        public int id;
        public String name;
        public String color;
        public String colorUnSelect;
        @SerializedName("parent_type")
        public int parentType;
        @SerializedName("client_visible")
        public int visible;

        public String configuration;
        public boolean isSelected;
        public int itemType;

        /**
         * Builds an entry without JSON: visible is set to 1 and itemType to 101, while
         * colorUnSelect, parentType, configuration and isSelected keep their Java defaults.
         */
        public TeamType(int id, String name, String color) {
            this.id = id;
            this.name = name;
            this.color = color;
            this.visible = 1;
            this.itemType = 101;
        }
    }

    public static class TeamTypeConfig {
        public String color;
    }
}
