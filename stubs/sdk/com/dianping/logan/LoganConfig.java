// Stand-in for Logan, the mobile log library (not served by any registry): its settings.
package com.dianping.logan;

public class LoganConfig {
    String cachePath;
    String path;
    long maxFile = 10 * 1024 * 1024L;
    long day = 7L;
    byte[] encryptKey16;
    byte[] encryptIv16;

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

        public Builder setMaxFile(long maxFile) {
            config.maxFile = maxFile * 1024 * 1024L;
            return this;
        }

        public Builder setDay(long day) {
            config.day = day;
            return this;
        }

        public Builder setEncryptKey16(byte[] key) {
            config.encryptKey16 = key;
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
            config.encryptIv16 = iv;
            return this;
        }

        public LoganConfig build() {
            return config;
        }
    }
}
