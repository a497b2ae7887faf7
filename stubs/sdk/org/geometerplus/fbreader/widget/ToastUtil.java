// Stand-in for the reader library's toast helper (not served by any registry).
package org.geometerplus.fbreader.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String text, int duration) {
        if (context != null) {
            Toast.makeText(context, text, duration).show();
        }
    }
}
