/*
 * Shows the audio player screen. It binds to and starts AudioPlayerService, and once the binder
 * arrives it registers a PlayerListener whose callbacks drive the seek bar, time labels, play
 * button, spinning cover, error text, and loop and timer icons. Taps on the controls go back to
 * the binder, so the control handlers check that playerService is set first. The routed ids,
 * directory name, token and file mode are injected in setupListeners, and the ids are later
 * replaced by those of whichever media the service reports. File actions, rename, collect and
 * delete run through the DocPreviewPresenter and the CollectStateListener callbacks.
 */
package com.alranix.quqioffice.pages.docPreview.audioPlayer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.model.SelectMedia;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.docPreview.actions.CollectStateListener;
import com.alranix.quqioffice.pages.docPreview.actions.DocPreviewPresenter;
import com.alranix.quqioffice.pages.docPreview.actions.DocPreviewPresenter2;
import com.alranix.quqioffice.pages.docPreview.videoPlayer.floatWindow.FloatPlayerManager;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.floatwindow.FloatWindow;
import com.alranix.quqioffice.utils.audioPlayer.AudioPlayerConnection;
import com.alranix.quqioffice.utils.audioPlayer.AudioPlayerService;
import com.alranix.quqioffice.utils.audioPlayer.floatplayer.FloatPlayerView;
import com.alranix.quqioffice.utils.audioPlayer.listener.PlayerListener;
import com.alranix.quqioffice.widget.UnablePreviewLayout;
import com.alranix.quqioffice.widget.r.AutoCloseListener;
import com.alranix.quqioffice.widget.r.AutoClosePopup;
import com.alranix.quqioffice.widget.s.MediaPopup;
import com.alranix.quqioffice.widget.s.MediaSelectListener;
import com.alranix.quqioffice.widget.praise.PraiseDialog;
import com.alranix.quqioffice.widget.speedrate.SpeedRateListener;
import com.alranix.quqioffice.widget.speedrate.SpeedRatePopup;

import app.util2.ActivityUtils;
import app.util2.DateUtils;
import app.util2.LogUtils;
import app.util2.NumberUtils;
import app.util2.StatusBarUtils;
import ui.debounce.Debouncer;
import app.callback.DialogCallback;
import app.dialog.CommonDialog;

import java.util.List;

/**
 * The Autowired fields below take their values from the Intent extras with the same keys when
 * ARouter injection runs in setupListeners.
 */
@Route(path = "/app/audioPlayerPage")
public class AudioPlayerActivity extends BaseActivity implements CollectStateListener, View.OnClickListener {

    @Autowired(name = "QUQI_ID")
    public long quqiId;
    @Autowired(name = "NODE_ID")
    public long nodeId;
    @Autowired(name = "DIR_NAME")
    public String dirName;
    @Autowired(name = "REQUEST_TOKEN")
    public String requestToken;
    @Autowired(name = "fileMode")
    public int fileMode;

    /**
     * Created on the first start and then reused, so a resume continues from the current angle
     * instead of zero.
     */
    private ObjectAnimator rotationAnimator;
    private AudioPlayerConnection serviceConnection;
    /**
     * Null until the service connection delivers the binder in onConnected.
     */
    private AudioPlayerService.PlayerBinder playerService;
    /**
     * Kept so that sleep-timer ticks can refresh the remaining time while this popup is showing.
     */
    private AutoClosePopup timingDialog;
    /**
     * Kept so that media and loop-mode changes can update the selection and loop type while this
     * popup is showing.
     */
    private MediaPopup playlistDialog;
    private PlayerListener playerListener;
    /**
     * Created at the end of setupListeners, so it stays null until setup has run.
     */
    DocPreviewPresenter previewController;

    private UnablePreviewLayout nonSupportLayout;
    private SeekBar seekBar;
    private ImageView startButton;
    private TextView currentProgressView;
    private TextView durationView;
    private ImageView iconView;
    private ImageView errorTagView;
    private TextView stateMsgView;
    private TextView audioTitleView;
    private TextView audioAuthorView;
    private ImageView loopTypeView;
    private TextView timingView;
    private ImageView timingIconView;
    private TextView rateView;

