/*
 * Carries a file conversion result; Gson fills dataIds and convertType from the data_ids and
 * convert_type keys.
 */
package com.alranix.quqioffice.http.socket.res;

import com.google.gson.annotations.SerializedName;

public class FileConversionResult {
    public int status;
    @SerializedName("data_ids")
    public String dataIds;
    @SerializedName("convert_type")
    public int convertType;
}
