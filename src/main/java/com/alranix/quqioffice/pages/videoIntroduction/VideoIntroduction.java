/*
 * Full-screen player for a fixed introduction video streamed from a remote address. setupListeners
 * creates the TXVodPlayer bound to the view found in initView, and initData then starts playback,
 * so the player must exist before initData runs. Player events and taps on the two play controls
 * keep the small switch icon and the large centre play button in step. The seek bar seeks when it
 * is released, and onDestroy tears the player down.
 */
package com.alranix.quqioffice.pages.videoIntroduction;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

@Route(path = "/app/introductionPage")
public class VideoIntroduction extends BaseActivity implements View.OnClickListener {

    private ImageView switchButton;
    private ImageView playButton;
    private SeekBar seekBar;
    private TXCloudVideoView videoView;
    private ImageView closeButton;

    public transient TXVodPlayer player;

    @Override
    protected int getLayoutId() {
        return R.layout.introduction_page;
    }

    @Override
    protected void setupListeners() {
        player = new TXVodPlayer(this);
        player.setPlayerView(videoView);
        player.enableHardwareDecode(false);
        player.setRenderRotation(0);
        player.setRenderMode(1);
        player.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                // Events reported by the player update the same two controls that onClick sets, so
                // the icons follow the player even when a state change did not come from a tap.
                if (event == 2004) {
                    playButton.setVisibility(View.INVISIBLE);
                    switchButton.setImageResource(R.drawable.iv_video_start_state);
                } else if (event == 2006) {
                    playButton.setVisibility(View.VISIBLE);
                    switchButton.setImageResource(R.drawable.iv_video_stop_state);
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the finger lifts, using the bar's current progress as the
                // target; the null check covers a release after onDestroy has cleared player.
                if (player != null) {
                    player.seek(seekBar.getProgress());
                }
            }
        });

        switchButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        player.startPlay("https://cdn2.media.example/perpetual/Androidv250.mp4");
    }

    @Override
    protected void initView() {
        seekBar = findViewById(R.id.sb_progress);
        switchButton = findViewById(R.id.iv_switch_start);
        playButton = findViewById(R.id.iv_start);
        videoView = findViewById(R.id.video_view);
        closeButton = findViewById(R.id.iv_close);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_close) {
            finish();
        } else if (viewId == R.id.iv_start || viewId == R.id.iv_switch_start) {
            // Toggles on the player's live isPlaying state rather than a stored flag. Pausing
            // shows the centre button and resuming hides it with GONE, whereas the play event
            // hides it with INVISIBLE.
            if (player.isPlaying()) {
                player.pause();
                switchButton.setImageResource(R.drawable.iv_video_stop_state);
                playButton.setVisibility(View.VISIBLE);
            } else {
                player.resume();
                switchButton.setImageResource(R.drawable.iv_video_start_state);
                playButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Detaching the listener first keeps late player events away from the views;
            // stopPlay(true) also clears the last frame, and nulling the field turns the seek
            // handler into a no-op.
            player.setVodListener(null);
            player.stopPlay(true);
            player = null;
        }
        super.onDestroy();
    }
}
