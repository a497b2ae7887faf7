// Stand-in for the e-book engine's view options (FBReader's ViewOptions, not served by any
// registry): the base font size and the colour profile.
package org.geometerplus.fbreader.reader.options;

public class ViewOptions {
    private final TextStyleCollection textStyleCollection = new TextStyleCollection();
    public final StringOption colorProfileName = new StringOption("defaultLight");

    public TextStyleCollection getTextStyleCollection() {
        return textStyleCollection;
    }

    public static class TextStyleCollection {
        private final BaseStyle baseStyle = new BaseStyle();

        public BaseStyle getBaseStyle() {
            return baseStyle;
        }
    }

    public static class BaseStyle {
        public final IntegerOption fontSizeOption = new IntegerOption(25);
    }

    /**
     * Values live only in memory here, unlike FBReader, whose options are stored in its
     * configuration.
     */
    public static class IntegerOption {
        private int value;

        public IntegerOption(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    public static class StringOption {
        private String value;

        public StringOption(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
