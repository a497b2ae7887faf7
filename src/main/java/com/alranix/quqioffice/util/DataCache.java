/*
 * Keeps string values in a 10 MB disk cache named "appData", reached through one lazily created
 * instance. The constructor opens the cache once. If that throws IOException, cache stays null,
 * and every get, remove and save then does nothing and returns "" or false. Preview entries all
 * use one key scheme: four ids joined by underscores. Because of that, the long and String
 * overloads reach the same entry.
 */
package com.alranix.quqioffice.util;

import android.text.TextUtils;

import app.util2.LogUtils;
import app.util2.cache.DiskCache;
import com.alranix.quqioffice.MyAppAgent;

import java.io.IOException;

public class DataCache {
    private static DataCache instance;
    /**
     * Null when opening the disk cache failed; each accessor below tests it before use.
     */
    public DiskCache cache;

    public static DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    private DataCache() {
        initCache();
    }

    public void initCache() {
        try {
            MyAppAgent agent = MyAppAgent.getInstance();
            agent.getApp();
            // 1024 * 1024 * 10 is 10,485,760 bytes.
            cache = new DiskCache(agent, "appData", 1024 * 1024 * 10); // 10 MB
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getData(String key) {
        LogUtils.logError("quqi", "getData: key = " + key);
        // A null or empty key and a missing entry both give "", so a caller cannot tell them
        // apart.
        String value = "";
        if (cache != null && !TextUtils.isEmpty(key)) {
            String val = cache.get(key);
            if (val != null) {
                value = val;
            }
        }
        return value;
    }

    public boolean removeData(String key) {
        LogUtils.logError("quqi", "removeData: key = " + key);
        boolean removed = false;
        if (cache != null && !TextUtils.isEmpty(key)) {
            removed = cache.remove(key);
        }
        return removed;
    }

    public void saveData(String key, String value) {
        LogUtils.logError("quqi", "saveData: key = " + key + " -- value = " + value);
        // Empty values are never stored, which keeps "" meaning "absent" for getData.
        if (cache != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            cache.put(key, value);
        }
    }

    /**
     * Key is "preview_down_id" followed directly by quqiId, with no separator. For example 5,
     * 7, 1, 42 gives "preview_down_id5_7_1_42".
     */
    public boolean removePreviewData(String quqiId, String treeId, String nodeId, String version) {
        return removeData("preview_down_id" + quqiId + "_" + treeId + "_" + nodeId + "_" + version);
    }

    public String getPreviewData(String quqiId, String treeId, String nodeId, String version) {
        return getData("preview_down_id" + quqiId + "_" + treeId + "_" + nodeId + "_" + version);
    }

    public boolean removePreviewData(long quqiId, long treeId, long nodeId, int version) {
        // Numbers become decimal text, so (5, 7, 1, 42) reaches the same key
        // "preview_down_id5_7_1_42" as the String overload.
        return removePreviewData(quqiId + "", treeId + "", nodeId + "", version + "");
    }

    public String getPreviewData(long quqiId, long treeId, long nodeId, int version) {
        return getPreviewData(quqiId + "", treeId + "", nodeId + "", version + "");
    }

    public void savePreviewData(long quqiId, long treeId, long nodeId, int version, String value) {
        // value + "" turns a null value into the text "null", which is then stored rather than
        // skipped.
        saveData("preview_down_id" + quqiId + "_" + treeId + "_" + nodeId + "_" + version, value + "");
    }
}
