/*
 * Converts dp and sp to pixels, and gives the screen height less a status bar height.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {

    /**
     * Uses the system display density, not that of context, and adds 0.5 before truncating to
     * round to the nearest pixel: 10 dp at a density of 2.625 gives 26.25 + 0.5 = 26.75, which
     * becomes 26.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Screen height in px less the given status bar height.
     */
    public static int heightWithoutStatusBar(Context context, int statusBarHeight) {
        // The caller gives the status bar height in px; the screen height comes from the context's
        // display metrics.
        return context.getResources().getDisplayMetrics().heightPixels - statusBarHeight;
    }

    /**
     * Rounds the same way as dpToPx, using scaledDensity, so the user's font-size setting changes
     * the result.
     */
    public static int spToPx(Context context, float sp) {
        float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (sp * fontScale + 0.5f);
    }
}
