// Stand-in for the patternlockview library (com.andrognito.patternlockview, not served by any
// registry): turns a drawn pattern into the string of its dot ids, e.g. "0125" for the dots
// (0,0), (0,1), (0,2) and (1,2) of a 3x3 grid.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    private PatternLockUtils() {
    }

    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            builder.append(dot.getRow() * patternLockView.getDotCount() + dot.getColumn());
        }
        return builder.toString();
    }
}
