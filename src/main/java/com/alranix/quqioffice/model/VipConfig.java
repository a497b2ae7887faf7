/*
 * Holds display colors and two background strings. Each color getter substitutes a fixed hex
 * default when the stored value is null or empty, so callers get a non-empty color string. The two
 * background getters pass the stored value through unchanged, null included.
 */
package com.alranix.quqioffice.model;

public class VipConfig {
    public String getButtonBgColor() {
        if (buttonBgColor == null || "".equals(buttonBgColor)) {
            return "#679FD6";
        }
        return buttonBgColor;
    }

    public String getButtonTextColor() {
        if (buttonTextColor == null || "".equals(buttonTextColor)) {
            return "#FFFFFF";
        }
        return buttonTextColor;
    }

    /**
     * Unlike the color getters, this has no fallback and returns null when unset.
     */
    public String getExpiredBackgrounds() {
        return expiredBackgrounds;
    }

    public String getExtendColor() {
        if (extendColor == null || "".equals(extendColor)) {
            return "#183867";
        }
        return extendColor;
    }

    public String getNormalBackgrounds() {
        return normalBackgrounds;
    }

    public String getSubTextColor() {
        if (subTextColor == null || "".equals(subTextColor)) {
            return "#333333";
        }
        return subTextColor;
    }

    public String getTextColor() {
        if (textColor == null || "".equals(textColor)) {
            return "#030303";
        }
        return textColor;
    }

    /**
     * No code in this class assigns these fields, so with none set every color getter returns its
     * default.
     */
    private String buttonBgColor;
    private String buttonTextColor;
    private String expiredBackgrounds;
    private String extendColor;
    private String normalBackgrounds;
    private String subTextColor;
    private String textColor;
}
