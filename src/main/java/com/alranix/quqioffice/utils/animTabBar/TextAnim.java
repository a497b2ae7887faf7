/*
 * Source-only int constants for the tab text effect: NORMAL (-1) none, BOLD (1) bold, BIGGER (0)
 * enlarged.
 */
package com.alranix.quqioffice.utils.animTabBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TextAnim {

    /**
     * 正常模式
     */
    int NORMAL = -1;

    /**
     * 选中时变粗体
     */
    int BOLD = 1;

    /**
     * 选中时变大
     */
    int BIGGER = 0;
}
