// Stand-in for the Tencent COS Android SDK (not served by any registry): only the members the app
// calls. A working replacement: UploadPartRequest parts are sent over HTTP to the bucket host,
// which the server stand-in answers.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private final String region;
    private final boolean https;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
        this.https = builder.https;
    }

    public boolean isHttps() {
        return https;
    }

    /**
     * The bucket host's scheme: "https" or "http" from the builder, unless the system property
     * "qcloud.cos.scheme" names one, or the app's own "quqi.scheme" points it at a stand-in
     * server that speaks plain HTTP.
     */
    public String getProtocol() {
        String scheme = System.getProperty("qcloud.cos.scheme");
        if (scheme != null && !scheme.isEmpty()) {
            return scheme;
        }
        if ("http://".equals(System.getProperty("quqi.scheme"))) {
            return "http";
        }
        return https ? "https" : "http";
    }

    public String getHost(String bucket) {
        return bucket + ".cos." + region + ".myqcloud.com";
    }

    public static class Builder {
        private String region;
        private boolean https;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
