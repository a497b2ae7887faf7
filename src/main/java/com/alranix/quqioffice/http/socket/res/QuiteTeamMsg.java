/*
 * Carries the single quqi_id value, which Gson maps into quqiId.
 */
package com.alranix.quqioffice.http.socket.res;

import com.google.gson.annotations.SerializedName;

public class QuiteTeamMsg {
    @SerializedName("quqi_id")
    public long quqiId;
}
