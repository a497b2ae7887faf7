package com.alranix.quqioffice.util.reader;

/**
 * Preference keys of the e-book reader. BACKGROUND_MODE is the key that the navigation panel
 * reads the background swatch from.
 */
public class PrefKeys {
    public static final String THEME = "theme";
    public static final String VIEW_MODE = "view_mode";
    public static final String BACKGROUND_MODE = "BACKGROUD_COLOR";
    public static final String VOLUME_KEYS = "volume_keys";
    public static final String SCREEN_LOCK = "screen_lock";
    public static final String FONT_SIZE = "font_size";
    public static final String LAST_PATH = "last_path";

    public static final String PREFERENCE_THEME = THEME;
    public static final String PREFERENCE_DISPLAY = VIEW_MODE;
    public static final String PREFERENCE_CONTROLS = SCREEN_LOCK;
    public static final String PREFERENCE_STORAGE = "storage_path";
    public static final String PREFERENCE_ROTATE = "rotate";
}
