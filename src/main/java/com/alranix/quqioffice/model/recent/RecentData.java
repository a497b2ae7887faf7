/*
 * Holds the recent-browse list parsed from the JSON "browses" array as Recent entries.
 */
package com.alranix.quqioffice.model.recent;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecentData {
    @SerializedName("browses")
    public List<Recent> recents;
}
