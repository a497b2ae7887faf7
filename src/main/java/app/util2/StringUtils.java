/*
 * Null-tolerant emptiness test for any CharSequence: null and zero length both count as empty.
 */
package app.util2;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
