// Stand-in for FBReader's TOCActivity (not served by any registry); this app has no such screen.
package org.geometerplus.android.fbreader;

import android.app.Activity;

public class TOCActivity extends Activity {
}
