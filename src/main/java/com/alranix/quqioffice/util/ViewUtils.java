/*
 * Turns views on and off with a matching look: enabled views get alpha 1, disabled ones alpha 0.5,
 * and the alpha helpers change only the look. Null views are skipped everywhere.
 */
package com.alranix.quqioffice.util;

import android.view.View;

public class ViewUtils {

    public static void disable(View view) {
        setEnabledState(view, false);
    }

    public static void enable(View view) {
        setEnabledState(view, true);
    }

    public static void restoreAlpha(View view) {
        if (null == view) return;
        // Only the alpha is changed; the enabled state is not touched.
        if (view.getAlpha() != 1f) {
            view.setAlpha(1f);
        }
    }

    public static void dimAlpha(View view) {
        if (null == view) return;
        if (view.getAlpha() != 0.5f) {
            view.setAlpha(0.5f);
        }
    }

    public static void setEnabledState(View view, boolean enabled) {
        if (null == view) return;
        // Returns early when the state already matches, so alpha is not updated: a view dimmed
        // with dimAlpha and then passed to enable stays at 0.5.
        if (enabled == view.isEnabled()) return;
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }


    public static void setEnabledAll(boolean enabled, View... views) {
        if (null == views) return;
        // Null entries are skipped by setEnabledState; a null array does nothing.
        for (View v : views) {
            setEnabledState(v, enabled);
        }
    }

}
