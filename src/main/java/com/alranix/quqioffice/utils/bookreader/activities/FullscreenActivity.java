/*
 * Base activity for the book reader that picks the light or dark theme through
 * BookApplication.getTheme() and forwards fullscreen changes and user interactions to each
 * fragment implementing its FullscreenCallback. onCreate() sets the main layout and installs the
 * toolbar as the support action bar. hideSystemUI() and showSystemUI() additionally lock or unlock
 * the navigation drawer and toggle its window insets.
 */
package com.alranix.quqioffice.utils.bookreader.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.github.axet.androidlibrary.activities.AppCompatFullscreenThemeActivity;
import com.google.android.material.navigation.NavigationView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.utils.bookreader.app.BookApplication;

import java.util.List;

public class FullscreenActivity extends AppCompatFullscreenThemeActivity {
    public Toolbar toolbar;
    /**
     * Not assigned in onCreate(); hideSystemUI() and showSystemUI() dereference it, so it must be
     * set before either runs.
     */
    public DrawerLayout drawerLayout;

    public NavigationView navigationView;

    @Override
    public int getAppTheme() {
        return BookApplication.getTheme(this, R.style.AppThemeLight_NoActionBar, R.style.AppThemeDark_NoActionBar);
    }

    @Override
    public int getAppThemePopup() {
        return BookApplication.getTheme(this, R.style.AppThemeLight_PopupOverlay, R.style.AppThemeDark_PopupOverlay);
    }

    @SuppressLint({"InlinedApi", "RestrictedApi"})
    @Override
    public void setFullscreen(boolean f) {
        // Fragments are notified only after super.setFullscreen(f) has returned.
        super.setFullscreen(f);
        // getFragments() lists the fragments added to this activity's manager, not their nested
        // child fragments, and fragments not implementing FullscreenCallback are skipped.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null) {
            for (Fragment m : list) {
                if (m instanceof FullscreenCallback)
                    ((FullscreenCallback) m).onFullscreenChanged(f);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.br_activity_main);

        // Must follow setContentView(), since the toolbar is looked up in that layout.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // Android calls onUserInteraction() for each key, touch or trackball event before
        // dispatching it, so callback fragments hear about every such event.
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null) {
            for (Fragment m : list) {
                if (m instanceof FullscreenCallback)
                    ((FullscreenCallback) m).onUserInteraction();
            }
        }
    }

    @Override
    public void hideSystemUI() {
        super.hideSystemUI();
        // Locked-closed means the drawer stays shut and cannot be swiped open until showSystemUI() unlocks
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            drawerLayout.setFitsSystemWindows(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void showSystemUI() {
        super.showSystemUI();
        // Undoes the changes made in hideSystemUI(): insets are applied again and the drawer can be opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            drawerLayout.setFitsSystemWindows(true);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Implemented by fragments that want both notifications; the two fragment loops in this
     * activity are its callers.
     */
    public interface FullscreenCallback {
        void onFullscreenChanged(boolean f);

        void onUserInteraction();
    }
}
