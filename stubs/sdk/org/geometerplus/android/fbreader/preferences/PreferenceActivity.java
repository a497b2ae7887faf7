// Stand-in for FBReader's preference screen (not served by any registry); this app has no such
// screen.
package org.geometerplus.android.fbreader.preferences;

import android.app.Activity;

public class PreferenceActivity extends Activity {
    public static final String SCREEN_KEY = "screen";
}
