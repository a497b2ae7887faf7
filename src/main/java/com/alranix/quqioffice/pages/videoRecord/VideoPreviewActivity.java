/*
 * Previews a just-recorded video file and lets the user replay it, discard it and return to
 * recording, or queue it for upload. initView injects the route extras, calls release on the
 * floating player manager, hides its window and creates the TXVodPlayer; startPlayback later binds
 * that player to the view and starts it on the local file path. Progress events from the player
 * drive the seek bar and the mm:ss label, throttled and suppressed while the user drags, and
 * playback restarts from the beginning when it ends. The started, paused and pausedInBackground
 * flags coordinate taps with lifecycle pauses, and onDestroy shows the floating window again.
 */
package com.alranix.quqioffice.pages.videoRecord;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.docPreview.videoPlayer.floatWindow.FloatPlayerManager;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.floatwindow.FloatWindow;
import com.alranix.quqioffice.utils.transfer.iterface.AddQueueListener;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadBuilder;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfoBuilder;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import app.util2.LogUtils;
import app.dialog.CommonDialog;
import app.callback.DialogCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Locale;

@Route(path = "/app/videoPreview")
public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener, ITXLivePlayListener {

    @Autowired(name = "QUQI_ID")
    public long quqiId;
    @Autowired(name = "TREE_ID")
    public long treeId;
    @Autowired(name = "PARENT_ID")
    public long parentId;

    @Autowired(name = "VIDEO_RECTOR_QUALITY")
    public int videoQuality;
    @Autowired(name = "VIDEO_RECTOR_MAX_QUALITY")
    public int maxVideoQuality;
    @Autowired(name = "duration")
    public long duration;
    @Autowired(name = "type")
    public String fileType;
    @Autowired(name = "path")
    public String filePath;
    @Autowired(name = "coverpath")
    public String coverPath;

    ImageView previewImage;
    ImageView coverImage;
    private TXCloudVideoView videoView;
    private SeekBar seekBar;
    private TextView progressText;

    /**
     * True only between a startPlay that returned 0 and the next stopPlayback; taps use it to
     * choose between starting playback and toggling pause.
     */
    boolean started = false;
    /**
     * Set by the user's pause on the preview button; onPause leaves a user-paused player alone.
     */
    boolean paused = false;
    /**
     * Marks a pause made by onPause, so that onResume resumes only playback it paused itself. For
     * example, if the user pauses and then backgrounds the app, the video stays paused on return.
     */
    boolean pausedInBackground = false;

    private TXVodPlayer player = null;
    private TXVodPlayConfig playConfig = null;

    /**
     * Time of the last progress refresh or seek release, used by the 500 ms throttle in
     * onPlayEvent.
     */
    private long lastUpdateTime = 0;
    /**
     * True while the finger is on the seek bar, so that player progress does not move the thumb
     * mid-drag.
     */
    private boolean tracking = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_preview;
    }

    @Override
    protected void onPreInit() {
        // Wakes the screen, keeps it on and goes full screen before the base setup; onBackPressed
        // clears the full-screen flag again.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onPreInit();
    }

    @Override
    protected void setupListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressText != null) {
                    // Treats values as seconds, so progress 75 with max 130 shows "01:15/02:10".
                    // Fires both for user drags and for setProgress calls from onPlayEvent.
                    progressText.setText(String.format(Locale.CHINA, "%02d:%02d/%02d:%02d", 
                            progress / 60, progress % 60, 
                            seekBar.getMax() / 60, seekBar.getMax() % 60));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    player.seek(seekBar.getProgress());
                }
                // Stamping the release time makes onPlayEvent drop progress events for the next
                // 500 ms, which gives the seek time to take effect before the thumb moves again.
                lastUpdateTime = System.currentTimeMillis();
                tracking = false;
            }
        });
    }

    @Override
    protected void initData() {
        // The cover is loaded from a local file path and stays over the video until the first
        // progress event hides it.
        if (coverPath != null && !coverPath.isEmpty()) {
            GlideHelper.with(this).load(Uri.fromFile(new File(coverPath)))
                    .into(coverImage);
        }
    }

    @Override
    protected void initView() {
        // Injection runs here, before initData reads coverPath and before any tap uses filePath or
        // the ids.
        ARouter.getInstance().inject(this);
        FloatPlayerManager.getInstance().release();
        // Window 10001 is hidden here and shown again in onDestroy.
        FloatWindow.hideById(10001);
        EventBus.getDefault().post(new CodedResult<>(7000));
        
        previewImage = findViewById(R.id.record_preview);
        LogUtils.logError("nimbus", "onCreate: CoverImagePath = " + coverPath);
        coverImage = findViewById(R.id.cover);
        player = new TXVodPlayer(this);
        playConfig = new TXVodPlayConfig();
        videoView = findViewById(R.id.video_view);
        progressText = findViewById(R.id.progress_time);
        seekBar = findViewById(R.id.seekbar);
    }

    protected void stopPlayback(boolean clearLastFrame) {
        if (player != null) {
            // Removes the play listener before stopping so that no further events reach
            // onPlayEvent; startPlayback attaches it again.
            player.setPlayListener(null);
            player.stopPlay(clearLastFrame);
            started = false;
        }
    }

    private void reRecord() {
        stopPlayback(true);
        // Passes the same ids and quality settings back to the recording page, so a new recording
        // starts with the settings this preview received.
        ARouter.getInstance().build("/app/videoRecord")
                .withLong("QUQI_ID", quqiId)
                .withLong("TREE_ID", treeId)
                .withLong("PARENT_ID", parentId)
                .withInt("VIDEO_RECTOR_QUALITY", videoQuality)
                .withInt("VIDEO_RECTOR_MAX_QUALITY", maxVideoQuality)
                .navigation();
        finish();
    }

    @Override
    public void onBackPressed() {
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.record_delete) {
            reRecord();
            // Only the cover image file is deleted, after reRecord has already called finish().
            if (coverPath != null && !coverPath.isEmpty()) {
                FileUtils.deleteRecursively(new File(coverPath));
            }
        } else if (viewId == R.id.record_download) {
            addToTransferList();
        } else if (viewId == R.id.record_preview) {
            // Before the first start, a tap begins playback; after that, it toggles pause and
            // swaps the button between the pause and start icons.
            if (started) {
                if (paused) {
                    player.resume();
                    previewImage.setBackgroundResource(R.drawable.icon_record_pause);
                    paused = false;
                } else {
                    player.pause();
                    previewImage.setBackgroundResource(R.drawable.icon_record_start);
                    paused = true;
                }
            } else {
                startPlayback();
            }
        }
    }

    private boolean startPlayback() {
        // The view and listener are attached on every start because stopPlayback detaches the
        // listener.
        previewImage.setBackgroundResource(R.drawable.icon_record_pause);
        player.setPlayerView(videoView);
        player.setPlayListener(this);
        player.enableHardwareDecode(false);
        player.setRenderRotation(0);
        player.setRenderMode(1);
        player.setConfig(playConfig);
        // A return of 0 counts as success; any other value restores the start icon and leaves
        // started false, so the next tap tries again.
        int result = player.startPlay(filePath);
        if (result != 0) {
            previewImage.setBackgroundResource(R.drawable.icon_record_start);
            return false;
        } else {
            started = true;
            return true;
        }
    }

    public void addToTransferList() {
        // Ids are turned into strings by concatenation, so treeId 42 becomes "42".
        UploadInfoBuilder builder = new UploadInfoBuilder()
                .setPath(filePath)
                .setQuqiId(quqiId + "")
                .setTreeId(treeId + "")
                .setParentId(parentId + "");
        UploadBuilder.upload(this, builder.build(), new AddQueueListener() {
            @Override
            public void onComplete() {
                // Passes 1 as the count for has_added_to_transfer_list; the screen closes only
                // after the file has been queued.
                showToast(context.getString(R.string.has_added_to_transfer_list, 1));
                finish();
            }

            @Override
            public void onCancel(String msg) {
                // An empty message is treated as a silent cancel, and the screen stays open.
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the view, stops playback and clears the last frame, then restores window
        // 10001, which initView hid.
        videoView.onDestroy();
        stopPlayback(true);
        FloatWindow.showById(10001);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.onPause();
        // Only a running player that the user has not paused is paused and flagged, so onResume
        // does not resume a video the user had stopped.
        if (started && !paused) {
            player.pause();
            pausedInBackground = true;
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            if (tracking) {
                return;
            }
            // The first progress event after a start hides the cover; the end-of-play branch shows
            // it again.
            if (coverImage.isShown()) {
                coverImage.setVisibility(View.GONE);
            }
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            // This local variable shadows the duration field, so the label and the bar's max come
            // from the value the player reports.
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
            // Math.abs also covers a clock that moved backwards. For example, with lastUpdateTime
            // at 10000 and now at 10300, the difference of 300 is under 500, so the update is
            // skipped.
            long now = System.currentTimeMillis();
            // Refresh the progress UI at most every 500 ms
            if (Math.abs(now - this.lastUpdateTime) < 500) {
                return;
            }
            this.lastUpdateTime = now;
            if (seekBar != null) {
                seekBar.setProgress(progress);
            }
            if (progressText != null) {
                progressText.setText(String.format(Locale.CHINA, "%02d:%02d/%02d:%02d", 
                        progress / 60, progress % 60, duration / 60, duration % 60));
            }
            if (seekBar != null) {
                seekBar.setMax(duration);
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // The dialog offers only a confirm action, which closes the preview.
            showMessageDialog("网络异常，请检查网络");
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            if (progressText != null) {
                progressText.setText(String.format(Locale.CHINA, "%s", "00:00/00:00"));
            }
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
            // Stops without clearing the last frame, shows the cover and starts again from the
            // file, so playback loops until the user leaves.
            stopPlayback(false);
            coverImage.setVisibility(View.VISIBLE);
            startPlayback();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {

    }

    public void showMessageDialog(String msg) {
        // The dialog hides its cancel button and cannot be cancelled, which leaves confirm, the
        // action that finishes the activity, as its only action.
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setConfirmText("去设置");
        builder.setShowCancel(false);
        builder.setCancelable(false);
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel(boolean isCancel) {
            }
        });
        builder.create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();
        // Resumes only when onPause paused a running player, then clears the flag.
        if (started && pausedInBackground) {
            player.resume();
            pausedInBackground = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
