/*
 * Toggles the two hide-navigation flags on an activity's decor view, changing only those bits of
 * its current system UI visibility.
 */
package lib.common.ui.utils;

import android.app.Activity;
import android.view.View;

public class BarUtils {

    /**
     * Shows or hides the system navigation bar of the activity's window.
     */
    public static void setBarVisible(Activity activity, boolean visible) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Starts from the current flags so that bits set elsewhere survive the change.
        int flags = decorView.getSystemUiVisibility();
        if (visible) {
            flags &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
