/*
 * Holds the single dimension id ct_10dp from R.dimen.
 */
package app.res;

import com.alranix.quqioffice.R;

/**
 * Dimension resource ids.
 */
public final class DimenRes {
    public static final int ct_10dp = R.dimen.ct_10dp;
}
