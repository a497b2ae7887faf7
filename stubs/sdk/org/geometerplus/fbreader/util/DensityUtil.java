// Stand-in for the reader library's density helper (not served by any registry).
package org.geometerplus.fbreader.util;

import android.content.Context;

public class DensityUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
