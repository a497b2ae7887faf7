/*
 * Content for a FloatWindow: its root view, the tag keying its window, and a teardown hook.
 */
package com.alranix.quqioffice.floatwindow;

import android.view.ViewGroup;

public interface FloatContent {
    ViewGroup getView();
    int getTag();
    void onDestroy();
}
