/*
 * Serializable response telling whether customer service exists and, when it does, its chat
 * account and nickname.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CustomerService implements Serializable {

    @SerializedName(value = "has_cs")
    public boolean hasCustomerService;

    /**
     * Null when cs_info is absent, so check it or hasCustomerService before reading its fields.
     */
    @SerializedName(value = "cs_info")
    public ServiceInfo serviceInfo;

    public static class ServiceInfo implements Serializable {
        @SerializedName(value = "cs_wechat_acount")
        public String weChatNumber;

        @SerializedName(value = "cs_wechat_nickname")
        public String weChatName;
    }
}
