/*
 * Holds the goods orders parsed from the JSON key list.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsOrderList {

    @SerializedName("list")
    public List<GoodsOrder> list;
}
