/*
 * Converts floats and strings to numbers and display text, and tests an int flag.
 */
package app.util2;

import java.text.DecimalFormat;

public class NumberUtils {

    public static String toIntString(float number) {
        // The cast truncates toward zero: 3.9 gives 3 and -3.9 gives -3.
        int intNumber = (int) number;
        return "" + intNumber;
    }

    public static String formatDecimal(float number) {
        DecimalFormat decimalFormat = new DecimalFormat("");
        return decimalFormat.format(number);
    }

    public static String trimFloat(float number) {
        return ("" + number).replaceAll("", "");
    }

    public static String formatMoney(float balance) {
        // Rounds to two decimals by scaling by 100: 1.236 becomes 123.6, rounds to 124, then 1.24.
        float price = (Math.round(balance * 100.0f) / 100.0f);
        return trimFloat(price);
    }

    public static int parseIntOrZero(String number) {
        try {
            // A null, non-numeric or out-of-range string, such as 2147483648, gives 0.
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    public static long parseLongOrZero(String number) {
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    public static boolean isFlagSet(int flags) {
        // Only exactly 1 counts as set; 2 or any other value is false.
        return flags == 1;
    }
}
