/*
 * Lists teams, each with its quqi_id, group name and an int membership flag.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HasShareTeam {

    private List<Team> list;

    public List<Team> getList() {
        // Replaces a null list with a new empty list and stores it, so later calls return that
        // same instance.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static class Team {

        @SerializedName("quqi_id")
        public long quqiId;

        @SerializedName("group_name")
        public String name;

        @SerializedName("is_member")
        public int isMember;
    }
}
