/*
 * Gson model of a temporary credential response. The secret id, key and session token sit in an
 * object under "credentials", alongside long start and expiry times that
 * MySessionCredentialProvider passes to the SDK.
 */
package com.alranix.quqioffice.utils.transfer.upload.cos;

import com.google.gson.annotations.SerializedName;

public class TemCredential {

    @SerializedName("credentials")
    private Credential credential;

    private long expiredTime;

    private long startTime;

    public static class Credential {
        private String sessionToken;

        private String tmpSecretId;

        private String tmpSecretKey;

        public String getSessionToken() {
            return sessionToken;
        }

        /**
         * Returns the tmpSecretId field.
         */
        public String getTemSecretId() {
            return tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

    }

    public Credential getCredential() {
        return credential;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public long getStartTime() {
        return startTime;
    }

}
