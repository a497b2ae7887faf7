// Stand-in for the axet android-library AppCompatSettingsThemeActivity (not served by any
// registry): a settings activity that applies the theme the subclass picks, recreates itself when
// the theme preference changes, and shows list values as preference summaries.
package com.github.axet.androidlibrary.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

public abstract class AppCompatSettingsThemeActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    public abstract int getAppTheme();

    public abstract String getAppThemeKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getAppTheme());
        super.onCreate(savedInstanceState);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key != null && key.equals(getAppThemeKey())) {
            recreate();
        }
    }

    public static void bindPreferenceSummaryToValue(Preference preference) {
        if (preference == null) {
            return;
        }
        Preference.OnPreferenceChangeListener listener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference p, Object value) {
                String text = value == null ? "" : value.toString();
                if (p instanceof ListPreference) {
                    ListPreference list = (ListPreference) p;
                    int index = list.findIndexOfValue(text);
                    p.setSummary(index >= 0 ? list.getEntries()[index] : null);
                } else {
                    p.setSummary(text);
                }
                return true;
            }
        };
        preference.setOnPreferenceChangeListener(listener);
        Object value = PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getAll().get(preference.getKey());
        listener.onPreferenceChange(preference, value);
    }
}
