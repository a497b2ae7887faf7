/*
 * Holds the favorites list parsed from the JSON "items" array as Recent entries.
 */
package com.alranix.quqioffice.model.recent;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavoritesData {
    @SerializedName("items")
    public List<Recent> favorite;
}
