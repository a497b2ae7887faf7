/*
 * Persists a playback position per media item in DataCache as a decimal string, keyed by the
 * media's quqiId and nodeId; each method does nothing, or returns 0, when media is null.
 */
package com.alranix.quqioffice.utils.audioPlayer.progress;

import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.model.SelectMedia;

import app.util2.LogUtils;

public class PlayProgressStore {

    private static String keyPrefix = "AUDIO_PLAY_PROGRESS_";

    public static void save(SelectMedia media, long millis) {
        LogUtils.log("ProgressManagement save: ");
        if (media == null) {
            return;
        }
        // Key example: quqiId 12 and nodeId 345 give "AUDIO_PLAY_PROGRESS_12_345", and a position
        // of 90000 ms is stored as "90000".
        DataCache.getInstance().saveData(keyPrefix + media.getQuqiId() + "_" + media.getNodeId(), "" + millis);
    }

    public static long load(SelectMedia media) {
        LogUtils.log("ProgressManagement get: ");
        if (media == null) {
            return 0;
        }
        String result = DataCache.getInstance().getData(keyPrefix + media.getQuqiId() + "_" + media.getNodeId());
        // A missing or empty value means no saved position, so the caller gets 0; a non-numeric
        // value would make Long.parseLong throw NumberFormatException.
        if (result == null || result.length() == 0) {
            return 0;
        }
        return Long.parseLong(result);
    }

    public static void delete(SelectMedia media) {
        LogUtils.log("ProgressManagement delete: ");
        if (media == null) {
            return;
        }
        DataCache.getInstance().removeData(keyPrefix + media.getQuqiId() + "_" + media.getNodeId());
    }
}
