// Stand-in for the Tencent LiteAV VOD player (not served by any registry). A plain stand-in: it
// decodes and shows nothing. startPlay reports, on the main thread, the events a player sends
// when a video opens (2013 prepared, 2004 begin, 2003 first frame); pause, resume, seek, stop and
// the rate keep the state that the callers read back. The duration is unknown (0).
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Decodes nothing and sends just the three opening events for each startPlay, even for an address
 * that cannot be reached; the progress (2005) and end (2006) events that the real player sends
 * never come, and the position moves only by seek.
 */
public class TXVodPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener vodListener;
    private ITXLivePlayListener playListener;
    private TXVodPlayConfig config;
    private String url;
    private boolean playing;
    private float rate = 1.0f;
    private float position;
    private int session;

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.vodListener = listener;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.playListener = listener;
    }

    public int startPlay(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        this.url = playUrl;
        this.position = 0;
        this.playing = true;
        final int current = ++session;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != session) {
                    return;
                }
                notifyEvent(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED);
                notifyEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
                notifyEvent(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME);
            }
        });
        return 0;
    }

    private void notifyEvent(int event) {
        Bundle bundle = new Bundle();
        bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) position);
        bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION, 0);
        if (vodListener != null) {
            vodListener.onPlayEvent(this, event, bundle);
        }
        if (playListener != null) {
            playListener.onPlayEvent(event, bundle);
        }
    }

    public int stopPlay(boolean clearLastFrame) {
        session++;
        playing = false;
        url = null;
        return 0;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        if (url != null) {
            playing = true;
        }
    }

    public void seek(int time) {
        this.position = Math.max(0, time);
    }

    public void seek(float time) {
        this.position = Math.max(0, time);
    }

    public boolean isPlaying() {
        return playing;
    }

    public float getDuration() {
        // Always 0, unlike the real player, which reports the video length once it is known.
        return 0;
    }
}
