/*
 * Gson response with a token, a url and an integer check_node_name flag.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class CheckFileRes {

    public String token;
    public String url;
    @SerializedName("check_node_name")
    public int checkNodeName;
}
