/*
 * Builds the content of the floating video window around the player held by FloatPlayerManager. It
 * inflates the layout, points the player at its video view and installs a listener so play events
 * drive the start button, loading icon and error text. Clicks do one of three things: close the
 * window and stop playback, pause or resume the player, or reopen the full player page with the
 * manager's current file.
 */
package com.alranix.quqioffice.pages.docPreview.videoPlayer.floatWindow;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.floatwindow.FloatContent;
import com.alranix.quqioffice.floatwindow.FloatWindow;
import com.alranix.quqioffice.model.PictureDetail;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import app.util2.LogUtils;

public class FloatPlayerView implements FloatContent, View.OnClickListener {

    /**
     * The player bound in FloatPlayerManager when this view is built; null if none was bound.
     */
    private final TXVodPlayer player;
    private TXCloudVideoView videoView;
    private ImageView startButton;
    private ImageView loadingIcon;
    private TextView errorText;
    private ViewGroup rootView;

    private FloatPlayerView() {
        player = FloatPlayerManager.getInstance().getPlayer();
        // With no bound player, every view field stays null and getView returns null.
        if (player == null) {
            return;
        }
        rootView = (ViewGroup) View.inflate(MyAppAgent.getInstance(), R.layout.video_player_float_layout, null);
        videoView = rootView.findViewById(R.id.video_view);
        startButton = rootView.findViewById(R.id.iv_start);
        loadingIcon = rootView.findViewById(R.id.iv_video_loading_icon);
        errorText = rootView.findViewById(R.id.tv_err_msg);
        player.setPlayerView(videoView);
        // Replaces any listener already on the player; FloatPlayerManager.release clears it again.
        player.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                if (event != 2005) {
                    LogUtils.logError("quqi", "videoFloat onPlayEvent: ----------event = " + event);
                }

                // Only 2006 shows the start button; 2007, 2014, 2004, 2003, 2008 and the network
                // branch hide it. 2007 alone shows the loading icon, and 2004 clears the error
                // text that the network branch shows.
                if (event == 2007) {
                    startButton.setVisibility(View.INVISIBLE);
                    showLoading();
                } else if (event == 2014) {
                    startButton.setVisibility(View.INVISIBLE);
                    hideLoading();
                } else if (event == 2004) {
                    startButton.setVisibility(View.INVISIBLE);
                    errorText.setVisibility(View.GONE);
                    hideLoading();
                } else if (event == 2003) {
                    startButton.setVisibility(View.INVISIBLE);
                } else if (event == 2008) {
                    startButton.setVisibility(View.INVISIBLE);
                } else if (event == 2005) {
                    hideLoading();
                } else if (event == -2301 || event == 2103) {
                    // 网络断开
                    startButton.setVisibility(View.INVISIBLE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.no_network);
                    hideLoading();
                } else if (event == 2006) {
                    hideLoading();
                    startButton.setVisibility(View.VISIBLE);
                } else if (event == 2009) {
                    // 按新的视频宽高调整悬浮窗
                    float videoWidth = bundle.getInt("EVT_PARAM1", 1);
                    float videoHeight = bundle.getInt("EVT_PARAM2", 1);
                    FloatWindow.obtain(FloatPlayerView.this).resize(videoWidth, videoHeight);
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

            }
        });

        // The player may already be running when the window opens, so the start button follows its
        // current state until the first event arrives.
        startButton.setVisibility(player.isPlaying() ? View.INVISIBLE : View.VISIBLE);

        rootView.findViewById(R.id.iv_start).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.video_view).setOnClickListener(this);
        rootView.findViewById(R.id.iv_open_window).setOnClickListener(this);
        release();
    }

    public static FloatPlayerView create() {
        return new FloatPlayerView();
    }

    @Override
    public int getTag() {
        // Must match the id FloatPlayerManager.hideFloat passes to FloatWindow.destroyById.
        return 10002;
    }

    @Override
    public ViewGroup getView() {
        return rootView;
    }

    public void release() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Release hides the window and stops the player. The video view is then detached
                // and destroyed, with a null guard because it is null when no player was bound.
                FloatPlayerManager.getInstance().release();
                if (videoView != null) {
                    videoView.removeVideoView();
                    videoView.onDestroy();
                }
                break;
            case R.id.iv_open_window:
                PictureDetail detail = FloatPlayerManager.getInstance().getDetail();
                // detail is null before bind and after release, so the button does nothing in
                // those states.
                if (detail == null) return;
                // Opens the full player with IS_FROM_FLOAT set, the file's ids and title, and the
                // token and file mode still held by the manager.
                ARouter.getInstance().build("/app/videoPlayerPage").withBoolean("IS_FROM_FLOAT", true)
                        .withLong("QUQI_ID", detail.quqiId)
                        .withLong("NODE_ID", detail.nodeId)
                        .withString("DIR_NAME", detail.title)
                        .withString("REQUEST_TOKEN", FloatPlayerManager.getInstance().getRequestToken())
                        .withInt("fileMode", FloatPlayerManager.getInstance().getFileMode())
                        .navigation();
                break;
            case R.id.iv_start:
                AnalyticsUtil.logEvent(MyAppAgent.getInstance(), "pipwindow_playpause_click");
                // Hides the button at once rather than waiting for a play event.
                startButton.setVisibility(View.INVISIBLE);
                if (player != null) {
                    player.resume();
                }
                break;
            case R.id.video_view:
                AnalyticsUtil.logEvent(MyAppAgent.getInstance(), "pipwindow_playpause_click");
                if (player != null) {
                    // Tapping the video toggles playback: pausing shows the start button and hides
                    // loading, and resuming hides the button.
                    if (player.isPlaying()) {
                        player.pause();
                        startButton.setVisibility(View.VISIBLE);
                        hideLoading();
                    } else {
                        player.resume();
                        startButton.setVisibility(View.INVISIBLE);
                    }
                }

                break;
        }
    }

    public void showLoading() {
        loadingIcon.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingIcon.setVisibility(View.GONE);
    }
}
