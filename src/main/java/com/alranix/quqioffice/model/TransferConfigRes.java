/*
 * Maps the allowed number of parallel transfers.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class TransferConfigRes {
    @SerializedName("transmission_count")
    public int count;

    public int getCount() {
        // Raises any value of 0 or less to 1, so a missing or zero count still allows one
        // transfer; for example, -3 gives 1 and 4 gives 4.
        return count <= 0 ? 1 : count;
    }
}
