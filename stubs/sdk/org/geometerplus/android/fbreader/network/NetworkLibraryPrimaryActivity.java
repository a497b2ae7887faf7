// Stand-in for FBReader's network library screen (not served by any registry); this app has no
// such screen.
package org.geometerplus.android.fbreader.network;

import android.app.Activity;

public class NetworkLibraryPrimaryActivity extends Activity {
}
