// Stand-in for FBReader's reader activity (not served by any registry). This app reads books in
// its own ReaderActivity; this class only carries what the engine's actions call.
package org.geometerplus.android.fbreader;

import android.app.Activity;

import org.geometerplus.fbreader.reader.ReaderApp;

public class FBReader extends Activity {
    private ReaderApp reader;

    public boolean isNavigationVisible() {
        if (reader == null) {
            return false;
        }
        NavigationPopupController popup = (NavigationPopupController) reader.getPopupById("NavigationPopup");
        return popup != null && popup.isVisible();
    }

    public void navigate() {
        if (reader == null) {
            return;
        }
        NavigationPopupController popup = (NavigationPopupController) reader.getPopupById("NavigationPopup");
        if (popup != null) {
            popup.show();
        }
    }
}
