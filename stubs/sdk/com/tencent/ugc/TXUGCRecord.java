// Stand-in for the Tencent LiteAV UGC recorder (not served by any registry). A plain stand-in
// for a camera: it opens no camera and films nothing. It keeps the recording state as the SDK
// does: startRecord/resumeRecord start a part, pauseRecord closes it (event 1), progress is
// reported on the main thread every 100 ms as the total recorded time (capped at maxDuration),
// and stopRecord closes the last part, writes a placeholder MP4 file (a file-type box and an
// empty box as long as the recorded seconds) and a black cover picture at the paths given to
// startRecord, and reports the result with those paths.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Films nothing and opens no camera: recorded times come from the clock between start or resume
 * and pause or stop, and the video written at stop is a placeholder, not a playable recording as
 * the SDK's would be.
 */
public class TXUGCRecord {
    private static TXUGCRecord instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener listener;
    private TXRecordCommon.TXUGCSimpleConfig config;
    private boolean previewing;
    private String videoPath;
    private String coverPath;
    private long partStart = -1;

    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);

        void onTextureDestroyed();
    }

    private TXUGCRecord() {
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        return instance;
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (partStart < 0) {
                return;
            }
            long total = partsManager.getDuration() + SystemClock.elapsedRealtime() - partStart;
            if (config != null && total >= config.maxDuration) {
                stopRecord();
                return;
            }
            if (listener != null) {
                listener.onRecordProgress(total);
            }
            handler.postDelayed(this, 100);
        }
    };

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is dropped, so onTextureCustomProcess is never called, while the SDK calls it
     * for each camera frame.
     */
    public void setVideoProcessListener(VideoCustomProcessListener listener) {
    }

    public void setHomeOrientation(int orientation) {
    }

    public void setRenderRotation(int rotation) {
    }

    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        this.config = config;
        this.previewing = true;
        return 0;
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    public boolean switchCamera(boolean isFront) {
        if (config != null) {
            config.isFront = isFront;
        }
        return previewing;
    }

    /**
     * Turns on no light; it only reports whether a preview was started.
     */
    public boolean toggleTorch(boolean enable) {
        return previewing;
    }

    public int startRecord(String videoFilePath, String coverPath) {
        if (partStart >= 0) {
            return -1;
        }
        if (!previewing) {
            return -4;
        }
        if (TextUtils.isEmpty(videoFilePath)) {
            return -2;
        }
        this.videoPath = videoFilePath;
        this.coverPath = coverPath;
        startPart();
        return 0;
    }

    private void startPart() {
        partStart = SystemClock.elapsedRealtime();
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 100);
    }

    private boolean endPart() {
        if (partStart < 0) {
            return false;
        }
        long duration = SystemClock.elapsedRealtime() - partStart;
        partStart = -1;
        handler.removeCallbacks(progressTask);
        // Part paths are made from the video path and the part's index, so the first part of
        // "a.mp4" is "a.mp4.0.part". No file is written at them, unlike the SDK, whose parts are
        // recorded files.
        partsManager.addPart(videoPath + "." + partsManager.getPartsPathList().size() + ".part", duration);
        return true;
    }

    public int pauseRecord() {
        if (endPart() && listener != null) {
            listener.onRecordEvent(TXRecordCommon.EVT_ID_PAUSE, new Bundle());
        }
        return 0;
    }

    public int resumeRecord() {
        if (partStart >= 0) {
            return -1;
        }
        if (!previewing) {
            return -4;
        }
        startPart();
        return 0;
    }

    public int stopRecord() {
        endPart();
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        if (partsManager.getPartsPathList().isEmpty()) {
            result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
            result.descMsg = "no recorded part";
        } else {
            result.retCode = TXRecordCommon.RECORD_RESULT_OK;
            result.descMsg = "";
            result.videoPath = videoPath;
            result.coverPath = coverPath;
            try {
                writeFiles(partsManager.getDuration());
            } catch (IOException e) {
                result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
                result.descMsg = e.toString();
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordComplete(result);
                }
            }
        });
        return 0;
    }

    private void writeFiles(long duration) throws IOException {
        int seconds = (int) Math.max(1, duration / 1000);
        ByteBuffer box = ByteBuffer.allocate(32 + seconds * 1024);
        box.putInt(24).put("ftypisom".getBytes("ISO-8859-1")).putInt(0x200).put("isommp41".getBytes("ISO-8859-1"));
        box.putInt(8 + seconds * 1024).put("free".getBytes("ISO-8859-1"));
        File video = new File(videoPath);
        if (video.getParentFile() != null) {
            video.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(box.array());
        }
        if (!TextUtils.isEmpty(coverPath)) {
            Bitmap cover = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
            cover.eraseColor(Color.BLACK);
            try (FileOutputStream out = new FileOutputStream(coverPath)) {
                cover.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    public void pauseBGM() {
    }

    public void stopBGM() {
    }

    public void release() {
        endPart();
        partsManager.deleteAllParts();
        previewing = false;
        listener = null;
    }
}
