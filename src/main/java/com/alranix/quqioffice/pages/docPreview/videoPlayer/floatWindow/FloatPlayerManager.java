/*
 * Holds, as one shared instance, the TXVodPlayer and file details behind the floating video
 * window. A caller binds the player, detail, token and file mode first and then calls showFloat,
 * whose FloatPlayerView reads the player back from here. hideFloat removes the window by its id,
 * and release also stops the player and drops it.
 */
package com.alranix.quqioffice.pages.docPreview.videoPlayer.floatWindow;

import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.floatwindow.FloatWindow;
import com.alranix.quqioffice.model.PictureDetail;
import com.tencent.rtmp.TXVodPlayer;

import app.util.DensityUtils;

public class FloatPlayerManager {

    private static FloatPlayerManager instance;

    private TXVodPlayer player;
    private PictureDetail detail;
    private String requestToken;
    private int fileMode;

    /**
     * True between showFloat and hideFloat; it tracks the window, not whether the player is
     * running.
     */
    private boolean playing;

    private FloatPlayerManager() {

    }

    public static FloatPlayerManager getInstance() {
        if (instance == null) {
            instance = new FloatPlayerManager();
        }
        return instance;
    }

    /**
     * Returns this so bind(...).showFloat() can be chained.
     */
    public FloatPlayerManager bind(TXVodPlayer player, PictureDetail detail, String token, int fileMode) {
        this.player = player;
        this.detail = detail;
        this.requestToken = token;
        this.fileMode = fileMode;
        return this;
    }

    public void release() {
        hideFloat();
        if (player != null) {
            player.setVodListener(null);
            player.stopPlay(true);
            player = null;
        }
        // requestToken and fileMode are kept after release.
        detail = null;
    }

    public PictureDetail getDetail() {
        return detail;
    }

    public int getFileMode() {
        return fileMode;
    }

    public TXVodPlayer getPlayer() {
        return player;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void showFloat() {
        playing = true;

        int width = 0;
        int height = 0;
        if (detail != null) {
            width = detail.getVideoWidth();
            height = detail.getVideoHeight();
        }
        // 没有视频尺寸时使用默认大小
        if (width <= 0) {
            MyAppAgent agent = MyAppAgent.getInstance();
            agent.ensureInitialized();
            width = DensityUtils.dpToPx(agent, 320f);
        }
        if (height <= 0) {
            MyAppAgent agent = MyAppAgent.getInstance();
            agent.ensureInitialized();
            height = DensityUtils.dpToPx(agent, 180f);
        }
        FloatWindow.obtain(FloatPlayerView.create()).show(1, width, height);
    }

    public void hideFloat() {
        playing = false;
        // 10002 is the tag FloatPlayerView.getTag returns.
        FloatWindow.destroyById(10002);
    }
}
