/*
 * Parses the "groupTypes" array into TeamType entries, each carrying an id, name, configuration,
 * visibility, parent type and color fields. isSelected, itemType and colorUnSelect have no
 * serialized names and are set in code.
 */
package com.alranix.quqioffice.model.teamType;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamTypeRes {

    /**
     * Has a single color field.
     */
    public static class TeamTypeConfig {
        public String color;
    }

    @SerializedName("groupTypes")
    public List<TeamType> teamTypes;

    public static class TeamType {

        public int id;
        public String name;
        public String configuration;
        @SerializedName("client_visible")
        public int visible;
        public int itemType;
        public boolean isSelected;//是否已选择
        public String color;
        @SerializedName("parent_type")
        public int parentType;
        public String colorUnSelect;


        /**
         * Builds an entry in code with itemType 101 and visible 1; parentType and configuration
         * stay at their defaults.
         */
        public TeamType(int id, String name, String color) {
            this.id = id;
            this.name = name;
            this.itemType = 101;
            this.color = color;
            this.visible = 1;
        }
    }
}
