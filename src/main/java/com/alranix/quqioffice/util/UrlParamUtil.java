/*
 * Builds query strings from parameter maps, signs them with MD5, fills simple templates, and makes
 * requests to the app's own API carry a quqi_id. The maps are TreeMaps, so keys come out in
 * ascending order. The same parameters therefore always give the same string and signature.
 * buildRequestUrl decides whether appendQuqiId puts the id into the params map or into the url.
 */
package com.alranix.quqioffice.util;

import android.text.TextUtils;

import app.util2.LogUtils;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.session.SessionManager;

import java.util.Map;
import java.util.TreeMap;

public class UrlParamUtil {
    /**
     * For example {b=2, a=1} gives "a=1&b=2". Values are written as their text without URL
     * encoding, a null value appears as "null", and an empty map gives "".
     */
    public static String toQueryString(TreeMap<String, Object> params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> p : params.entrySet()) {
            sb.append(p.getKey());
            sb.append("=");
            sb.append(p.getValue());
            sb.append("&");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Produces exactly the same string as toQueryString.
     */
    public static String toUrlParams(TreeMap<String, Object> params) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> p : params.entrySet()) {
            sb.append(p.getKey());
            sb.append("=");
            sb.append(p.getValue());
            sb.append("&");
        }
        // 删除最后那个&字符串
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * The trailing "&" is kept before the key. For {a=1, b=2} and key K, the hashed text is
     * "a=1&b=2&K", giving a 32-character hex MD5.
     */
    public static String signParams(TreeMap<String, Object> params, String appKey2) {
        if (params == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> p : params.entrySet()) {
            sb.append(p.getKey());
            sb.append("=");
            sb.append(p.getValue());
            sb.append("&");
        }
        // logged before the key is appended so the key stays out of the log
        LogUtils.logError("quqi", "getParamsStr: " + sb.toString());
        sb.append(appKey2);
        return DigestUtil.md5(sb.toString());
    }

    /**
     * Only urls that start with the API host and contain "/api/" are changed; any other url comes
     * back unchanged. Flag 1 puts the id into params and any other flag appends it to the url. A
     * null params map is replaced by a local one the caller never sees.
     */
    public static String appendQuqiId(String uri, int flag, TreeMap<String, Object> params) {
        if (params == null) {
            params = new TreeMap<>();
        }
        if (uri.startsWith(ApiUrl.getHost()) && uri.contains("/api/")) {
            // keep a non-zero quqi_id already in the uri, drop a zero one
            if (uri.contains("&quqi_id=") || uri.contains("?quqi_id=")) {
                if (uri.contains("&quqi_id=0") || uri.contains("?quqi_id=0")) {
                    // For example ".../api/x?quqi_id=0&a=1" becomes ".../api/x?a=1", and
                    // ".../api/x?a=1&quqi_id=0" becomes ".../api/x?a=1".
                    uri = uri.replace("&quqi_id=0", "").replace("?quqi_id=0&", "?").replace("?quqi_id=0", "");
                } else {
                    return uri;
                }
            }
            // take quqi_id from params, else from the current team
            String quqiId = params.containsKey("quqi_id") ? (params.get("quqi_id") + "") : "";
            // A numeric value turns into its text; a stored null becomes "null" and is treated as
            // missing, like "" and "0".
            if (quqiId.length() == 0 || "0".equals(quqiId) || "null".equals(quqiId)) {
                if (SessionManager.getInstance().getCurrentTeamId() == 0) {
                    // With no id in params and no current team, the result is null, so callers
                    // must handle a null url.
                    return null;
                }
                quqiId = SessionManager.getInstance().getCurrentTeamId() + "";
            }
            if (!TextUtils.isEmpty(quqiId) && !"0".equals(quqiId)) {
                if (flag == 1) {
                    params.put("quqi_id", quqiId);
                } else {
                    if (uri.contains("?")) {
                        // For example ".../api/list?a=1" with team 12 becomes
                        // ".../api/list?a=1&quqi_id=12"; without a "?", "?quqi_id=12" is added
                        // instead.
                        uri += ("&quqi_id=" + quqiId);
                    } else {
                        uri += ("?quqi_id=" + quqiId);
                    }
                }
            }
        }
        return uri;
    }

    /**
     * The url a request is sent to: GET (method type 1) carries quqi_id in its params, the other
     * methods in the url. Null when an /api/ url has no team.
     */
    public static String buildRequestUrl(String url, int methodType, TreeMap<String, Object> params) {
        return appendQuqiId(url, methodType == 1 ? 1 : 0, params);
    }

    /**
     * Each value replaces the first remaining {...} placeholder. replace swaps every copy of that
     * same placeholder text. So "{a}/{b}" with 1, 2 gives "1/2", and "{x}-{x}" with 5 gives "5-5".
     * Values left over once no braces remain are ignored.
     */
    public static String formatTemplate(String template, Object... values) {
        if (TextUtils.isEmpty(template)) {
            return "";
        }
        if (values == null || values.length == 0) {
            return template;
        }
        for (Object value : values) {
            int startIndex = template.indexOf("{");
            int endIndex = template.indexOf("}");
            if (startIndex > -1 && endIndex > startIndex) {
                String placeholder = template.substring(startIndex, endIndex + 1);
                template = template.replace(placeholder, value + "");
            }
        }
        return template;
    }
}
