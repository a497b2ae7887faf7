/*
 * Shows a floating mini player whose spinning icon and play/pause button mirror an
 * AudioPlayerService. The private constructor inflates the layout, wires three click handlers and
 * calls refresh(). refresh() sets the initial rotation and button state, then registers a
 * PlayerListener so later start, pause and stop events keep the view in step. The button's
 * selected flag doubles as the "playing" state that its own click handler reads to choose pause()
 * or play(). onDestroy() unregisters that listener and calls shutdown() on the service.
 */
package com.alranix.quqioffice.utils.audioPlayer.floatplayer;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.floatwindow.FloatContent;
import com.alranix.quqioffice.floatwindow.FloatWindow;
import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.SelectMedia;
import com.alranix.quqioffice.utils.audioPlayer.AudioPlayerService;
import com.alranix.quqioffice.utils.audioPlayer.listener.PlayerListener;
import com.alranix.quqioffice.utils.floatWidget.view.FloatViewLayout;

public class FloatPlayerView implements FloatContent {

    /**
     * Null when the service passed in was null, because the constructor returns before inflating;
     * getView() then returns null.
     */
    private FloatViewLayout floatLayout;
    private ImageView iconView;
    private ImageView switchButton;
    /**
     * Created lazily by the first startRotation(), so a pauseRotation() before any start has
     * nothing to pause and returns.
     */
    private ObjectAnimator rotateAnimator;
    private PlayerListener listener;
    private AudioPlayerService playerService;

    /**
     * fileMode is only forwarded, as the "fileMode" extra, when a tap on the icon opens the full
     * player page.
     */
    public static FloatPlayerView create(AudioPlayerService playerService, int fileMode) {
        return new FloatPlayerView(playerService, fileMode);
    }

    private FloatPlayerView(AudioPlayerService playerService, int fileMode) {
        if (playerService == null) {
            return;
        }
        this.playerService = playerService;
        // Inflated with MyAppAgent's instance as context and a null parent, so the view stays
        // unattached until the float window takes it through getView().
        floatLayout = (FloatViewLayout) View.inflate(MyAppAgent.getInstance(), R.layout.audio_player_float_layout, null);
        iconView = floatLayout.findViewById(R.id.iv_icon);
        switchButton = floatLayout.findViewById(R.id.iv_switch_start);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatPlayerView.this.playerService != null) {
                    // Selected means playing, since refresh() and the listener set it that way, so
                    // a tap on a selected button pauses and a tap on an unselected one plays.
                    if (switchButton.isSelected()) {
                        FloatPlayerView.this.playerService.pause();
                    } else {
                        FloatPlayerView.this.playerService.play();
                    }
                }
            }
        });
        floatLayout.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same value that getTag() returns.
                FloatWindow.destroyById(10001);
            }
        });
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens nothing when the service has no current media; otherwise the route gets
                // the media's two ids, title and token plus the constructor's fileMode.
                SelectMedia selectMedia = playerService.getCurrentMedia();
                if (selectMedia == null) {
                    return;
                }
                ARouter.getInstance().build("/app/audioPlayerPage")
                        .withLong("QUQI_ID", selectMedia.getQuqiId())
                        .withLong("NODE_ID", selectMedia.getNodeId())
                        .withString("DIR_NAME", selectMedia.getTitle())
                        .withString("REQUEST_TOKEN", selectMedia.getToken())
                        .withInt("fileMode", fileMode)
                        .navigation();
            }
        });
        refresh();
    }

    public void pauseRotation() {
        if (iconView == null || rotateAnimator == null) {
            return;
        }
        // On API 19 and later pause() keeps the current angle for resume(); older versions cancel,
        // and the next startRotation() calls start() again from 0 degrees.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rotateAnimator.pause();
        } else {
            rotateAnimator.cancel();
        }
    }

    public void startRotation() {
        if (iconView == null) {
            return;
        }
        if (rotateAnimator == null) {
            // One full turn every 4000 ms, repeated without end (-1 is ValueAnimator.INFINITE) and
            // linear, so the icon turns at a steady 90 degrees per second.
            rotateAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0f, 360f);
            rotateAnimator.setDuration(4000);
            rotateAnimator.setRepeatCount(-1);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.start();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rotateAnimator.resume();
            } else {
                rotateAnimator.start();
            }
        }
    }

    /**
     * Reads isPlaying() once for the rotation and once for the button, then attaches a new
     * listener; only onStart, onPause and onStop change the view, and the other callbacks are left
     * empty.
     */
    public void refresh() {
        if (playerService != null) {
            if (playerService.isPlaying()) {
                startRotation();
            } else {
                pauseRotation();
            }
            switchButton.setSelected(playerService.isPlaying());
            listener = new PlayerListener() {
                @Override
                public void onStart() {
                    startRotation();
                    switchButton.setSelected(true);
                }

                @Override
                public void onPause() {
                    pauseRotation();
                    switchButton.setSelected(false);
                }

                @Override
                public void onStop() {
                    pauseRotation();
                    switchButton.setSelected(false);
                }

                @Override
                public void onReset() {

                }

                @Override
                public void onError(String msg) {

                }

                @Override
                public void onBufferingChanged(int buffering) {

                }

                @Override
                public void onSleepTimerTick(long millis) {

                }

                @Override
                public void onPositionChanged(int index, long millis) {

                }

                @Override
                public void onPrepared(long millis) {

                }

                @Override
                public void onMediaChanged(int index, SelectMedia selectMedia) {

                }

                @Override
                public void onLoopModeChanged(int what) {

                }

                @Override
                public void onOpened(long duration, String title, String author) {

                }

                @Override
                public void onDocLoaded(DocDetail detail) {

                }
            };
            // The listener is kept in the field so onDestroy() can remove this same instance.
            playerService.addListener(listener);
        }
    }

    @Override
    public int getTag() {
        return 10001;
    }

    @Override
    public ViewGroup getView() {
        return floatLayout;
    }

    @Override
    public void onDestroy() {
        // With a null service neither the listener removal nor shutdown() happens.
        if (playerService != null) {
            playerService.removeListener(listener);
            playerService.shutdown();
        }
    }
}
