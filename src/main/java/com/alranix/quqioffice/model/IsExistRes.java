/*
 * Wraps the is_exist flag of an existence check.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

public class IsExistRes {

    // 是否存在，true-在，false-不在
    @SerializedName("is_exist")
    public boolean isExist;
}
