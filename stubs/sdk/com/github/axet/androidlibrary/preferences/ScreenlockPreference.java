// Stand-in for the axet android-library ScreenlockPreference (not served by any registry): keeps
// the screen on while the activity is in front, when the preference under the given key holds a
// lock time other than "0" (or true); the lock is dropped after that many seconds without user
// interaction.
package com.github.axet.androidlibrary.preferences;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ScreenlockPreference {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static WeakReference<Activity> current;
    private static final Runnable release = new Runnable() {
        @Override
        public void run() {
            Activity activity = current == null ? null : current.get();
            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    };

    private static long lockMillis(Activity activity, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Map<String, ?> all = prefs.getAll();
        Object value = all.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value ? Long.MAX_VALUE : 0;
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value) * 1000;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public static void onResume(Activity activity, String key) {
        current = new WeakReference<>(activity);
        onUserInteraction(activity, key);
    }

    public static void onUserInteraction(Activity activity, String key) {
        long millis = lockMillis(activity, key);
        handler.removeCallbacks(release);
        if (millis <= 0) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (millis != Long.MAX_VALUE) {
            handler.postDelayed(release, millis);
        }
    }

    public static void onPause(Activity activity, String key) {
        handler.removeCallbacks(release);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void onDestroy() {
        handler.removeCallbacks(release);
        current = null;
    }
}
