/*
 * Persists file selections, a FilePickerConfig and a sort-type number as strings in a DiskCache
 * created with a size argument of 1024*1024*20, which is 20,971,520. Gson turns lists and configs
 * into JSON. One lazily created instance owns the cache. If opening the cache fails, cache stays
 * null and every method falls back: loads return an empty list, FilePickerConfig.getInstance() or
 * 0, and saves and removals do nothing.
 */
package app.filepicker.util;

import android.content.Context;
import android.text.TextUtils;

import com.prirevio.filepicker.bean.BKFile;
import com.prirevio.filepicker.config.FilePickerConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util2.cache.DiskCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectCache {
    private static SelectCache instance;

    private SelectCache(Context context) {
        initCache(context);
    }

    /**
     * Only the first call's Context opens the cache. Every later caller gets the same instance,
     * whatever Context it passes.
     */
    public static SelectCache getInstance(Context context) {
        if (instance == null) {
            instance = new SelectCache(context);
        }
        return instance;
    }

    public DiskCache cache;

    public void initCache(Context context) {

        try {
            cache = new DiskCache(context, "selectDataCache", 1024 * 1024 * 20);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<BKFile> loadFileList(String key) {
        if (cache == null || TextUtils.isEmpty(key)) {
            return new ArrayList<>();
        }

        String valueStr = cache.get(key);

        if (TextUtils.isEmpty(valueStr)) {
            return new ArrayList<>();
        }

        Gson gson = new Gson();

        // The TypeToken gives Gson the generic List<BKFile> type, so elements are built as BKFile
        // objects and not as generic maps. Malformed JSON makes fromJson throw to the caller.
        return gson.fromJson(valueStr, new TypeToken<List<BKFile>>() {
        }.getType());
    }

    public void saveFileList(String key, List<BKFile> data) {

        // An empty key or null data is ignored without any error; an empty list is still written,
        // as "[]".
        if (cache == null || TextUtils.isEmpty(key) || data == null) {

        } else {
            Gson gson = new Gson();

            cache.put(key, gson.toJson(data));

        }
    }

    public FilePickerConfig loadConfig(String key) {
        if (cache == null || TextUtils.isEmpty(key)) {
            return FilePickerConfig.getInstance();
        }

        String valueStr = cache.get(key);

        if (TextUtils.isEmpty(valueStr)) {
            return FilePickerConfig.getInstance();
        }

        Gson gson = new Gson();

        // Gson builds a new FilePickerConfig from the JSON; it does not fill in the object that
        // getInstance returns.
        return gson.fromJson(valueStr, new TypeToken<FilePickerConfig>() {
        }.getType());
    }

    public void saveConfig(String key, FilePickerConfig data) {

        if (cache == null || TextUtils.isEmpty(key) || data == null) {

        } else {
            Gson gson = new Gson();

            cache.put(key, gson.toJson(data));
        }
    }

    public void setSortType(int sortType) {
        if (cache == null)
            return;
        // The sort type is stored as a decimal string under one fixed key that every caller
        // shares.
        cache.put("FILE_LIST_SORT_TYPE", "" + sortType);
    }

    public int getSortType() {
        if (cache == null)
            return 0;
        int type = 0;

        try {
            type = Integer.valueOf(cache.get("FILE_LIST_SORT_TYPE"));

        } catch (NumberFormatException e) {
            // missing or malformed value falls back to 0
        }

        return type;
    }

    public void removeCache(String key) {
        if (cache == null || TextUtils.isEmpty(key))
            return;

        cache.remove(key);
    }
}
