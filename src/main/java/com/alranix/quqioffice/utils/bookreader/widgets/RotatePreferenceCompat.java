package com.alranix.quqioffice.utils.bookreader.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

/**
 * Switch that locks the screen rotation of the reader screens; on means the orientation follows
 * the sensor, off keeps the one the screen has.
 */
public class RotatePreferenceCompat extends SwitchPreferenceCompat {

    public RotatePreferenceCompat(Context context) {
        super(context);
    }

    public RotatePreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void applyRotation(Activity activity, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean rotate = preferences.getBoolean(key, true);
        activity.setRequestedOrientation(rotate ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * Re-reads the stored value, so the switch shows what another screen may have changed.
     */
    public void refresh() {
        setChecked(getSharedPreferences() == null ? isChecked() : getSharedPreferences().getBoolean(getKey(), isChecked()));
        if (getContext() instanceof Activity) {
            applyRotation((Activity) getContext(), getKey());
        }
    }
}
