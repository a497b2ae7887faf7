/*
 * Static helpers for picker display: byte counts as short size strings with a unit letter, a
 * drawable on one side of a TextView, a case-insensitive prefix test and a strict triple
 * comparison. The methods keep no state, and formatFileSize builds on formatDecimal.
 */
package app.filepicker.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FormatUtils {

    /**
     * Gives at most two fraction digits and drops trailing zeros, so 1.5 gives "1.5" and 2.0 gives
     * "2"; the separator follows the default locale.
     */
    public static String formatDecimal(double value) {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(value);
    }

    public static String formatGigabytes(long bytes) {
        if (bytes <= 0) {
            return "0G";
        }

        // Whole gigabytes are floored, so 1.9 gives "1G"; from 0.01 up the value is rounded to two
        // places and printed as a double, so 0.5 gives "0.5G"; smaller positive sizes show as
        // "0.01G".
        double ret = bytes / 1024d / 1024d / 1024d;
        if (ret >= 1) {
            return (int) Math.floor(ret) + "G";
        } else if (ret >= .01d) {
            BigDecimal retVal = new BigDecimal(ret);
            return retVal.setScale(2, BigDecimal.ROUND_HALF_DOWN).doubleValue() + "G";
        } else if (ret > 0) {
            return "0.01G";
        } else {
            return "0G";
        }
    }

    public static String formatFileSize(long fileS) {
        String fileSizeString;
        // Units switch at 1000 of the smaller unit rather than 1024, so 1000 bytes is 0.9765... K
        // and prints "0.98K"; negative sizes stay in bytes.
        if (fileS < 1000) {
            fileSizeString = fileS + "B";
        } else if (fileS < 1024000) {
            fileSizeString = formatDecimal(fileS / 1024F) + "K";
        } else if (fileS < 1048576000) {
            fileSizeString = formatDecimal(fileS / 1048576F) + "M";
        } else {
            fileSizeString = formatDecimal(fileS / 1073741824F) + "G";
        }
        return fileSizeString;
    }

    // direction: 0 = left, 1 = top, 2 = right, anything else = bottom
    public static void setCompoundDrawableAt(TextView textView, Drawable drawable, int direction) {
        if (textView == null) return;
        // A null drawable clears all four sides, whatever direction was passed.
        if (drawable == null) {
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            // Sized to the drawable's minimum size because setCompoundDrawables draws with the
            // bounds as set.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            if (direction == 0) {
                textView.setCompoundDrawables(drawable, null, null, null);
            } else if (direction == 1) {
                textView.setCompoundDrawables(null, drawable, null, null);
            } else if (direction == 2) {
                textView.setCompoundDrawables(null, null, drawable, null);
            } else {
                textView.setCompoundDrawables(null, null, null, drawable);
            }
        }
    }

    public static boolean startsWithIgnoreCase(String content, String prefix) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(prefix)) return false;
        // Content is cut to the prefix length, so "Download" and "down" compare "Down" with
        // "down"; content shorter than the prefix never matches.
        if (content.length() > prefix.length()) {
            content = content.substring(0, prefix.length());
        }
        return content.equalsIgnoreCase(prefix);
    }

    public static boolean isGreaterThanTriple(int base, int comparedWith) {
        // Strict, so exactly triple gives false; base * 3 is int arithmetic and wraps for base
        // above 715827882.
        return comparedWith > base * 3;
    }
}
