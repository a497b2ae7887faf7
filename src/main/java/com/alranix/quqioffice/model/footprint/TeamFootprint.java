/*
 * Wraps the JSON array under "footprint" as a list of Footprint; the list stays null when the key
 * is absent.
 */
package com.alranix.quqioffice.model.footprint;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamFootprint {
    @SerializedName("footprint")
    private List<Footprint> footprints;

    public List<Footprint> getFootprints() {
        return footprints;
    }
}
