/*
 * Stores JSON response strings in a 20 MB disk cache reached through a lazily created singleton,
 * and derives cache keys from a request URL and its parameters. Callers build a key with
 * buildCacheKey, then store with putJson and read with getJson or containsJson. An empty key means
 * the request is not cached, and the store and read methods ignore it.
 */
package com.alranix.quqioffice.util;

import android.text.TextUtils;

import app.util2.cache.DiskCache;

import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.session.SessionManager;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class JsonCache {
    public DiskCache jsonCache;

    private static JsonCache instance;

    public static JsonCache getInstance() {
        if (instance == null) {
            instance = new JsonCache();
        }
        return instance;
    }

    private JsonCache() {
        init();
    }

    /**
     * 20 * 1024 * 1024 is 20,971,520 bytes. If DiskCache throws, jsonCache stays null, so puts are
     * dropped, gets return "" and contains returns false.
     */
    public void init() {
        try {
            MyAppAgent agent = MyAppAgent.getInstance();
            agent.getApp();
            jsonCache = new DiskCache(agent, "jsonData", 20 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void putJson(String key, String json) {
        if (jsonCache == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(json))
            return;
        jsonCache.put(key, json);
    }

    public String getJson(String key) {
        if (jsonCache != null && !TextUtils.isEmpty(key)) {
            String json = jsonCache.get(key);
            if (json != null) {
                return json;
            }
        }
        return "";
    }

    public static String buildCacheKey(String requestUrl, Map<String, Object> params) {

        // The caller's map is changed: the marker entries are removed from it. The TreeMap sorts
        // keys, so the same parameters in any order give one key. Common requests drop quqi_id,
        // and the current user id is added, so each user gets separate entries. The URL plus the
        // sorted map text is then hashed with MD5.
        if (!params.containsKey("this_team_request_need_cache") && !params.containsKey("this_common_request_need_cache")) {
            return "";
        }
        boolean isTeamRequest = params.containsKey("this_team_request_need_cache");
        params.remove("this_team_request_need_cache");
        params.remove("this_common_request_need_cache");
        params.remove("request_from_cache_or_server");
        Map<String, Object> newParams = new TreeMap<>(params);
        if (!isTeamRequest) {
            newParams.remove("quqi_id");
        }
        if (params.containsKey("this_common_request_need_remove_token")) {
            newParams.remove("token");
            params.remove("this_common_request_need_remove_token");

        }
        newParams.put("passport_id", SessionManager.getInstance().getUserId());
        String cacheKey = requestUrl + newParams.toString();
        return AppUtils.md5(cacheKey);
    }

    public boolean containsJson(String key) {
        if (jsonCache != null && !TextUtils.isEmpty(key)) {
            return jsonCache.contains(key);
        }
        return false;
    }

}
