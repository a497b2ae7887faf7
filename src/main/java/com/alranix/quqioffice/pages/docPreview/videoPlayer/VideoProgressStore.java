/*
 * Keeps a video's playback position in DataCache as a decimal string. Save, get and delete all
 * build the same key from quqiId, nodeId and version, so they must be called with the same three
 * values.
 */
package com.alranix.quqioffice.pages.docPreview.videoPlayer;

import com.alranix.quqioffice.util.DataCache;

import app.util2.LogUtils;

// 按文件记录视频播放进度
public class VideoProgressStore {

    private static String keyPrefix = "VIDEO_PLAY_PROGRESS_";

    /**
     * The key joins quqiId, nodeId and version with underscores. For example, 5, 12, 0 gives
     * VIDEO_PLAY_PROGRESS_5_12_0, so one file keeps separate progress per version.
     */
    public static void saveProgress (long quqiId, long nodeId, int version, long current){
        LogUtils.log("ProgressManagement save: ");
        DataCache.getInstance().saveData(keyPrefix + quqiId + "_" + nodeId + "_" + version, current + "");
    }

    public static long getProgress(long quqiId, long nodeId, int version){
        LogUtils.log("ProgressManagement get: ");
        String data = DataCache.getInstance().getData(keyPrefix + quqiId + "_" + nodeId + "_" + version);
        // A missing or empty entry reads as 0; any other stored text goes through Long.parseLong,
        // which throws on non-numeric text.
        if (data == null || data.length() == 0) {
            return 0;
        } else {
            return Long.parseLong(data);
        }
    }

    public static void deleteProgress(long quqiId, long nodeId, int version){
        LogUtils.log("ProgressManagement delete: ");
        DataCache.getInstance().removeData(keyPrefix + quqiId + "_" + nodeId + "_" + version);
    }
}
