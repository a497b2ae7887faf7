/*
 * Rebuilds a download record from a JSON object: load lets the superclass read first, then reads
 * each expected key of its own, and any throwable raised on the way, checked or not, is rethrown
 * as it was. The static toThrowable turns stored "Class: message" text back into a Throwable, and
 * the patterns and timeouts are public, mutable statics.
 */
package wget.info;

import com.github.axet.wget.errors.DownloadRetry;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DownloadInfo2 extends DownloadInfoBase {
    private static final long serialVersionUID = 7260247341480497184L;

    /**
     * Group 1 takes the name without quotes, e.g. filename="a.zip" gives a.zip; BYTES captures the
     * total after the slash, e.g. bytes 0-99/1000 gives 1000.
     */
    public static Pattern FILENAME = Pattern.compile("filename=[\"]*([^\"]*)[\"]*");
    public static Pattern BYTES = Pattern.compile("bytes \\d+-\\d+/(\\d+)");

    public static int CONNECT_TIMEOUT = 10 * 1000;
    public static int READ_TIMEOUT = 10 * 1000;

    public enum DownloadState {
        EXTRACTING, EXTRACTING_DONE, DOWNLOADING, RETRYING, STOP, ERROR, DONE
    }

    /**
     * The greedy first group splits at the last ": ", so "IOException: a: b" gives class
     * "IOException: a", which fails every lookup. Candidates are tried in DownloadRetry's package,
     * then java.lang, then java.io, then as a full name; the first with a public String
     * constructor wins, and any failure, including a class that is not a Throwable, moves on to
     * the next. Text with a newline or without ": " becomes a RuntimeException of the whole
     * string.
     */
    public static Throwable toThrowable(String str) {
        Pattern p = Pattern.compile("(.*): (.*)");
        Matcher m = p.matcher(str);

        if (m.matches()) {
            String klass = m.group(1);
            String message = m.group(2);

            try {
                Class<?> c = Class.forName(DownloadRetry.class.getPackage().getName() + "." + klass);
                return (Throwable) c.getConstructor(String.class).newInstance(message);
            } catch (Exception e) {
            }

            try {
                Class<?> c = Class.forName(RuntimeException.class.getPackage().getName() + "." + klass);
                return (Throwable) c.getConstructor(String.class).newInstance(message);
            } catch (Exception e) {
            }

            try {
                Class<?> c = Class.forName(IOException.class.getPackage().getName() + "." + klass);
                return (Throwable) c.getConstructor(String.class).newInstance(message);
            } catch (Exception e) {
            }

            try {
                Class<?> c = Class.forName(klass);
                return (Throwable) c.getConstructor(String.class).newInstance(message);
            } catch (Exception e) {
            }

            return new RuntimeException(str);
        } else {
            return new RuntimeException(str);
        }
    }

    public DownloadInfo2() {
    }

    public DownloadInfo2(JSONObject o) {
        load(o);
    }

    @Override
    public void load(JSONObject o) {
        try {
            super.load(o);

            // A malformed URL is ignored, but a missing key still throws JSONException from
            // getString.
            try {
                new URL(o.getString("source"));
            } catch (MalformedURLException e) {}

            try {
                new URL(o.getString("url"));
            } catch (MalformedURLException e) {}

            boolean extract = o.getBoolean("extract");

            long length = o.getLong("length");

            boolean range = o.getBoolean("range");

            String contentType = o.getString("content_type");

            String contentFilename = o.optString("content_filename", null);

            String cookie = o.optString("cookie", null);

            // valueOf needs the exact constant name; an unknown name throws
            // IllegalArgumentException.
            DownloadState state = DownloadState.valueOf(o.getString("state"));

            String exception = o.optString("exception", null);

            if (exception != null)
                toThrowable(exception);
        } catch (Throwable t) {
            // sneakyThrow never returns; the throw here only tells the compiler this path ends.
            throw sneakyThrow(t);
        }
    }

    // passes checked JSON errors on unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
