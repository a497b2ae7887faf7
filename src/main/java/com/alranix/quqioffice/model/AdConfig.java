/*
 * Gson model of an ad configuration: an integer display period plus a list of ads, each with id,
 * title, link, image URL from the address key and an integer display time.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdConfig {

    @SerializedName("display_period")
    public int displayPeriod;

    public List<AD> ads;

    public static class AD {
        public int id;
        public String title;
        public String link;

        @SerializedName("address")
        public String picUrl;

        @SerializedName("display_time")
        public int duration;
    }
}
