/*
 * Reader-layout variant of FullscreenActivity with the same theme choice and the same forwarding
 * of fullscreen changes and user interactions to fragments.
 */
package com.alranix.quqioffice.utils.bookreader.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.axet.androidlibrary.activities.AppCompatFullscreenThemeActivity;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.utils.bookreader.app.BookApplication;

import java.util.List;

/**
 * Same forwarding as FullscreenActivity, but with the reader layout and no toolbar or drawer, so
 * hideSystemUI() and showSystemUI() only defer to super.
 */
public class FullscreenActivity1 extends AppCompatFullscreenThemeActivity {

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
        super.setFullscreen(f);
        // Only fragments implementing this class's own nested FullscreenCallback are notified;
        // FullscreenActivity.FullscreenCallback is a separate type, so a fragment implementing
        // just that one is skipped here.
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
        // Unlike FullscreenActivity, no toolbar is looked up and setSupportActionBar() is not
        // called after setting the layout.
        setContentView(R.layout.br_reader_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // Each key, touch or trackball event reaches callback fragments before the activity
        // dispatches it.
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
    }

    @Override
    public void showSystemUI() {
        super.showSystemUI();
    }

    /**
     * Same two methods as FullscreenActivity.FullscreenCallback but a distinct type; fragments
     * hosted here must implement this one.
     */
    public interface FullscreenCallback {
        void onFullscreenChanged(boolean f);
        void onUserInteraction();
    }
}
