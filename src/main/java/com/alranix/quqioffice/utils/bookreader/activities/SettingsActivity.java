/*
 * Settings screen for the book reader: onCreate() creates a BookController, applies the saved
 * rotation, enables the up arrow and places SettingsFragment in the content view. The fragment
 * loads the general preferences and wires the storage-path preference, using request code 1 for
 * its permission dialog and, on Lollipop and later, its Storage Access Framework picker. Results
 * for code 1 come back to the fragment and are handed to that preference. When the storage
 * preference value changes, the activity asks BookController to migrate local storage.
 */
package com.alranix.quqioffice.utils.bookreader.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import com.github.axet.androidlibrary.activities.AppCompatSettingsThemeActivity;
import com.github.axet.androidlibrary.app.Storage;
import com.github.axet.androidlibrary.preferences.StoragePathPreferenceCompat;
import com.alranix.quqioffice.MainActivity;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.util.reader.PrefKeys;
import com.alranix.quqioffice.utils.bookreader.app.BookApplication;
import com.alranix.quqioffice.utils.bookreader.app.BookController;
import com.alranix.quqioffice.utils.bookreader.widgets.RotatePreferenceCompat;

public class SettingsActivity extends AppCompatSettingsThemeActivity {

    /**
     * Created in onCreate() before the fragment is committed, so it exists by the time a
     * preference change reaches onSharedPreferenceChanged().
     */
    BookController settingsHelper;

    public static void start(Context c) {
        Intent intent = new Intent(c, SettingsActivity.class);
        c.startActivity(intent);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public int getAppTheme() {
        return BookApplication.getTheme(this, R.style.AppThemeLight, R.style.AppThemeDark);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsHelper = new BookController(this);
        RotatePreferenceCompat.applyRotation(this, PrefKeys.PREFERENCE_ROTATE);
        setupActionBar();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace() into android.R.id.content puts the fragment straight into the window's content
        // area, so the activity needs no layout file.
        ft.replace(android.R.id.content, new SettingsFragment());
        ft.commit();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences shared, String s) {
        super.onSharedPreferenceChanged(shared, s);
        // Only the storage key triggers migration; other keys are left to super, and s is assumed
        // non-null.
        if (s.equals(PrefKeys.PREFERENCE_STORAGE))
            settingsHelper.migrateLocalStorage(this);

    }

    @Override
    public String getAppThemeKey() {
        // Tells the base class which preference key holds the theme choice.
        return PrefKeys.PREFERENCE_THEME;

    }

    /**
     * This fragment shows general preferences only.
     */
    @TargetApi(11)
    public static class SettingsFragment extends PreferenceFragmentCompat {
        /**
         * Left empty; PreferenceFragmentCompat.onCreate() calls this, and the preferences are
         * added in onCreate() right after its super call instead.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Request code 1 is the one given to setPermissionsDialog() and
            // setStorageAccessFramework(); other codes are ignored.
            StoragePathPreferenceCompat t = (StoragePathPreferenceCompat) findPreference(PrefKeys.PREFERENCE_STORAGE);

            switch (requestCode) {
                case 1:
                    t.onActivityResult(resultCode, data);
                    break;
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The casts in this fragment need pref_general to define the storage key as a
            // StoragePathPreferenceCompat and the rotate key as a RotatePreferenceCompat.
            addPreferencesFromResource(R.xml.pref_general);
            setHasOptionsMenu(true);

            AppCompatSettingsThemeActivity.bindPreferenceSummaryToValue(findPreference(PrefKeys.PREFERENCE_DISPLAY));
            AppCompatSettingsThemeActivity.bindPreferenceSummaryToValue(findPreference(PrefKeys.PREFERENCE_THEME));
            AppCompatSettingsThemeActivity.bindPreferenceSummaryToValue(findPreference(PrefKeys.PREFERENCE_CONTROLS));

            StoragePathPreferenceCompat t = (StoragePathPreferenceCompat) findPreference(PrefKeys.PREFERENCE_STORAGE);
            // A fresh BookController built from the fragment's context, separate from the
            // activity's settingsHelper.
            t.setStorage(new BookController(getContext()));
            t.setPermissionsDialog(SettingsFragment.this, Storage.PERMISSIONS_RW, 1);
            // The picker is enabled only on API 21 and later, where the Storage Access Framework
            // document-tree picker exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                t.setStorageAccessFramework(SettingsFragment.this, 1);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                // Up finishes settings and starts MainActivity explicitly rather than relying on
                // back navigation; returning true consumes the click.
                getActivity().finish();
                startActivity(new Intent(getActivity(), MainActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            StoragePathPreferenceCompat t = (StoragePathPreferenceCompat) findPreference(PrefKeys.PREFERENCE_STORAGE);
            switch (requestCode) {
                case 1:
                    t.onRequestPermissionsResult(permissions, grantResults);
                    break;
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            RotatePreferenceCompat r = (RotatePreferenceCompat) findPreference(PrefKeys.PREFERENCE_ROTATE);
            // Runs on every resume of the fragment, not only the first.
            r.refresh();
        }
    }
}
