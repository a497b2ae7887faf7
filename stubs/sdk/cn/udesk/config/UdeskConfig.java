// Stand-in for the Udesk customer-service SDK (not served by any registry): the chat settings,
// kept but not used.
package cn.udesk.config;

import java.util.Map;

/**
 * Each Builder setter stores its argument in one plain UdeskConfig, and build returns that same
 * object. Nothing in this stub reads the stored settings back.
 */
public class UdeskConfig {
    public Map<String, String> defaultUserInfo;
    public Map<String, String> definedUserTextField;
    public boolean isUsephoto;
    public int udeskTitlebarBgResId;
    public int udeskTitlebarTextLeftRightResId;
    public int udeskbackArrowIconResId;

    public static class Builder {
        private final UdeskConfig config = new UdeskConfig();

        public Builder setDefaultUserInfo(Map<String, String> info) {
            config.defaultUserInfo = info;
            return this;
        }

        public Builder setDefinedUserTextField(Map<String, String> field) {
            config.definedUserTextField = field;
            return this;
        }

        public Builder setUsephoto(boolean usePhoto) {
            config.isUsephoto = usePhoto;
            return this;
        }

        public Builder setUdeskTitlebarBgResId(int resId) {
            config.udeskTitlebarBgResId = resId;
            return this;
        }

        public Builder setUdeskTitlebarRightTextResId(int resId) {
            config.udeskTitlebarTextLeftRightResId = resId;
            return this;
        }

        public Builder setUdeskbackArrowIconResId(int resId) {
            config.udeskbackArrowIconResId = resId;
            return this;
        }

        public UdeskConfig build() {
            return config;
        }
    }
}
