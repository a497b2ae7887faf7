/*
 * Extends the download record with an optional list of parts, each rebuilt from one JSON object by
 * DownloadPart.load. load runs the parent load first, then builds a fresh parts list only when a
 * "parts" array is present, and in that case also requires "partLength".
 */
package wget.info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultipartDownloadInfo extends DownloadInfo2 {
    private static final long serialVersionUID = 1952592930771906713L;

    public static long PART_LENGTH = 5 * 1024 * 1024;

    public static class DownloadPart {
        public enum PartState {
            QUEUED, DOWNLOADING, RETRYING, ERROR, STOP, DONE
        }

        protected Throwable exception;

        public synchronized Throwable getException() {
            return exception;
        }

        public DownloadPart() {
        }

        public DownloadPart(JSONObject o) {
            load(o);
        }

        /**
         * A missing start, end, number, count or state key throws; when "exception" is absent the
         * field is left as it was, so reloading never clears an earlier exception.
         */
        public synchronized void load(JSONObject o) {
            try {
                long start = o.getLong("start");
                long end = o.getLong("end");
                long number = o.getLong("number");
                long count = o.getLong("count");
                PartState state = PartState.valueOf(o.getString("state"));

                String exception = o.optString("exception", null);

                if (exception != null)
                    this.exception = toThrowable(exception);
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
    }

    /**
     * Stays null until load finds a "parts" array; a later load without one keeps the previous
     * list.
     */
    protected List<DownloadPart> parts;

    public MultipartDownloadInfo(JSONObject o) {
        load(o);
    }

    /**
     * Returns the stored list itself, so callers see and can change the same list.
     */
    public synchronized List<DownloadPart> getParts() {
        return parts;
    }

    @Override
    public void load(JSONObject o) {
        try {
            super.load(o);

            JSONArray a = o.optJSONArray("parts");
            if (a != null) {
                parts = new ArrayList<DownloadPart>();
                // parts is replaced before this loop, so if a non-object entry makes getJSONObject
                // throw, the list keeps only the entries read so far.
                for (int i = 0; i < a.length(); i++) {
                    JSONObject e = a.getJSONObject(i);
                    DownloadPart p = new DownloadPart(e);
                    parts.add(p);
                }

                long partLength = o.getLong("partLength");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // passes checked JSON errors on unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
