/*
 * Logging entry points, plain and tagged; loge and logd are short aliases that forward to logError
 * and log.
 */
package app.util2;

public class LogUtils {

    public static void log(String text) {
    }

    public static void logWithTag(String tag, String text) {
    }

    public static void logError(String tag, String text) {
    }

    public static void loge(String tag, String text) {
        logError(tag, text);
    }

    public static void logd(String text) {
        log(text);
    }
}