    /**
     * True while the user drags the bar or a ten-second jump is pending. While it is set, position
     * callbacks do not overwrite the bar, and onProgressChanged updates the time label.
     */
    private boolean isSeeking = false;
    private DocDetail docDetail;
    /**
     * Milliseconds summed from repeated ten-second taps. Three back taps make -30000. The sum is
     * applied in one seek and then reset to 0.
     */
    private long seekOffset = 0;
    /**
     * Created lazily on the first ten-second jump.
     */
    private Debouncer seekTaskRunner;

    @Override
    protected int getLayoutId() {
        return R.layout.audio_player_layout;
    }

    @Override
    protected void initData() {

    }

    /**
     * Checks overlay permission on Android M and later. If it is missing, a dialog offers to open
     * the overlay settings screen, and returning from that screen calls this method again through
     * onActivityResult. Otherwise, including on older versions, a floating player view for the
     * bound service is shown, and window id 10001 is hidden.
     */
    public void ensureOverlayAndNotify() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
            builder.setTitle("提示");
            builder.setMessage("为了更好使用音频播放功能，请开启悬浮窗权限");
            builder.setConfirmText("去设置");
            builder.setShowCancel(true);
            builder.setCancelable(false);
            builder.setListener(new DialogCallback() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    // Request code 1001 is the case in onActivityResult that runs this check
                    // again.
                    startActivityForResult(intent, 1001);
                }

