package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Tells whether the activity behind a context can still show windows. A null context counts as
 * gone; a context without an activity (the application) never does.
 */
public class ActivityUtils {

    public static boolean isActivityDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            return false;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityFinishing(Context context) {
        return isActivityDestroyed(context);
    }

    public static boolean isActivityFinished(Context context) {
        return isActivityDestroyed(context);
    }

    public static boolean isActivityInvalid(Context context) {
        return isActivityDestroyed(context);
    }

    public static boolean isDestroyed(Context context) {
        return isActivityDestroyed(context);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
