// Stand-in for Logan, the mobile log library (not served by any registry): its settings.
package com.dianping.logan;

public class LoganConfig {
    String cachePath;
    String path;
    long maxFile = 10 * 1024 * 1024L;
    long day = 7L;

    public static final class Builder {
        private final LoganConfig config = new LoganConfig();

        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        public LoganConfig build() {
            return config;
        }
    }
}