                @Override
                public void onCancel(boolean byClick) {

                }
            });
            builder.create();
        } else {
            // The float view needs the service, so it is created only after the binder is
            // connected. Window 10001 is hidden either way.
            if (playerService != null) {
                FloatWindow.obtain(FloatPlayerView.create(playerService.getService(), fileMode)).showNormal();
            }
            FloatWindow.hideById(10001);
        }
    }

    /**
     * Called once the binder arrives. It does nothing while playerService is null. Each callback
     * below keeps the UI in step with the service. After registering, the method asks the service
     * to sync to the current ids and then runs the overlay check.
     */
    public void attachPlayerListener() {
        if (playerService == null) {
            return;
        }
        playerListener = new PlayerListener() {
            @Override
            public void onMediaChanged(int position, SelectMedia selectMedia) {
                // A null media leaves the screen unchanged.
                if (selectMedia == null) {
                    return;
                }
                // The previous file's presenter state is cleared before the ids switch to the new
                // media.
                if (previewController != null) {
                    previewController.reset();
                }
                quqiId = selectMedia.getQuqiId();
                nodeId = selectMedia.getNodeId();
                final String newTitle = selectMedia.getTitle();
                if (!TextUtils.isEmpty(newTitle)) {
                    toolbar.setTitle(newTitle);
                }
                // Title and author are blanked until onOpened supplies the new values.
                audioTitleView.setText("");
                audioAuthorView.setText("");
                if (nonSupportLayout != null) {
                    nonSupportLayout.showNormalLayout();
                }
                errorTagView.setVisibility(View.GONE);
                stateMsgView.setVisibility(View.GONE);
                // The open playlist popup follows the service's current index.
                if (playlistDialog != null && playlistDialog.isShowing()) {
                    playlistDialog.setSelectedIndex(position);
                }
            }

            @Override
            public void onPrepared(long duration) {
                // Enabling here, as in onOpened, lifts the disable set in setupListeners.
                startButton.setEnabled(true);
                // hide error info
                errorTagView.setVisibility(View.GONE);
                stateMsgView.setVisibility(View.GONE);
                // update duration
                durationView.setText(DateUtils.formatDuration(duration));
            }

            @Override
            public void onError(String error) {
                showError(error);
            }

            @Override
            public void onPause() {
                pauseRotateAnimation();
                startButton.setSelected(false);
            }

            @Override
            public void onStart() {
                startRotateAnimation();
                startButton.setSelected(true);
            }

            @Override
            public void onStop() {
                pauseRotateAnimation();
                startButton.setSelected(false);
            }

            @Override
            public void onLoopModeChanged(int loopMode) {
                updateLoopIcon(loopMode);
                if (playlistDialog != null && playlistDialog.isShowing()) {
                    playlistDialog.setLoopType(loopMode);
                }
            }

            @Override
            public void onDocLoaded(DocDetail doc) {
                if (doc == null) {
                    return;
                }
                // Stored for onActionThree and setCollected, which do nothing while it is null.
                docDetail = doc;
                quqiId = doc.quqiId;
                nodeId = doc.nodeId;
                if (!TextUtils.isEmpty(doc.title)) {
                    toolbar.setTitle(doc.title);
                }
            }

            @Override
            public void onOpened(long duration, String title, String author) {
                startButton.setEnabled(true);
                // update duration
                if (duration > 0) {
                    durationView.setText(DateUtils.formatDuration(duration));
                }
                // update audio info
                audioTitleView.setText(title);
                audioAuthorView.setText(author);
            }

            @Override
            public void onBufferingChanged(int buffering) {
                errorTagView.setVisibility(View.GONE);
                // Only buffering 1 shows the buffering text; every other value hides the state
                // message.
                if (buffering == 1) {
                    stateMsgView.setVisibility(View.VISIBLE);
                    stateMsgView.setText(R.string.buffering);
                } else {
                    stateMsgView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPositionChanged(int progress, long position) {
                // Skipped while a drag or ten-second jump is in progress, so the user's target is
                // not overwritten.
                if (seekBar == null || isSeeking) {
                    return;
                }
                seekBar.setProgress(progress);
                currentProgressView.setText(DateUtils.formatDuration(position));
            }

            @Override
            public void onSleepTimerTick(long remainingMillis) {
                // The popup and the timer label both show the remaining milliseconds.
                if (timingDialog != null && timingDialog.isShowing()) {
                    timingDialog.updateRemainingText(remainingMillis);
                }
                updateTiming(remainingMillis);
            }

            @Override
            public void onReset() {
                // finish is not called again on an activity that is already destroyed.
                if (ActivityUtils.isDestroyed(AudioPlayerActivity.this)) {
                    return;
                }
                finish();
            }
        };
        // The listener must be added before syncPlayback so that callbacks caused by the sync
        // reach this screen.
        playerService.addListener(playerListener);
        playerService.syncPlayback(quqiId, nodeId);
        ensureOverlayAndNotify();
    }

    /**
     * The first call creates a 4-second linear rotation from 0 to 360 degrees that repeats without
     * end. Later calls resume it.
     */
    public void startRotateAnimation() {
        if (iconView == null) {
            return;
        }
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0, 360);
            rotationAnimator.setDuration(4000);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.start();
        } else {
            // pause and resume exist from KitKat on. Older versions restart from zero.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rotationAnimator.resume();
            } else {
                rotationAnimator.start();
            }
        }
    }

    public void pauseRotateAnimation() {
        if (iconView != null && rotationAnimator != null) {
            // Below KitKat the animation is cancelled, and startRotateAnimation then restarts it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rotationAnimator.pause();
            } else {
                rotationAnimator.cancel();
            }
        }
    }

    /**
     * Callers check that playerService is set before calling. The seek bar shows the target at
     * once, and the actual seek is handed to the Debouncer.
     */
    public void seekByOffset() {
        isSeeking = true;
        if (seekTaskRunner == null) {
            seekTaskRunner = new Debouncer();
        }
        // The target is clamped to the range 0 to the duration. For example, position 5000 with
        // offset -10000 gives 0.
        long targetPosition = playerService.getPosition() + seekOffset;
        if (targetPosition < 0) {
            targetPosition = 0;
        } else if (targetPosition > playerService.getDuration()) {
            targetPosition = playerService.getDuration();
        }

        // The bar uses 0 to 100. For example, target 60000 of duration 240000 gives 0.25 × 100 =
        // 25.
        int progress = (int) (targetPosition / (float) playerService.getDuration() * 100);
        seekBar.setProgress(progress);
        // seekOffset can keep growing until this runnable runs, so several taps add up to one
        // seek.
        seekTaskRunner.post(new Runnable() {
            @Override
            public void run() {
                // The target is computed again from the position at run time, with the same
                // clamping as above.
                long targetPosition = playerService.getPosition() + seekOffset;
                if (targetPosition < 0) {
                    targetPosition = 0;
                } else if (targetPosition > playerService.getDuration()) {
                    targetPosition = playerService.getDuration();
                }
                playerService.seekTo(targetPosition);
                // Both fields are reset only after the seek, so position updates resume from the
                // new place.
                seekOffset = 0;
                isSeeking = false;
            }
        });
    }

    @Override
    public void finish() {
        // Replaces the exit animation with a fade-out.
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void initView() {
        // Releases the separate floating video player before this screen builds its own views.
        FloatPlayerManager.getInstance().release();

        nonSupportLayout = findViewById(R.id.nonsupport_layout);
        seekBar = findViewById(R.id.seek_bar);
        startButton = findViewById(R.id.tv_start);
        currentProgressView = findViewById(R.id.tv_current_progress);
        durationView = findViewById(R.id.tv_duration);
        iconView = findViewById(R.id.iv_audio_player_icon);
        errorTagView = findViewById(R.id.iv_error_tag);
        stateMsgView = findViewById(R.id.tv_state_msg);
        audioTitleView = findViewById(R.id.tv_audio_title);
        audioAuthorView = findViewById(R.id.tv_audio_author);
        loopTypeView = findViewById(R.id.iv_loop_type);
        timingView = findViewById(R.id.tv_timing);
        timingIconView = findViewById(R.id.iv_timing);
        rateView = findViewById(R.id.tv_rate);

        // The normal layout is registered so that nonSupportLayout can switch between it and its
        // own states, as onMediaChanged does with showNormalLayout.
        nonSupportLayout.setNormalLayout(findViewById(R.id.rl_normal_layout));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so each case runs however the launched screen ended.
        switch (requestCode) {
            // Request 2 passes the picked folder to the presenter, then falls through to the
            // praise prompt of case 1.
            case 2:
                if (previewController != null) {
                    previewController.onFolderPicked(data);
                }
                // fall through
            case 1:
                PraiseDialog.PraiseBuilder praiseBuilder = PraiseDialog.PraiseBuilder.obtain(this);
                praiseBuilder.setSource(2);
                praiseBuilder.showIfDue();
                break;
            // The user is back from the overlay settings screen, so permission is checked again.
            case 1001:
                ensureOverlayAndNotify();
        }
    }

    @Override
    public void onClick(View v) {
        // The handlers only forward requests to the service. UI state such as the play button's
        // selection changes later, through the listener callbacks.
        switch (v.getId()) {
            case R.id.iv_loop_type:
                // toggle loop mode
                if (playerService != null) {
                    playerService.cycleLoopMode();
                }
                break;
            case R.id.iv_previous:
                // play previous if player service is not null
                if (playerService != null) {
                    playerService.previous();
                }
                break;
            case R.id.iv_next:
                // play next if player service is not null
                if (playerService != null) {
                    playerService.next();
                }
                break;
            case R.id.iv_back_ten:
                // back ten seconds
                if (playerService != null) {
                    seekOffset -= 10_000;
                    seekByOffset();
                }
                break;
            case R.id.iv_forward_ten:
                // forward ten seconds
                if (playerService != null) {
                    seekOffset += 10_000;
                    seekByOffset();
                }
                break;
            // return and break have the same effect here, since nothing follows the switch.
            case R.id.iv_timing:
            case R.id.tv_timing:
                // if the player service is not bound, do nothing
                if (playerService == null) {
                    return;
                }
                AutoClosePopup.AutoClosePopupBuilder builder = new AutoClosePopup.AutoClosePopupBuilder(context);
                builder.setSelection(playerService.getSleepMinutes(), playerService.getSleepRemaining());
                builder.setListener(new AutoCloseListener() {
                    @Override
                    public void onAutoCloseSelected(int minute) {
                        if (playerService != null) {
                            playerService.startSleepTimer(minute);
                            // Multiplying by 60 × 1000 turns minutes into the milliseconds the
                            // timer label uses. For example, 15 gives 900000.
                            updateTiming(minute * 60 * 1000);
                        }
                    }
                });
                // Stored so that onSleepTimerTick can update the popup while it is open.
                timingDialog = builder.show(getWindow().getDecorView());
                break;
            case R.id.iv_audio_list:
                // if the player service is not bound, do nothing
                if (playerService == null) {
                    return;
                }
                MediaPopup.MediaPopupBuilder mediaPopupBuilder = new MediaPopup.MediaPopupBuilder(context);
                mediaPopupBuilder.setMediaIds(quqiId, nodeId);
                mediaPopupBuilder.setLoopType(playerService.getLoopMode());
                mediaPopupBuilder.setListener(new MediaSelectListener() {
                    @Override
                    public void onMediaSelected(SelectMedia selectMedia) {
                        // Selecting an item only asks the service to play it. The screen updates
                        // through onMediaChanged.
                        if (selectMedia != null && playerService != null) {
                            playerService.playTarget(selectMedia.getQuqiId(), selectMedia.getNodeId());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                MediaPopup popup = mediaPopupBuilder.build();
                popup.showAt(getWindow().getDecorView());
                // Stored so that later media and loop changes can update this popup.
                playlistDialog = popup;
                break;
            case R.id.tv_rate:
                SpeedRatePopup.Builder popupBuilder = new SpeedRatePopup.Builder(context);
                // The popup can open before the service connects, and it then starts at rate 1.
                popupBuilder.setSpeedRate(playerService == null ? 1F : playerService.getRate());
                popupBuilder.setListener(new SpeedRateListener() {
                    @Override
                    public void onRateSelected(float rate) {
                        if (playerService != null) {
                            playerService.setRate(rate);
                            // At rate 1 the label goes back to its default text. Any other rate
                            // shows as, for example, x1.5.
                            if (rate == 1F) {
                                rateView.setText("倍速");
                            } else {
                                rateView.setText("x" + NumberUtils.trimFloat(rate));
                            }
                        }
                    }
                });
                popupBuilder.show(getWindow().getDecorView());
                break;
            case R.id.tv_start:
                // Selection is set in onStart and cleared in onPause and onStop, so a selected
                // button means the audio is playing.
                if (v.isSelected()) {
                    if (playerService != null) {
                        playerService.pause();
                    }
                } else {
                    if (playerService != null) {
                        playerService.play();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Window 10001 is shown again and the listener removed while the binder is still valid,
        // before unbinding.
        if (playerService != null) {
            FloatWindow.showById(10001);
            playerService.removeListener(playerListener);
        }
        if (serviceConnection != null) {
            // Unbinding does not stop the service, because it was also started with startService
            // or startForegroundService.
            unbindService(serviceConnection);
        }
        // The download listener is cleared so that it does not keep reporting to this destroyed
        // screen.
        if (nonSupportLayout != null) {
            nonSupportLayout.clearDownloadListener();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the session follows quqiId even after a media change.
        SessionManager.getInstance().setCurrentTeamId(quqiId);
        // In file mode 3, requestToken is refreshed from the session's private-space token, but
        // only when that token is non-empty.
        if (fileMode == 3) {
            PrivateSpaceToken privateSpaceToken = SessionManager.getInstance().getPrivateSpaceToken(quqiId);
            if (privateSpaceToken != null && privateSpaceToken.getToken() != null && privateSpaceToken.getToken().length() > 0) {
                requestToken = privateSpaceToken.getToken();
            }
        }
    }

    /**
     * Writes the token into every item of the cached playlist JSON. A null or empty token changes
     * nothing.
     */
    public void applyToken(String token) {
        if (token == null || token.length() == 0) {
            return;
        }
        // if data cache has not value, ignore the token
        String value = DataCache.getInstance().getData("open_audio_files_KEY");
        // Gson returns null for a null string, so a missing cache entry ends in the null check
        // below.
        List<SelectMedia> mediaList = MyAppAgent.getInstance().getGson().fromJson(value, new TypeToken<List<SelectMedia>>() {
        }.getType());
        if (mediaList == null) {
            return;
        }
        for (SelectMedia selectMedia : mediaList) {
            selectMedia.setToken(token);
        }
        // The updated list is saved back under the same key.
        DataCache.getInstance().saveData("open_audio_files_KEY", MyAppAgent.getInstance().getGson().toJson(mediaList));
    }

    @Override
    protected void setupListeners() {
        AnalyticsUtil.logEvent(this, "audio_click");

        StatusBarUtils.setLightStatusBarMode(this, true);

        // Injection must come before the steps below, because they read the injected ids, token,
        // mode and name.
        ARouter.getInstance().inject(this);

        applyToken(requestToken);

        setFileMode(fileMode);

        toolbar.setTitle(dirName);

        // disabled until the audio is ready
        startButton.setEnabled(false);
        // Relies on the views found in initView.
        startButton.setOnClickListener(this);

        nonSupportLayout.setSpaceInfo(fileMode, requestToken, quqiId);

        // connect to service
        serviceConnection = new AudioPlayerConnection();
        // BIND_AUTO_CREATE creates the service on bind. Starting it as well keeps it running after
        // this screen unbinds.
        Intent intent = new Intent(this, AudioPlayerService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // From Android O on, the service must be started as a foreground service to run in the
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

        // Nothing is attached until this callback stores the binder.
        serviceConnection.setListener(new AudioPlayerConnection.ServiceConnectedListener() {
            @Override
            public void onConnected(AudioPlayerService.PlayerBinder player) {
                playerService = player;
                attachPlayerListener();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the user's drag or a pending jump updates the time label here. Programmatic
                // progress from playback is ignored.
                if (!isSeeking || playerService == null) {
                    return;
                }
                LogUtils.log("onProgressChanged: duration = " + playerService.getDuration());
                // The bar's percentage becomes milliseconds. For example, 25 of 240000 gives
                // 60000.
                currentProgressView.setText(DateUtils.formatDuration((long) (progress / 100F * playerService.getDuration())));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Set as soon as the drag starts, so position callbacks cannot move the thumb
                // under the finger.
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                if (playerService == null) {
                    return;
                }
                // Cleared first, then the release point becomes a millisecond position for
                // seekToPending.
                playerService.seekToPending((long) (seekBar.getProgress() / 100f * playerService.getDuration()));
            }
        });

        nonSupportLayout.setOnUnablePreviewListener(new UnablePreviewLayout.OnUnablePreviewListener() {
            @Override
            public void onOpenLocalFile(String path) {
                // A null path is ignored. Otherwise, once the local file opens or the download
                // finishes, playback starts.
                if (path == null) {
                    return;
                }
                if (playerService != null) {
                    playerService.play();
                }
            }

            @Override
            public void onDownloadSuccess() {
                if (playerService != null) {
                    playerService.play();
                }
            }
        });

        rateView.setOnClickListener(this);
        findViewById(R.id.iv_audio_list).setOnClickListener(this);
        loopTypeView.setOnClickListener(this);
        findViewById(R.id.iv_previous).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        findViewById(R.id.iv_back_ten).setOnClickListener(this);
        findViewById(R.id.iv_forward_ten).setOnClickListener(this);
        timingIconView.setOnClickListener(this);
        timingView.setOnClickListener(this);

        // Created last, with the token resolved above. Until then previewController is null, and
        // its callers check for that.
        previewController = DocPreviewPresenter.create(this, new DocPreviewPresenter2(this), requestToken);
    }

    /**
     * An empty or null message hides the error icon and text, and any other message shows both.
     */
    public void showError(String error) {
        if (TextUtils.isEmpty(error)) {
            errorTagView.setVisibility(View.GONE);
            stateMsgView.setVisibility(View.GONE);
        } else {
            errorTagView.setVisibility(View.VISIBLE);
            stateMsgView.setVisibility(View.VISIBLE);
            stateMsgView.setText(error);
        }
    }

    /**
     * Takes the remaining time in milliseconds, as its callers pass it. Zero or less hides the
     * label and shows the timer icon. Any other value hides the icon and shows the formatted time.
     */
    public void updateTiming(long minutes) {
        if (minutes <= 0) {
            timingView.setVisibility(View.INVISIBLE);
            timingIconView.setVisibility(View.VISIBLE);
        } else {
            timingIconView.setVisibility(View.INVISIBLE);
            timingView.setVisibility(View.VISIBLE);
            timingView.setText(DateUtils.formatDuration(minutes));
        }
    }

    /**
     * Modes 0, 1 and 2 pick the list, single and random icons. Any other value leaves the icon
     * unchanged.
     */
    public void updateLoopIcon(int loop) {
        switch (loop) {
            case 0:
                loopTypeView.setImageResource(R.drawable.ic_loop_mode_list);
                break;
            case 1:
                loopTypeView.setImageResource(R.drawable.ic_loop_mode_single);
                break;
            case 2:
                loopTypeView.setImageResource(R.drawable.ic_loop_mode_random);
                break;
        }
    }

    @Override
    public void onRenamed(long quqiId, long nodeId, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        toolbar.setTitle(name);
        if (playerService != null) {
            playerService.renameMedia(quqiId, nodeId, name);
        }
    }

    @Override
    public void setCollected(boolean isCollect) {
        if (docDetail != null) {
            docDetail.isCollect = isCollect ? 1 : 0;
        }
    }

    @Override
    protected void onActionThree() {
        super.onActionThree();
        if (docDetail == null || previewController == null) {
            return;
        }
        previewController.showFileActions(docDetail, fileMode);
    }

    @Override
    public void onDeleted(long quqiId, long nodeId) {
        if (ActivityUtils.isDestroyed(this)) {
            return;
        }
        if (playerService == null) {
            return;
        }
        // When removeMedia returns true, window 10001 is destroyed and the screen closes.
        // Otherwise the screen stays open.
        if (playerService.removeMedia(quqiId, nodeId)) {
            // close the floating player and leave the page
            FloatWindow.destroyById(10001);
            finish();
        }
    }
}
