/*
 * Name and passport_id pair, built directly through its constructor; under Gson the passportId
 * field maps to the passport_id key.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class AtUserComplete {
    public String name;
    @SerializedName("passport_id")
    public String passportId;

    public AtUserComplete(String name, String passportId) {
        this.name = name;
        this.passportId = passportId;
    }
}
