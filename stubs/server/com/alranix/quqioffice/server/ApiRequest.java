// Server stand-in (see StandInServer): one request as the handlers see it. The app reaches the
// stand-in through an HTTP proxy, so the request line carries the absolute url; host, path and
// query are taken from it. Form bodies and multipart bodies are parsed into params and parts.
package com.alranix.quqioffice.server;

import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ApiRequest {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public final RecordedRequest raw;
    public final String method;
    public final String host;
    public final String path;
    /** Query, form and multipart text fields; the last value of a name wins. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Multipart file parts by field name. */
    public final Map<String, Part> files = new LinkedHashMap<>();
    public final Map<String, String> cookies = new HashMap<>();
    /** Values of {name} placeholders of the matched route. */
    public Map<String, String> pathParams = Collections.emptyMap();
    /** The signed-in account, from the session_key cookie; null when none. */
    public ServerState.Account account;

    public static class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    ApiRequest(RecordedRequest raw) {
        this.raw = raw;
        this.method = raw.getMethod();
        String line = raw.getRequestLine();
        String target = line.split(" ")[1];
        HttpUrl url;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            url = HttpUrl.parse(target);
        } else {
            String hostHeader = raw.getHeader("Host");
            url = HttpUrl.parse("http://" + (hostHeader == null ? "localhost" : hostHeader) + target);
        }
        this.host = url.host();
        this.path = url.encodedPath().equals("/") ? "/" : decode(url.encodedPath());
        for (int i = 0; i < url.querySize(); i++) {
            params.put(url.queryParameterName(i), url.queryParameterValue(i) == null ? "" : url.queryParameterValue(i));
        }
        String cookieHeader = raw.getHeader("Cookie");
        if (cookieHeader != null) {
            for (String pair : cookieHeader.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        String contentType = raw.getHeader("Content-Type");
        byte[] body = raw.getBody().clone().readByteArray();
        if (contentType != null && body.length > 0) {
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : new String(body, UTF8).split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    params.put(decode(name), decode(value));
                }
            } else if (contentType.startsWith("multipart/")) {
                parseMultipart(contentType, body);
            }
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null ? fallback : value;
    }

    public long longParam(String name, long fallback) {
        try {
            return Long.parseLong(params.get(name).trim());
        } catch (RuntimeException e) {
            try {
                return (long) Double.parseDouble(params.get(name).trim());
            } catch (RuntimeException e2) {
                return fallback;
            }
        }
    }

    public int intParam(String name, int fallback) {
        return (int) longParam(name, fallback);
    }

    public boolean boolParam(String name) {
        String value = params.get(name);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public String pathParam(String name) {
        return pathParams.get(name);
    }

    public String header(String name) {
        return raw.getHeader(name);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(String contentType, byte[] body) {
        int boundaryAt = contentType.indexOf("boundary=");
        if (boundaryAt < 0) {
            return;
        }
        String boundary = contentType.substring(boundaryAt + 9).replace("\"", "").trim();
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delimiter = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, UTF8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2;
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            String partType = null;
            for (String h : headers.split("\r\n")) {
                if (h.toLowerCase().startsWith("content-type:")) {
                    partType = h.substring(13).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new Part(name, fileName, partType, data));
                } else {
                    params.put(name, unquote(new String(data, UTF8)));
                }
            }
            pos = next;
        }
    }

    /**
     * Retrofit turns part-map values into JSON, so a text "abc" arrives as "\"abc\"".
     */
    private static String unquote(String value) {
        String v = value.trim();
        if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
            try {
                return new JsonParser().parse(v).getAsString();
            } catch (RuntimeException e) {
                return v.substring(1, v.length() - 1);
            }
        }
        return v;
    }

    private static String headerValue(String headers, String key) {
        String marker = key + "=\"";
        int i = headers.indexOf(" " + marker);
        if (i < 0) {
            i = headers.indexOf(";" + marker);
        }
        if (i < 0) {
            return null;
        }
        int start = i + 1 + marker.length();
        int end = headers.indexOf('"', start);
        return end < 0 ? null : headers.substring(start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    Buffer body() {
        return raw.getBody().clone();
    }

    @Override
    public String toString() {
        return method + " " + host + path + " " + params.keySet();
    }
}
