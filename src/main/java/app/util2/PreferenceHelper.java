/*
 * Stores and reads the night mode and skin name in one private SharedPreferences file, through a
 * lazily created process-wide singleton. Setters write with apply, which updates memory at once
 * and writes to disk in the background.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

public class PreferenceHelper {
    private SharedPreferences preferences;
    private static volatile PreferenceHelper instance;



    private PreferenceHelper(Context context) {
        // Only the context from the first getInstance call is used; later calls ignore theirs.
        preferences = context.getSharedPreferences("quqi_preference", Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    instance = new PreferenceHelper(context);
                }
            }
        }
        return instance;
    }


    public void setNightMode(int mode) {
        SharedPreferences.Editor editor = preferences.edit();
        String SYSTEM_NIGHT_MODE = "IS_NIGHT_MODE";
        editor.putInt(SYSTEM_NIGHT_MODE, mode);
        editor.apply();
    }

    public void setSkinName(String skinName) {
        SharedPreferences.Editor editor = preferences.edit();
        String APP_SKIN_NAME = "APP_SKIN_NAME";
        editor.putString(APP_SKIN_NAME, skinName);
        editor.apply();
    }

    public String getSkinName(){
        String APP_SKIN_NAME = "APP_SKIN_NAME";
        return preferences.getString(APP_SKIN_NAME, "");
    }

    public int getDefaultSkinMode() {
        String SYSTEM_NIGHT_MODE = "IS_NIGHT_MODE";
        // Reads the key written by setNightMode, and gives MODE_NIGHT_NO when nothing was stored.
        return preferences.getInt(SYSTEM_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_NO);
    }
}
