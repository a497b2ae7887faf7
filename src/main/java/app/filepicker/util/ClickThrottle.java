/*
 * Reports whether a call comes less than 800 ms after the last call that passed, using one static
 * timestamp that every caller in the process shares.
 */
package app.filepicker.util;

public class ClickThrottle {

    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
