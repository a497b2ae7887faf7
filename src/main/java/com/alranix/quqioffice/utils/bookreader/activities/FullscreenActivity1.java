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
 * q() and x() only defer to super.
 */
public class FullscreenActivity1 extends AppCompatFullscreenThemeActivity {

    @Override
    public int b() {
        return BookApplication.a(this, R.style.AppThemeLight_NoActionBar, R.style.AppThemeDark_NoActionBar);
    }

    @Override
    public int c() {
        return BookApplication.a(this, R.style.AppThemeLight_PopupOverlay, R.style.AppThemeDark_PopupOverlay);
    }

    @SuppressLint({"InlinedApi", "RestrictedApi"})
    @Override
    public void l(boolean f) {
        super.l(f);
        List<Fragment> list = getSupportFragmentManager().u();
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

        List<Fragment> list = getSupportFragmentManager().u();
        if (list != null) {
            for (Fragment m : list) {
                if (m instanceof FullscreenCallback)
                    ((FullscreenCallback) m).onUserInteraction();
            }
        }
    }

    @Override
    public void q() {
        super.q();
    }

    @Override
    public void x() {
        super.x();
    }

    /**
     * Separate from FullscreenActivity.FullscreenCallback. Fragments hosted here must implement
     * this one.
     */
    public interface FullscreenCallback {
        void onFullscreenChanged(boolean f);
        void onUserInteraction();
    }
}
