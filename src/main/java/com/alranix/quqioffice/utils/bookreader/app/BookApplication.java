package com.alranix.quqioffice.utils.bookreader.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alranix.quqioffice.R;
import com.alranix.quqioffice.util.reader.PrefKeys;

public class BookApplication {

    /**
     * The dark style when the reader theme preference holds the dark theme name, otherwise the
     * light one.
     */
    public static int getTheme(Context context, int light, int dark) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String theme = preferences.getString(PrefKeys.THEME, "");
        return theme.equals(context.getString(R.string.Theme_Dark)) ? dark : light;
    }
}
