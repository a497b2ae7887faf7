/*
 * Changes a SwitchButton's checked state without notifying its change listener. Each helper
 * detaches the listener, changes the state, and then attaches the listener that was passed in.
 * Callers must pass the listener that is currently attached, because that argument is what gets
 * reattached. A null listener leaves the existing listener in place, so it is notified of the
 * change.
 */
package com.alranix.quqioffice.util;

import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;

public class SwitchButtonHelper {

    /**
     * 切换状态，期间不触发监听
     * @param sb SwitchButton
     * @param listener OnCheckedChangeListener
     */
    public static void toggleSwitchSilently(SwitchButton sb,
                                            CompoundButton.OnCheckedChangeListener listener) {
        // A null button returns at once, so the listener is neither detached nor reattached.
        if (sb == null) {
            return;
        }
        // The listener is detached only when one is passed; with null, whatever listener is
        // already attached stays and fires on the toggle.
        if (listener != null) {
            sb.setOnCheckedChangeListener(null);
        }
        sb.toggle();
        if (listener != null) {
            // Reattaches the passed listener, which replaces any different listener that was
            // attached before the call.
            sb.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * 手动设置状态
     * @param sb SwitchButton
     * @param checked  是否开启
     * @param listener OnCheckedChangeListener
     */
    public static void setSwitchCheckedSilently(SwitchButton sb, boolean checked,
                                                CompoundButton.OnCheckedChangeListener listener) {
        if (sb == null) {
            return;
        }
        if (listener != null) {
            // Detaching before setChecked keeps the listener from seeing this change.
            sb.setOnCheckedChangeListener(null);
        }
        sb.setChecked(checked);
        if (listener != null) {
            sb.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * 手动设置状态
     * @param sb SwitchButton
     * @param index 1为开启，其他为关闭
     * @param listener OnCheckedChangeListener
     */
    public static void setSwitchCheckedByIndexSilently(SwitchButton sb, int index,
                                                       CompoundButton.OnCheckedChangeListener listener) {
        if (sb == null) {
            return;
        }
        if (listener != null) {
            sb.setOnCheckedChangeListener(null);
        }
        // Only index 1 checks the switch; for example, 0, 2 or -1 all leave it unchecked.
        sb.setChecked(index == 1);
        if (listener != null) {
            // The same listener is put back after the state change, so later user taps notify it
            // as before.
            sb.setOnCheckedChangeListener(listener);
        }
    }
}
