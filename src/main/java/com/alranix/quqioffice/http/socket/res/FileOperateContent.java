/*
 * Holds a status, a data_ids string and a convert_type code, each mapped from its snake_case key.
 */
package com.alranix.quqioffice.http.socket.res;

import com.google.gson.annotations.SerializedName;

public class FileOperateContent {
    public int status;

    @SerializedName("data_ids")
    public String dataIds;

    @SerializedName("convert_type")
    public int convertType;
}
