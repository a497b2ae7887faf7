/*
 * Bridges OkHttp cookie handling to a single cookie string kept in SessionManager. Responses that
 * carry both a passport_id and a session_key cookie are written back as "name=value;" pairs. Each
 * outgoing request rebuilds Cookie objects from that string. Both directions also parse the
 * passport_id value into the session's user id.
 */
package com.alranix.quqioffice.http.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarImpl implements CookieJar {

    @NonNull
    @Override
    public List<Cookie> loadForRequest(@NonNull HttpUrl httpUrl) {
        List<Cookie> cookies = new ArrayList<>();

        String cookieStr = SessionManager.getInstance().getCookie();
        if (TextUtils.isEmpty(cookieStr)) return cookies;

        // A stored "passport_id=42; session_key=abc" splits into "passport_id=42" and "
        // session_key=abc"; names and values are trimmed below, so the space after each ';' does
        // no harm.
        String[] strs = cookieStr.split(";");
        if (strs.length > 0) {
            for (String str : strs) {
                // Parts with no value are skipped. For example, "a=" has an empty value and is
                // skipped.
                String[] keyArr = str.split("=", 2);
                if (keyArr.length > 1 && !keyArr[1].isEmpty()) {
                    if ("passport_id".equals(keyArr[0].trim())){
                        String passportIdText = keyArr[1].trim();
                        Long userId = AppUtils.parseLongSafe(passportIdText);
                        SessionManager.getInstance().setUserId(userId);
                    }
                    // Every cookie is given the API host as its domain and is only sent to
                    // requests whose host matches it.
                    Cookie cookie = new Cookie.Builder()
                            .domain(ApiUrl.BASE_HOST)
                            .name(keyArr[0].trim())
                            .value(keyArr[1].trim())
                            .build();

                    if (cookie.matches(httpUrl)) cookies.add(cookie);
                }
            }
        }

        return cookies;
    }

    @Override
    public void saveFromResponse(@NonNull HttpUrl httpUrl, @NonNull List<Cookie> list) {
        // A response with zero or one cookie leaves the stored string and the user id untouched.
        if (list.size() <= 1) return;
        StringBuilder builder = new StringBuilder();
        for (Cookie cookie: list) {
            builder.append(cookie.name()).append("=").append(cookie.value()).append(";");
            if ("passport_id".equals(cookie.name())){
                String passportIdText = cookie.value();
                Long userId = AppUtils.parseLongSafe(passportIdText);
                SessionManager.getInstance().setUserId(userId);
            }
        }
        String cookiesStr = builder.toString();
        // The string is kept only when both names appear somewhere in it, so a response without a
        // session_key never overwrites the stored cookies, even though the user id above has
        // already been updated.
        if (cookiesStr.contains("passport_id") && cookiesStr.contains("session_key")){
            SessionManager.getInstance().setCookie(builder.toString());
        }
    }
}
