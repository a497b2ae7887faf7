/*
 * Wraps one team join application in a nested, Serializable object.
 */
package com.alranix.quqioffice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeamApplicationRes {


    public Application application;

    public class Application implements Serializable {

        @SerializedName("application_id")
        public int applicationId;

        /**
         * Read from "application_id_status".
         */
        @SerializedName("application_id_status")
        public int applicationStatus;

        @SerializedName("applicant_passport_name")
        public String applicantName; //申请人的昵称

        @SerializedName("quqi_id")
        public long quqiId;

        @SerializedName("group_name")
        public String groupName;
    }


}
