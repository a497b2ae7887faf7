// Stand-in for the axet android-library AppCompatFullscreenThemeActivity (not served by any
// registry): an AppCompatActivity that applies the theme the subclass picks and can switch the
// window to fullscreen and back.
package com.github.axet.androidlibrary.activities;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public abstract class AppCompatFullscreenThemeActivity extends AppCompatActivity {
    public boolean isFullscreen;

    public abstract int getAppTheme();

    public abstract int getAppThemePopup();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getAppTheme());
        super.onCreate(savedInstanceState);
    }

    public void setFullscreen(boolean fullscreen) {
        isFullscreen = fullscreen;
        if (fullscreen) {
            hideSystemUI();
        } else {
            showSystemUI();
        }
    }

    public void toggle() {
        setFullscreen(!isFullscreen);
    }

    public void hideSystemUI() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showSystemUI() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
