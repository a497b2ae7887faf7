// Stand-in for Tencent's copy of ijkplayer (com.tencent.ijk, bundled with LiteAV, not served by
// any registry). A plain stand-in: it decodes and plays no sound. It keeps the player's state
// machine: prepareAsync reports onPrepared on the main thread once a source is set (or onError
// when the local file is missing); start/pause move a clock that gives the current position;
// seekTo, the rate and the options are kept. The duration is unknown (0), so it never completes.
package com.tencent.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps ijkplayer's order of calls (source, then prepareAsync, then start) but decodes nothing:
 * the position is the elapsed clock scaled by the rate, and prepare succeeds for any remote
 * address.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private long basePosition;
    private long startedAt;
    private float rate = 1.0f;
    private int session;

    public IjkMediaPlayer() {
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    /**
     * Dropped, so buffering info is never reported, while ijkplayer calls this listener.
     */
    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    /**
     * Also dropped: playback never ends here, so completion is never reported, unlike ijkplayer,
     * which reports it at the end of the media.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setDataSource(String path) throws IOException {
        if (path == null) {
            throw new IllegalArgumentException("path is null");
        }
        this.dataSource = path;
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        if (uri == null) {
            throw new IllegalArgumentException("uri is null");
        }
        this.dataSource = uri.toString();
    }

    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        final int current = ++session;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != session) {
                    return;
                }
                boolean local = !dataSource.contains("://") || dataSource.startsWith("file://");
                String path = dataSource.startsWith("file://") ? Uri.parse(dataSource).getPath() : dataSource;
                if (local && !new File(path).isFile()) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    }
                    return;
                }
                prepared = true;
                basePosition = 0;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
                Object startOnPrepared = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
                if (startOnPrepared == null || !Long.valueOf(0).equals(startOnPrepared)) {
                    start();
                }
            }
        });
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public void pause() {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
        }
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void reset() {
        session++;
        playing = false;
        prepared = false;
        basePosition = 0;
        dataSource = null;
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onErrorListener = null;
    }

    @Override
    public void seekTo(long msec) {
        basePosition = Math.max(0, msec);
        startedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        return basePosition + (long) ((SystemClock.elapsedRealtime() - startedAt) * rate);
    }

    @Override
    public long getDuration() {
        // Always 0, where ijkplayer gives the media length in milliseconds once prepared.
        return 0;
    }

    public void setRate(float rate) {
        if (playing) {
            basePosition = getCurrentPosition();
            startedAt = SystemClock.elapsedRealtime();
        }
        this.rate = rate;
    }

    public float getRate() {
        return rate;
    }
}
