/*
 * Moves the login session cookies between SessionManager and the WebView CookieManager for
 * ApiUrl.COOKIE_HOST. loadCookies copies the stored string into a cleared CookieManager,
 * saveCookies reads the host's cookies back, sorts them and stores them in SessionManager, and
 * initWebViewCookies sets up a WebView before calling loadCookies. Pieces whose text contains
 * "quqi_id" are skipped in both directions.
 */
package com.alranix.quqioffice.util;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.session.SessionManager;

import app.util2.LogUtils;

import java.util.Map;
import java.util.TreeMap;

public class CookieHelper {

    public static void loadCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears every cookie for every host first, so only the stored session pieces remain after
        // loading.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        // The session cookie is the string that saveCookies writes back.
        String cookies = SessionManager.getInstance().getCookie().trim();
        if (!TextUtils.isEmpty(cookies)) {
            // Each ";"-separated piece is set as given, without trimming, on the one cookie host.
            String[] cs = cookies.split(";");
            if (cs.length > 0) {
                for (String s : cs) {
                    if (!s.contains("quqi_id")) {
                        cookieManager.setCookie(ApiUrl.COOKIE_HOST, s);
                    }
                }
            }
        }

        LogUtils.logError("clouddisk", "setCookie");
    }

    public static void saveCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager returns the host's cookies as "name=value" pairs joined by "; ".
        String cookies = cookieManager.getCookie(ApiUrl.COOKIE_HOST);
        TreeMap<String, String> tempCookies = new TreeMap<>();
        StringBuilder newCookies = new StringBuilder();
        if (!TextUtils.isEmpty(cookies)) {
            String[] cs = cookies.split(";");
            if (cs.length > 0) {
                for (String s : cs) {
                    if (!s.contains("quqi_id") && s.length() > 0) {
                        // The limit of 2 splits only at the first "=", so values that contain "="
                        // stay whole; pieces with no "=" are dropped.
                        String[] c = s.split("=", 2);
                        if (c.length > 1) {
                            // The TreeMap sorts by name and keeps the last value for a repeated
                            // name; names keep any leading space, so "b=2; a=1" becomes "
                            // a=1;b=2".
                            tempCookies.put(c[0], c[1]);
                        }
                    }
                }

                if (tempCookies.size() > 0) {
                    for (Map.Entry<String, String> entry : tempCookies.entrySet()) {
                        newCookies.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
                    }

                    if (newCookies.length() > 0) {
                        // Removes the trailing ";" added by the loop; if no piece survives the
                        // filter, the stored session cookie is left unchanged.
                        newCookies.deleteCharAt(newCookies.length() - 1);
                        SessionManager.getInstance().setCookie(newCookies.toString());
                    }
                }
            }
        }
    }


    /**
     * Prepares a WebView before it loads pages; a null WebView does nothing, not even loading
     * cookies.
     */
    public static void initWebViewCookies(WebView webView) {
        if (webView == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, third-party cookies are allowed for this WebView.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        loadCookies();
    }
}
