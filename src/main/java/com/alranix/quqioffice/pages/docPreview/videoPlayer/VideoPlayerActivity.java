/*
 * Plays one cloud video, or a playlist of them, full-screen with a TXVodPlayer, and surrounds it
 * with loading, error, end-of-video and gesture controls. initView injects the launch extras and
 * binds the views. setupListeners builds the playlist, the player and the listeners, and initData
 * either adopts the float window's detail or calls loadDocument. loadDocument fetches metadata;
 * for server-playable files pollTranscodeStatus repeats every 2 s while the status is 0 or 1.
 * playVideo then starts a cached local file or the fetched URL behind the mobile-data gate in
 * confirmThenRun, and onPlayEvent drives the shared playState and loadState that updatePlayButton
 * and showLoading render.
 */
package com.alranix.quqioffice.pages.docPreview.videoPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.annotations.GetDataState;
import com.alranix.quqioffice.annotations.VideoLoadingState;
import com.alranix.quqioffice.annotations.VideoState;
import com.alranix.quqioffice.broadcast.NetworkChangeReceiver;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.event.DocNodeArgs;
import com.alranix.quqioffice.event.FileEntry;
import com.alranix.quqioffice.event.LongRange;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.GetVideoUrlData;
import com.alranix.quqioffice.model.PictureDetail;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.model.SelectMedia;
import com.alranix.quqioffice.model.VipRightsConfig;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.docPreview.actions.CollectStateListener;
import com.alranix.quqioffice.pages.docPreview.actions.DocPreviewPresenter;
import com.alranix.quqioffice.pages.docPreview.actions.DocPreviewPresenter2;
import com.alranix.quqioffice.pages.docPreview.mediaPreview.MediaPreviewLauncher;
import com.alranix.quqioffice.pages.docPreview.videoPlayer.floatWindow.FloatPlayerManager;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.AppUtils;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.NetworkUtil;
import com.alranix.quqioffice.util.ViewUtils;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.floatwindow.FloatWindow;
import com.alranix.quqioffice.utils.transfer.TransferConstant;
import com.alranix.quqioffice.widget.playlist.OnItemSelectListener;
import com.alranix.quqioffice.widget.playlist.PlaylistPopupWindow;
import com.alranix.quqioffice.widget.praise.PraiseDialog;
import com.alranix.quqioffice.widget.speedrate.SpeedRateListener;
import com.alranix.quqioffice.widget.speedrate.SpeedRatePopup;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import app.util2.ActivityUtils;
import app.util2.CountdownTimer;
import app.util2.LogUtils;
import app.util2.StatusBarUtils;
import file.type.FileTypeUtils;
import app.callback.DialogCallback;
import app.dialog.CommonDialog;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/videoPlayerPage")
public class VideoPlayerActivity extends BaseActivity implements ITXVodPlayListener, CollectStateListener, View.OnClickListener {

    /**
     * Set by the first scroll event of a touch and reset to NONE on ACTION_UP; later scroll events
     * of the same touch read it to choose between brightness, volume and progress handling.
     */
    @GestureTag
    private int gestureMode = GestureTag.NONE;    // 当前的手势类型

    /**
     * Restricts annotated ints to 0..3 for lint checks only; with SOURCE retention none of it
     * reaches runtime.
     */
    @IntDef({0,1,2,3})
    @Retention(RetentionPolicy.SOURCE)
    @interface GestureTag{
        int NONE = 0;
        int VOLUME = 1;
        int BRIGHT = 2;
        int PROGRESS = 3;
    }

    // 当前的文件后缀名
    public String fileSuffix = "";
    // 队列的视频文件
    private List<SelectMedia> mediaList;
    // 标记加载的时候 消息内容是否可以修改
    private boolean canUpdateLoadingMsg = true;
    // 当前播放的视频文件序号
    private int mediaIndex = 0;
    /**
     * Fetched in initView; the volume swipe and the side panel read and write STREAM_MUSIC through
     * it.
     */
    private AudioManager audioManager;
    // 手势滑动开始的音量
    private int startVolume = -1;
    // 播放器
    public transient TXVodPlayer player;

    /**
     * Playback position in whole seconds, as the mm:ss formatting (value / 60, value % 60) shows;
     * fed by progress events and seeks, and saved per file version in onDestroy.
     */
    public int playProgress = 0;
    // 控制条的容器
    private View progressBarLayout;
    // 进度条
    private SeekBar progressBar;
    // 播放进度信息
    private TextView progressText;
    // 视频时长信息
    private TextView durationText;
    // 播放按钮
    private ImageView playButton;
    // 全屏和下一个按钮
    private ImageView fullScreenButton, fullScreenButtonAlt, nextButton;
    // VIP 文字标记
    private TextView vipTag;
    // 控制条自动隐藏的计时器
    private CountDownTimer hideTimer;
    // 预览图片
    private ImageView coverImage;
    // 视频播放视图
    private TXCloudVideoView videoView;
    // 滑动音量的布局
    private ViewGroup volumeDialog;
    // 滑动音量改变的图标
    private ImageView volumeIcon;
    // 音量的进度面板
    private ProgressBar volumeProgress;
    // 加载中动画图标
    private ImageView loadingIcon;
    // 视频区域的布局和滑动进度的弹窗
    private ViewGroup normalLayout, gesturePopup;
    // 视频加载相关图标
    private RelativeLayout loadingLayout;
    // 视频加载相关信息面板
    private TextView loadingMsg;
    // 滑动进度控件
    private TextView gestureProgress, gestureDuration;
    // 3秒后播放下一个的面板
    private TextView toNextText;
    // 悬浮播放按钮
    private ImageView floatButton;
    // 3秒后播放下一个的布局
    private ViewGroup laterToNextLayout;
    // 关闭3s后播放下一个的按钮
    private ImageView closeButton;
    // 倍速播放组件
    private TextView rateText;
    // 提示错误信息的面板
    private ViewGroup errMsgLayout;
    // 视频播放错误信息
    private TextView errMsg, replayView, errButton;
    // 下一个的倒计时
    private CountdownTimer nextCountDown;
    // 慢加载的检测
    private Runnable slowLoadingRunnable;
    /**
     * Maximum STREAM_MUSIC level, read once in initView; it scales the volume swipe and the volume
     * percentage.
     */
    private int maxVolume;
    /**
     * -1 means no starting brightness has been captured yet; adjustBrightness captures one on
     * first use and showGestureOverlay refreshes it at the start of each brightness swipe.
     */
    private float brightness = -1f;
    // 判断当前机型支不支持播放视频
    private boolean canPlayVideo = true;
    // 是否在滑动进度中
    private boolean userSeeking = false;
    // 加载状态
    public int loadState = VideoLoadingState.LOADING;
    // 视频的宽高
    public int videoWidth, videoHeight;
    // 是不是本地已经存在的文件
    public boolean isLocalFile = false;
    // 播放视频的旋转角度
    public int rotation = -1;
    // 是否跳过下一次转码状态的轮询
    public boolean skipTranscodePoll = false;
    // 手势的判断
    private boolean gestureDown = false;
    // 手势滑动进度
    private float gestureTargetProgress = 0;
    // 手势跳转进度之前的进度
    private float progressBeforeGesture = 0;

    /**
     * Read in initData and again in onConfigurationChanged, so the gesture maths uses the current
     * orientation's size.
     */
    private int screenHeight, screenWidth;

    /**
     * Built once by buildHeaders and reused, so the cookie and user agent are those read on the
     * first call.
     */
    private Map<String, String> headers;

    /**
     * Kept so confirmThenRun does not open a second mobile-data prompt while one is showing.
     */
    private CommonDialog mobileDataDialog;

    /**
     * Set when a seek starts on a player that is not playing; the next 2007 or 2103 event is then
     * swallowed once instead of switching the UI to buffering.
     */
    boolean resumeAfterSeek = false;

    /**
     * Set by pausePlayback(true) only when the player was actually playing; onResume consumes it
     * and resumes behind the mobile-data gate.
     */
    private boolean resumeOnReturn = false;

    /**
     * VideoState of the player as this screen tracks it; onClick, onPlayEvent, pausePlayback and
     * onResume move it and updatePlayButton renders it.
     */
    private int playState = VideoState.UN_INIT;

    /**
     * True after initView and onResume, false after onPause unless the float player is playing;
     * playVideo and pollTranscodeStatus start nothing while it is false.
     */
    private boolean isForeground = false;

    // 播放倍速
    private float playbackSpeed = 1.0f;

    /**
     * Kept so onConfigurationChanged can relayout the rate popup while it is open.
     */
    private SpeedRatePopup speedPopup;

    /**
     * Kept so onConfigurationChanged can relayout the playlist popup while it is open.
     */
    private PlaylistPopupWindow playListPopup;

    // 当前需要播放的文件
    private PictureDetail pictureDetail;

    /**
     * Created in setupListeners; used for the action sheet, downloads, folder picks and the reset
     * when switching media.
     */
    private DocPreviewPresenter previewController;

    /**
     * Registered for connectivity changes at the end of setupListeners and unregistered in
     * onDestroy.
     */
    public NetworkChangeReceiver networkReceiver;

    /**
     * True only while confirmThenRun calls a callback without showing the dialog;
     * setMobileDataConfirmed ignores calls in that window, so direct calls leave the global
     * consent flag alone.
     */
    private boolean confirmedWithoutPrompt = false;

    // 展示页面需要的参数
    // 请求的token
    @Autowired(name = "REQUEST_TOKEN")
    public String requestToken;
    /**
     * Mode 3 triggers the private-space token refresh in onResume and an extra analytics event on
     * play clicks; the value also goes to setFileMode, the action sheet and the float player.
     */
    @Autowired(name = "fileMode")
    public int fileMode7;
    // 需要打开的文件信息
    @Autowired(name = "QUQI_ID")
    public long quqiId;
    /**
     * Together with quqiId identifies the file; compared against playlist entries, the float
     * window's detail and deletion events.
     */
    @Autowired(name = "NODE_ID")
    public long nodeId;
    /**
     * Shown as the toolbar title, followed by fileSuffix.
     */
    @Autowired(name = "DIR_NAME")
    public String dirName;
    // 是否是悬浮窗返回来打开的
    @Autowired(name = "IS_FROM_FLOAT")
    public boolean isFromFloat;
    // 是否需要更新循环列表的数据 默认不需要
    @Autowired(name = "NEED_UPDATE_PLAY_LIST_SIZE")
    public boolean needUpdatePlayListSize;

    /**
     * Lazily fills the header map from the current session; initPlayer hands it to the player
     * config so stream requests carry the cookie and user agent.
     */
    private Map<String, String> buildHeaders() {
        if (headers == null) {
            headers = new HashMap<>();
            headers.put("Cookie", SessionManager.getInstance().getCookie());
            headers.put("User-Agent", SessionManager.getInstance().getUserAgent());
        }
        return headers;
    }

    /**
     * True while the loading panel is up for any reason except buffering; play toggles, double
     * taps and progress swipes are ignored while it holds, but not during buffering.
     */
    private boolean isLoadingVisible() {
        return loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE
                && loadState != VideoLoadingState.BUFFERING;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void lockOrientation(){
    }

    /**
     * A 10 s countdown whose ticks do nothing; when it runs out it hides the toolbar and control
     * bar. restartHideTimer restarts it, and updatePlayButton and pausePlayback cancel it.
     */
    public void initHideTimer() {
        hideTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                setControlsVisible(false);
            }
        };
    }

    /**
     * Creates a fresh TXVodPlayer with the session headers, software decoding and rotation 0,
     * restores the speed kept in pictureDetail, and routes its events to onPlayEvent and
     * onNetStatus on this activity.
     */
    public void initPlayer() {
        TXVodPlayConfig mPlayConfig = new TXVodPlayConfig();
        mPlayConfig.setHeaders(buildHeaders());
        player = new TXVodPlayer(context);
        player.setConfig(mPlayConfig);
        player.enableHardwareDecode(false);
        player.setRenderMode(1);
        player.setRenderRotation(0);
        if (pictureDetail != null) player.setRate(pictureDetail.speedRate);
        player.setPlayerView(videoView);
        player.setVodListener(this);
    }

    public boolean isForeground(){
        return isForeground;
    }

    /**
     * Advances before checking, so on the last item the index moves past the end: with 3 items and
     * index 2 it becomes 3, the toast shows and the player pauses.
     */
    public void playNext(){
        ++mediaIndex;
        if (null == mediaList || mediaList.size() <= mediaIndex) {
            showToast("已经是最后一个了");
            if(null != player) player.pause();
            return;
        }
        SelectMedia media = mediaList.get(mediaIndex);
        playMedia(media);
    }

    /**
     * Replay is shown in every case; the next button and the countdown panel appear only if an
     * item follows the current one, and the countdown panel also needs the auto-next preference.
     */
    public void showEndControls() {
        replayView.setVisibility(View.VISIBLE);
        errMsgLayout.setVisibility(View.GONE);
        if (null == mediaList || mediaList.size() <= mediaIndex + 1) {
            laterToNextLayout.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            return;
        }
        nextButton.setVisibility(View.VISIBLE);
        if (AppPreferences.getInstance().isAutoToNextVideo()) {
            closeButton.setVisibility(View.VISIBLE);
            laterToNextLayout.setVisibility(View.VISIBLE);
            toNextText.setText("3s 后播放下一个");
        }
    }

    /**
     * Chooses the message from loadState; BUFFERING and any other state keep the default speed
     * text, which updateNetSpeed later replaces with the measured rate.
     */
    public void showLoading() {
        if (null == pictureDetail) return;
        String text = "0kb/s";
        boolean isTranscoding = false;
        switch (loadState) {
            case VideoLoadingState.LOADING:
                text = "正在加载...";
                break;
            case VideoLoadingState.TRANSCODE:
                text = "转码中，请稍后...";
                isTranscoding = true;
                break;
            case VideoLoadingState.PROGRESS:
                text = "正在加载...";
                break;
        }
        // Checked after the text is chosen but before any view is touched, so a closing activity
        // gets no view updates.
        if (isFinishing() || isDestroyed()) return;
        if (loadingLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // A transcoding call leaves the flag false, so the following call keeps whatever message
        // is on screen, including the slow-transcode note.
        if (canUpdateLoadingMsg) {
            loadingMsg.setText(text);
        }
        // One runnable is created and reused, so removeCallbacks below can cancel it by identity.
        if (null == slowLoadingRunnable) {
            slowLoadingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed() || null == loadingLayout) return;
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingMsg.setText("感谢耐心等待，已为您优先转码");
                    }
                }
            };
        }
        // Any pending slow-transcode note is cancelled first; only a transcoding call posts it
        // again, 300000 ms (5 * 60 * 1000) later, so at most one is queued.
        if (null != normalLayout) {
            // 转码5分钟后更新提示信息
            normalLayout.removeCallbacks(slowLoadingRunnable);
            // 默认是可以修改显示信息，转码的话不允许修改
            canUpdateLoadingMsg = true;
            if (isTranscoding) {
                canUpdateLoadingMsg = false;
                normalLayout.postDelayed(slowLoadingRunnable, 5 * 60 * 1000);
            }
        }
        if (!isFinishing() && !isDestroyed()) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only restarts while the control bar is visible; cancel then start brings it back to the full
     * 10 s.
     */
    public void restartHideTimer() {
        if (null != hideTimer && progressBarLayout.getVisibility() == View.VISIBLE) {
            hideTimer.cancel();
            hideTimer.start();
        }
    }

    /**
     * Decides what to play for pictureDetail: a cached local file wins, otherwise the fetched URL.
     * When the metadata or the URL is not ready, it starts the missing step and returns.
     */
    public void playVideo() {
        if (pictureDetail == null) return;
        if (!canPlayVideo) {
            showToast("");
            return;
        }
        // Nothing happens without a player or while in the background; a later onResume or play
        // click comes back here.
        if (null != player && isForeground()) {
            String playingUrl = null;
            isLocalFile = false;
            String cachePath = getCachedPath(pictureDetail);
            // A cache hit counts only if the path has a video extension and still exists as a
            // regular file. The path is used as it is.
            if (cachePath != null && FileTypeUtils.isVideoExtension(FileUtils.getFileExtension(cachePath))) {
                File file = new File(cachePath);
                if (file.exists() && file.isFile() && FileTypeUtils.isVideoExtension(FileUtils.getFileExtension(cachePath))) {
                    try {
                        playingUrl = cachePath;
                    } catch (Exception e) {
                        playingUrl = cachePath;
                    }
                    isLocalFile = true;
                }
            }
            // No usable local file, so the online path depends on the network, the metadata state
            // and the URL state.
            if (null == playingUrl) {
                if (null != player)
                player.setRenderRotation(0);
                // 在线的视频
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    dismissLoading();
                    showToastRes(R.string.no_network);
                    // Cleared so the missing URL is not fetched automatically when the network
                    // returns.
                    pictureDetail.isAutoGetUrl = false;
                    return;
                }
                if (pictureDetail.getGetDocState() == GetDataState.SUCCESS) {
                    if (pictureDetail.isVideoCanPlay == 1 && TextUtils.isEmpty(pictureDetail.previewTip)) {
                        // BEFORE means no URL request has run yet, so the transcode poll is
                        // started; the poll itself calls playVideo again once a URL arrives.
                        if (pictureDetail.getUrlState == GetDataState.BEFORE) {
                            loadState = VideoLoadingState.LOADING;
                            showLoading();
                            pollTranscodeStatus();
                            return;
                        } else if (pictureDetail.getUrlState == GetDataState.SUCCESS) {
                            playingUrl = pictureDetail.path;
                        } else {
                            // Any other URL state, such as GETTING while a poll is running, just
                            // shows loading and waits for the poll.
                            loadState = VideoLoadingState.LOADING;
                            showLoading();
                            return;
                        }
                    } else {
                        // The server marks the video unplayable or sent a preview tip, so the
                        // size-limit error is shown and the button returns to its paused look.
                        showError(true, pictureDetail.previewTip);
                        playState = VideoState.UN_INIT;
                        updatePlayButton();
                        return;
                    }
                } else if (pictureDetail.getGetDocState() == GetDataState.GETTING) {
                    loadState = VideoLoadingState.LOADING;
                    showLoading();
                    return;
                } else if (pictureDetail.getGetDocState() == GetDataState.FAILED) {
                    // The metadata failed earlier, so it is fetched again; passing false also
                    // deletes the saved progress for this version.
                    pictureDetail.isAutoGetUrl = true;
                    loadDocument(false);
                    return;
                }
            }
            final String playPath = playingUrl;
            // The start runs only after the mobile-data check, which a local file skips;
            // cancelling only hides the loading panel.
            confirmThenRun(new DialogCallback() {
                @Override
                public void onConfirm() {
                    setMobileDataConfirmed(true);
                    // A result of 0 is handled as a started play; loadState PROGRESS then waits
                    // for player events to move on.
                    int result = player.startPlay(playPath);
                    LogUtils.logError("quqi", "onClick: -----------result: "+result);
                    if (result == 0) {
                        showLoading();
                        playState = VideoState.STARTED;
                        loadState = VideoLoadingState.PROGRESS;
                    } else {
                        playState = VideoState.UN_INIT;
                        errMsgLayout.setVisibility(View.VISIBLE);
                        errMsg.setText("播放失败，请重试");
                        errButton.setText("问题反馈");
                        logPlayFail("播放失败，请重试");
                    }
                    updatePlayButton();
                }

                @Override
                public void onCancel(boolean isDefaultConfirm) {
                    dismissLoading();
                }
            });
        }
    }

    private void logPlayFail(String msg) {
        AnalyticsUtil.logEventWithLabel(context, "video_play_fail", msg);
    }

    /**
     * Seeks the player to the bar's position in seconds. When the player is paused, the seek sets
     * resumeAfterSeek so the buffering event it causes does not flip the UI to started.
     */
    public void seekToSeekBar() {
        if (pictureDetail == null || progressBar == null) {
            return;
        }
        playProgress = progressBar.getProgress();
        if (player != null) {
            if (!player.isPlaying()) {
                resumeAfterSeek = true;
            }
            player.seek(playProgress);
        }
        // userSeeking is cleared 500 ms later, giving the player time to report the new position
        // so updateProgressUi does not pull the bar back to the old one.
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                userSeeking = false;
            }
        }, 500);
    }
    /**
     * Stores the reported frame size in display orientation: at 90 or 270 degrees a 1920 x 1080
     * frame is stored as 1080 wide and 1920 high. It returns early when either size is -1 or
     * either stored size already equals the reported one.
     */
    public void applyVideoSize() {
        if ((videoWidth == -1 || videoHeight == -1)
                || pictureDetail.getVideoWidth() == videoWidth || pictureDetail.getVideoHeight() == videoHeight
        )
            return;
        if (rotation == 90 || rotation == 270) {
            pictureDetail.setVideoWidth(videoHeight);
            pictureDetail.setVideoHeight(videoWidth);
        } else {
            pictureDetail.setVideoWidth(videoWidth);
            pictureDetail.setVideoHeight(videoHeight);
        }
        if (isForeground()) lockOrientation();
    }

    /**
     * A duration of 125 s renders as 02:05. The max and the duration text change only when the
     * duration differs, and the bar is left alone while the user drags it.
     */
    public void updateProgressUi() {
        if (pictureDetail == null) return;
        if (progressBar.getMax() != pictureDetail.duration) {
            progressBar.setMax(pictureDetail.duration);

            durationText.setText(String.format(Locale.CHINA, "%02d:%02d", pictureDetail.duration / 60, pictureDetail.duration % 60));
        }
        if (!userSeeking) {
            progressBar.setProgress(playProgress);
            progressText.setText(String.format(Locale.CHINA, "%02d:%02d", playProgress / 60, playProgress % 60));
        }
        // A position at or past the duration marks playback paused and lets the screen sleep; with
        // a duration of 0 this already holds at position 0.
        if (pictureDetail.duration <= playProgress) {
            playState = VideoState.PAUSE;
            playButton.setImageResource(R.drawable.iv_video_stop_state);
            normalLayout.setKeepScreenOn(false);
        }
    }

    /**
     * STARTED and PLAYING show the playing icon, restart the hide timer and keep the screen on.
     * Any other initialised state, or no player, shows the paused icon, lets the screen sleep and
     * hides loading.
     */
    public void updatePlayButton() {
        if (pictureDetail == null) return;
        if (null != player && playState !=VideoState.UN_INIT) {
            if(playState==VideoState.STARTED||playState==VideoState.PLAYING) {
                playButton.setImageResource(R.drawable.iv_video_start_state);
                restartHideTimer();
                normalLayout.setKeepScreenOn(true);
            }else {
                playButton.setImageResource(R.drawable.iv_video_stop_state);
                normalLayout.setKeepScreenOn(false);
                dismissLoading();
                if (null != hideTimer) {
                    hideTimer.cancel();
                }
            }
        }else {
            playButton.setImageResource(R.drawable.iv_video_stop_state);
            normalLayout.setKeepScreenOn(false);
            dismissLoading();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_player_layout;
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation and a fade out for this screen.
        overridePendingTransition(0, R.anim.fade_out);
    }
    /**
     * Reads the screen size and checks the float window. If it holds a detail and this launch came
     * from it, or asks for the same file, that detail is adopted and nothing is reloaded.
     * Otherwise the float player is released and a new player loads the file with isFirstPlay
     * true, which keeps saved progress.
     */
    @Override
    protected void initData() {
        screenHeight = StatusBarUtils.getScreenHeight(context);
        screenWidth = StatusBarUtils.getScreenWidth(context);

        lockOrientation();

        FloatPlayerManager floatPlayerManager = FloatPlayerManager.getInstance();
        floatPlayerManager.hideFloat();

        PictureDetail floatPic = floatPlayerManager.getDetail();
        // 如果是悬浮窗返回来的
        if (floatPic != null && (isFromFloat || (floatPic.quqiId == quqiId && floatPic.nodeId == nodeId))) {
            pictureDetail = floatPic;
            quqiId = pictureDetail.quqiId;
            nodeId = pictureDetail.nodeId;
            // 如果悬浮窗在播放，则设置主页面播放按钮为暂停状态
            if (null != player && player.isPlaying()) {
                playButton.setImageResource(R.drawable.iv_video_start_state);
            }
            ViewUtils.enable(floatButton);
        } else {
            // 释放悬浮窗正在播放的视频
            floatPlayerManager.release();
            initPlayer();
            loadDocument(true);
        }
    }

    @Override
    protected void initView() {
        // Must run before fileMode7 and the other launch fields are read below.
        ARouter.getInstance().inject(this);
        // 注册 eventBus
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new CodedResult<>(7000));

        setFileMode(fileMode7);

        toolbar.setRightIcon(R.drawable.ic_more_white);
        toolbar.getRightIcon().setVisibility(View.VISIBLE);
        toolbar.setTitleVisible(View.GONE);
        toolbar.setLeftTitleVisible(View.VISIBLE);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        progressBarLayout = findViewById(R.id.ll_progress_bar);
        progressBar = findViewById(R.id.sb_progress);
        progressText = findViewById(R.id.tv_progress);
        durationText = findViewById(R.id.tv_duration);
        playButton = findViewById(R.id.iv_switch_start);
        fullScreenButton = findViewById(R.id.iv_full_screen);
        fullScreenButtonAlt = findViewById(R.id.iv_full_screen1);
        nextButton = findViewById(R.id.iv_next);
        vipTag = findViewById(R.id.tv_vip_tag);
        coverImage = findViewById(R.id.iv_cover);
        videoView = findViewById(R.id.video_view);
        normalLayout = findViewById(R.id.rl_normal_layout);
        volumeDialog = findViewById(R.id.rl_volume_dialog);
        volumeIcon = findViewById(R.id.iv_volume_icon);
        volumeProgress = findViewById(R.id.pb_volume);
        loadingLayout = findViewById(R.id.rl_video_loading);
        loadingMsg = findViewById(R.id.tv_video_loading_msg);
        loadingIcon = findViewById(R.id.iv_video_loading_icon);
        gesturePopup = findViewById(R.id.ll_gesture_popup);
        gestureProgress = findViewById(R.id.tv_gesture_progress);
        gestureDuration = findViewById(R.id.tv_gesture_duration);
        rateText = findViewById(R.id.tv_rate);
        errMsgLayout = findViewById(R.id.ll_err_msg);
        errMsg = findViewById(R.id.tv_err_msg);
        replayView = findViewById(R.id.tv_replay);
        errButton = findViewById(R.id.tv_err_button);
        laterToNextLayout = findViewById(R.id.ll_later_to_next);
        toNextText = findViewById(R.id.tv_to_next);
        closeButton = findViewById(R.id.iv_button_close);
        floatButton = findViewById(R.id.iv_open_float);
        // The float and play buttons stay disabled until the player reports PLAY_BEGIN in
        // onPlayEvent; playMedia disables them again for each new item.
        ViewUtils.disable(floatButton);
        ViewUtils.disable(playButton);
        // Marks the screen foreground so playVideo and polling are allowed to run.
        setForeground(true);
    }

    /**
     * Case 2 has no break, so after passing on the folder pick it also shows the praise prompt of
     * case 1. Case 1001 is the return from the overlay settings opened by openFloatWindow, which
     * checks the permission again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (null != previewController && null != pictureDetail) {
                    previewController.onFolderPicked(data);
                }
            case 1:
                PraiseDialog.PraiseBuilder praiseBuilder = PraiseDialog.PraiseBuilder.obtain(this);
                praiseBuilder.setSource(2);
                praiseBuilder.showIfDue();
                break;
            case 1001:
                openFloatWindow();
                break;
            default:
                break;
        }
    }

    /**
     * One handler for every control bound in setupListeners; iv_next logs and then falls through
     * into the tv_to_next branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_next:
                AnalyticsUtil.logEvent(context, "video_play_next_click");
            case R.id.tv_to_next:
                hideEndViews();
                if (nextCountDown != null) nextCountDown.cancelTick();
                playNext();
                break;
            // 屏幕旋转
            case R.id.iv_full_screen:
            case R.id.iv_full_screen1:
                AnalyticsUtil.logEvent(context, "video_play_rotate_click");
                // Flips the requested orientation; onConfigurationChanged then swaps the
                // fullscreen flag and buttons.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            // 重新播放当前文件
            case R.id.tv_replay:
                AnalyticsUtil.logEventWithLabel(context, "video_play", "" + SessionManager.getInstance().getVipType());
                AnalyticsUtil.logEvent(context, "video_play_replay");
                if (nextCountDown != null) nextCountDown.cancelTick();
                if (null != playButton) {
                    // Replay reuses the play button's branch rather than its own start logic.
                    playButton.performClick();
                }
                break;
            case R.id.iv_switch_start:
                AnalyticsUtil.logEvent(context, "playback_centerPlay_click");
                if (fileMode7 == 3) {
                    AnalyticsUtil.logEvent(context, "encrytedSpace_playback_centerPlay_click");
                }
                if (!canPlayVideo) {
                    showToastRes(R.string.device_not_support_video);
                    return;
                }
                hideEndViews();
                if (nextCountDown != null) {
                    nextCountDown.cancelTick();
                }
                // Clicks are dropped while the initial loading panel is up, but not while
                // buffering.
                if(isLoadingVisible()) {
                    return;
                }
                if(player == null) {
                    return;
                }
                // UN_INIT or STOP starts fresh, STARTED (requested but not yet playing) stops,
                // PLAYING pauses, and PAUSE resumes behind the mobile-data check.
                if (playState == VideoState.UN_INIT||playState==VideoState.STOP) {
                    playVideo();
                } else if(playState==VideoState.STARTED){
                    player.stopPlay(false);
                    playState = VideoState.STOP;
                    updatePlayButton();
                }
                else if(playState==VideoState.PLAYING){
                    player.pause();
                    playState = VideoState.PAUSE;
                    updatePlayButton();
                    onPlaybackPaused();
                } else if(playState==VideoState.PAUSE){
                    confirmThenRun(new DialogCallback() {

                        @Override
                        public void onConfirm() {
                            setMobileDataConfirmed(true);
                            player.resume();
                            playState = VideoState.PLAYING;
                            updatePlayButton();
                           clearPendingHints();
                        }

                        @Override
                        public void onCancel(boolean isDefaultConfirm) {

                        }
                    });
                }
                break;
            // error button
            case R.id.tv_err_button:
                if (errButton == null) {
                    return;
                } else if ("下载".equals(errButton.getText())){
                    if(previewController!=null && pictureDetail!=null) {
                        previewController.setDocDetail(new DocDetail(
                                pictureDetail.quqiId, pictureDetail.nodeId, pictureDetail.parentId, pictureDetail.title, pictureDetail.suffix,
                                pictureDetail.fileType, pictureDetail.version, pictureDetail.size, pictureDetail.updateTime, pictureDetail.isCollect));
                        previewController.download();
                    }
                    return;
                } else if ("问题反馈".equals(errButton.getText())) {
                    onActionFour();
                    return;
                }
                AnalyticsUtil.logEvent(context, "videoPlayer_promoteBtn_click");
                WebPageNavigator.openMarketPage(context);
                break;
            // 悬浮窗
            case R.id.iv_open_float:
                AnalyticsUtil.logEvent(context, "video_play_pip_click");
                if (player == null || pictureDetail == null) {
                    showToast("视频加载中，请稍后...");
                    return;
                }
                openFloatWindow();
                break;
            // 关闭3s后播放下一个的按钮
            case R.id.iv_button_close:
                AnalyticsUtil.logEvent(context, "video_play_3s_close");
                if (null != nextCountDown) {
                    nextCountDown.cancelTick();
                }
                laterToNextLayout.setVisibility(View.GONE);
                break;
            // 播放的列表
            case R.id.iv_play_list:
                AnalyticsUtil.logEvent(context, "video_play_list_click");
                PlaylistPopupWindow.Builder playListBuilder = new PlaylistPopupWindow.Builder(context);
                // Selecting an entry sets mediaIndex to its position before playMedia, so the next
                // button and the countdown follow the list.
                playListBuilder.setMedia(quqiId, nodeId);
                playListBuilder.setListener(new OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int position, SelectMedia media) {
                        if (null != media) {
                            mediaIndex = position;
                            playMedia(media);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                PlaylistPopupWindow playListPop = playListBuilder.build();
                playListPop.showAt(getWindow().getDecorView());
                playListPopup = playListPop;
                break;
            // 播放倍速
            case R.id.tv_rate:
                AnalyticsUtil.logEvent(context, "speedPlaybackBtn_click");
                SpeedRatePopup.Builder rateBuilder = new SpeedRatePopup.Builder(context);
                rateBuilder.setSpeedRate(playbackSpeed);
                rateBuilder.setListener(new SpeedRateListener() {
                    @Override
                    public void onRateSelected(float rate) {
                        if (null != pictureDetail) pictureDetail.speedRate = rate;
                        playbackSpeed = rate;
                        if (player != null) player.setRate(playbackSpeed);
                        // A rate of 1 restores the default label; 1.5 shows as 1.5X.
                        if (rate == 1) {
                            rateText.setText("倍速");
                        } else {
                            rateText.setText(rate+"X");
                        }
                    }
                });
                SpeedRatePopup ratePop = rateBuilder.show(getWindow().getDecorView());
                speedPopup = ratePop;
                break;
            case R.id.tv_vip_tag:
                AnalyticsUtil.logEventWithLabel(context, "videoPreview_starSpeedUp_click", "" + SessionManager.getInstance().getVipType());
                WebPageNavigator.openVipPageStopBack(context);
                break;
            default:
                break;
        }
    }

    /**
     * Landscape hides the status bar with FLAG_FULLSCREEN and shows the alternate fullscreen
     * button, and portrait undoes both. The screen size is re-read so swipes scale to the new
     * orientation, and open popups are laid out again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Window mWindow = getWindow();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.log("onConfigurationChanged: 现在是横屏.........");
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 横屏
            if (null != fullScreenButton && null != fullScreenButtonAlt) {
                fullScreenButton.setVisibility(View.GONE);
                fullScreenButtonAlt.setVisibility(View.VISIBLE);
            }
        } else {
            LogUtils.log("onConfigurationChanged: 现在是竖屏..........");
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 竖屏
            if (null != fullScreenButton && null != fullScreenButtonAlt) {
                fullScreenButton.setVisibility(View.VISIBLE);
                fullScreenButtonAlt.setVisibility(View.GONE);
            }
        }
        screenHeight = StatusBarUtils.getScreenHeight(context);
        screenWidth = StatusBarUtils.getScreenWidth(context);
        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.applyOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
        if (playListPopup != null && playListPopup.isShowing()) {
            playListPopup.applyLayout(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    /**
     * When the float player is not playing, this screen owns the player: progress is saved, the
     * player stopped and cleared, and the float manager released. Otherwise the player is left to
     * the float window.
     */
    @Override
    protected void onDestroy() {
        clearPendingHints();
        EventBus.getDefault().unregister(this);
        if(loadState == VideoLoadingState.TRANSCODE) {
            AnalyticsUtil.logEvent(context, "playback_transcoding_quit");
        }
        if (null != player && !FloatPlayerManager.getInstance().isPlaying()) {
            player.setVodListener(null);
            if (pictureDetail != null) {
               // Progress is saved only for videos longer than 10 s and not within the last
               // second: with a duration of 120, position 118 is saved and 119 is not.
               if (player.getDuration() > 10 && playProgress < player.getDuration() - 1) {
                    VideoProgressStore.saveProgress(quqiId, nodeId, pictureDetail.version, playProgress);
                }
            }
            player.stopPlay(true);
            playState = VideoState.UN_INIT;
            player = null;
             if(pictureDetail!=null) {
                 pictureDetail.path = "";
                 playProgress = 0;
             }
            if (videoView != null) {
                videoView.removeVideoView();
                videoView.onDestroy();
            }
            FloatPlayerManager.getInstance().release();
        }
        if (videoView != null) {
            videoView.removeVideoView();
            videoView.onDestroy();
        }
        if(hideTimer!=null) hideTimer.cancel();
        if(nextCountDown!=null) nextCountDown.cancelTick();
        super.onDestroy();
        // Unregistered after super.onDestroy, mirroring the registration at the end of
        // setupListeners.
        if(null != networkReceiver) {
            unregisterReceiver(networkReceiver);
        }
        // Shows again the float window that setupListeners hid with the same id.
        FloatWindow.showById(10001);
    }
    /**
     * Code 11001 pauses without resume-on-return and asks for mobile-data consent unless it was
     * already given; confirming plays through the play button. Code 207 forwards a deletion whose
     * file name field holds the node id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult event) {
        switch (event.code) {
            case 11001:
                if (LaunchState.getInstance().mobileDataConfirmed) return;
                pausePlayback(false);
                confirmThenRun(new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        setMobileDataConfirmed(true);
                        if (null != playButton) {
                            playButton.performClick();
                        }
                    }
                    @Override
                    public void onCancel(boolean isDefaultConfirm) {
                        setMobileDataConfirmed(false);
                    }
                });
                break;
            case 207:
                FileEntry entry = (FileEntry) event.data;
                if(entry == null) {
                    return;
                }
                // Long.parseLong throws NumberFormatException if the file name is not a number.
                onDeleted(entry.getFileId(),Long.parseLong(entry.getFileName()));
                break;
        }
    }

    // 网络速度变化
    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
        // The speed reaches the screen only while buffering; see updateNetSpeed.
        long netSpeed = bundle.getInt("NET_SPEED");
        updateNetSpeed(netSpeed);
    }

    /**
     * While the float player is playing nothing changes here; otherwise the screen is marked
     * background and a playing video pauses with resume-on-return set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(!FloatPlayerManager.getInstance().isPlaying()) {
            setForeground(false);
            pausePlayback(true);
        }
    }

    /**
     * The prepare event restores saved progress, 2007 and 2103 show buffering, and 2014 and
     * PLAY_BEGIN hide loading. The first frame and 2008 hide the cover, progress updates the bar,
     * disconnect shows an error, the end starts the next countdown, and 2011 and 2009 deliver
     * rotation and size.
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int status, Bundle bundle){

        if (status != 2005) {
            LogUtils.logError("quqi", "onPlayEvent: ----------event = " + status + " -- videoStatus = " + playState);
        }
        if(status == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED){
            pictureDetail.duration = (int) player.getDuration();
            // Saved progress is restored unless it is within the last second: with a duration of
            // 300, a saved 299 resets to 0 and the record is deleted, while 200 seeks to 200.
            playProgress = (int) VideoProgressStore.getProgress(quqiId, nodeId, pictureDetail.version);
            if (playProgress < pictureDetail.duration - 1) {
                this.player.seek(playProgress);
            } else {
                playProgress = 0;
                VideoProgressStore.deleteProgress(quqiId, nodeId, pictureDetail.version);
            }
            updateProgressUi();
        }
        else if(status == 2007){
            // The first buffering event after a seek on a paused player is ignored, keeping the
            // paused UI.
            if(resumeAfterSeek) {
                resumeAfterSeek = false;
                return;
            }
            loadState = VideoLoadingState.BUFFERING;
            showLoading();
            playState = VideoState.STARTED;
            updatePlayButton();
        }
        else if(status == 2014){
            dismissLoading();
            playState = VideoState.STARTED;
            updatePlayButton();
        }
        else if(status == TXLiveConstants.PLAY_EVT_PLAY_BEGIN){
            playState = VideoState.PLAYING;
            dismissLoading();
            updatePlayButton();
            ViewUtils.enable(playButton);
            ViewUtils.enable(floatButton);
        }
        else if(status == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME){
            coverImage.setVisibility(View.GONE);
        }
        else if(status == 2008){
            coverImage.setVisibility(View.GONE);
        }
        // 播放进度变化事件
        else if(status == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS){
            // Progress events that arrive after a pause are ignored unless the player reports it
            // is playing again.
            if(playState == VideoState.PAUSE) {
                if(!this.player.isPlaying()) return;
            }
            playState=VideoState.PLAYING;
            playProgress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            updateProgressUi();
        }
        else if(status == 2103){
            if(resumeAfterSeek) {
                resumeAfterSeek = false;
                return;
            }
            loadState = VideoLoadingState.BUFFERING;
            showLoading();
            playState = VideoState.STARTED;
            updatePlayButton();
        }
        else if(status == TXLiveConstants.PLAY_ERR_NET_DISCONNECT){
            if(null != this.player) {
                this.player.stopPlay(false);
                playState = VideoState.STOP;
            }
            dismissLoading();
            updatePlayButton();
            errMsgLayout.setVisibility(View.VISIBLE);
            errButton.setText("问题反馈");
            logPlayFail("播放失败，请重试");
        }
        else if(status == TXLiveConstants.PLAY_EVT_PLAY_END){
            // At the end the bar jumps to the full duration and the saved record is deleted, so
            // the next open starts at 0.
            playState = VideoState.PAUSE;
            playProgress = pictureDetail.duration;
            updateProgressUi();
            showNextCountdown();
            updatePlayButton();
            if (pictureDetail != null) {
                VideoProgressStore.deleteProgress(quqiId, nodeId, pictureDetail.version);
            }
        }
        else if(status == 2011){
            // The rotation from EVT_PARAM1 is used by applyVideoSize when the size event arrives.
            rotation = bundle.getInt("EVT_PARAM1", 0);
        }
        else if(status == 2009){
            videoWidth = bundle.getInt("EVT_PARAM1", 1);
            videoHeight = bundle.getInt("EVT_PARAM2", 1);
            applyVideoSize();
        }
    }



    /**
     * Restores the team id and, in mode 3, the private-space token if the session holds a
     * non-empty one. A pending resume-on-return restarts a stopped video or resumes a paused one
     * behind the mobile-data check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SessionManager.getInstance().setCurrentTeamId(quqiId);
        //如果是保险柜，设置token
        if (fileMode7 == 3) {
            PrivateSpaceToken privateSpaceToken = SessionManager.getInstance().getPrivateSpaceToken(quqiId);
            if (privateSpaceToken != null && privateSpaceToken.getToken() != null && privateSpaceToken.getToken().length() > 0) {
                requestToken = privateSpaceToken.getToken();
            }
        }
        setForeground(true);
        // The VIP tag hides when the preference says so or the user's vip type is 4.
        vipTag.setVisibility(AppPreferences.getInstance().isVipTagHidden() || SessionManager.getInstance().getVipType() == 4 ? View.GONE : View.VISIBLE);
        if(player == null) return;
        // resume
        if(resumeOnReturn) {
            resumeOnReturn = false;
            confirmThenRun(new DialogCallback() {
                @Override
                public void onConfirm() {
                    setMobileDataConfirmed(true);
                    if (playState == VideoState.STOP) {
                        playVideo();
                    } else if(playState == VideoState.PAUSE) {
                        playState = VideoState.PLAYING;
                        player.resume();
                        normalLayout.setKeepScreenOn(true);
                        restartHideTimer();
                    }
                }
                @Override
                public void onCancel(boolean isDefaultConfirm) {
                    setMobileDataConfirmed(false);
                }
            });
        } else {
            // Without a pending resume, a PLAYING state is shown as paused; only the state and the
            // icon change here, and the player is not called.
            if (null!=player&&playState == VideoState.PLAYING) {
                playState = VideoState.PAUSE;
                playButton.setImageResource(R.drawable.iv_video_stop_state);
            }
        }
    }

    /**
     * Posts code 230 with the ids to other subscribers, then removes the item locally.
     */
    @Override
    public void onDeleted(long quqiId, long nodeId) {
        if (ActivityUtils.isActivityDestroyed(this)) {
            return;
        }
        EventBus.getDefault().post(new CodedResult<>(230, new LongRange(quqiId, nodeId)));
        onMediaDeleted(quqiId, nodeId);
    }

    @Override
    protected void onActionThree() {
        super.onActionThree();
        // Returns to portrait before the action sheet is shown.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (null != previewController && null != pictureDetail) {
            previewController.showFileActions(new DocDetail(
                    pictureDetail.quqiId, pictureDetail.nodeId, pictureDetail.parentId, pictureDetail.title, pictureDetail.suffix,
                    pictureDetail.fileType, pictureDetail.version, pictureDetail.size, pictureDetail.updateTime, pictureDetail.isCollect), fileMode7);
        }
    }
    @Override
    protected void onActionFour() {
        super.onActionFour();
        AnalyticsUtil.logEventWithLabel(MyAppAgent.getInstance(), "previewPage_problem_click", "视频预览");
        if (pictureDetail == null) {
            return;
        }
        WebPageNavigator.openFeedbackPage(pictureDetail.quqiId, pictureDetail.nodeId, pictureDetail.title, pictureDetail.fileType);
    }

    /**
     * With a next item and the auto-next preference, starts a 3 s countdown that plays the next
     * item on its tick with 0 ms left; otherwise only the end controls are shown.
     */
    public void showNextCountdown() {
        if (null == mediaList || mediaList.size() <= mediaIndex + 1
                || !AppPreferences.getInstance().isAutoToNextVideo()) {
            showEndControls();
            return;
        }
        // Cancels a previous countdown before a new one is created.
        if (nextCountDown != null) {
            nextCountDown.cancelTick();
        }
        nextCountDown = new CountdownTimer(3 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (laterToNextLayout.getVisibility() == View.VISIBLE) {
                    // Rounds the remaining time: 2000 ms shows 2s, 1400 ms shows 1s.
                    toNextText.setText(Math.round(millisUntilFinished / 1000f) + "s 后播放下一个");
                }
                if (millisUntilFinished == 0L) {
                    AnalyticsUtil.logEvent(context, "video_play_3s_auto");
                    hideLoading();
                    playNext();
                }
            }
        };
        nextCountDown.scheduleTick();
        showEndControls();
    }

    /**
     * Returns false after showing an error when a cached file lacks a video extension and the
     * server does not mark the file playable, or when there is no cached file and a preview tip
     * exists.
     */
    public boolean checkPlayable() {
        if (pictureDetail == null) return false;
        String cachePath = getCachedPath(pictureDetail);
        if (cachePath != null) {
            if (!FileTypeUtils.isVideoExtension(FileUtils.getFileExtension(cachePath))
                    && pictureDetail.isVideoCanPlay != 1) {
                showError(false, "抱歉,我们无法打开此文件");
                return false;
            }
        } else {
            if (!TextUtils.isEmpty(pictureDetail.previewTip)) {
                showError(true, pictureDetail.previewTip);
                return false;
            }
        }
        return true;
    }

    /**
     * From Android M on, overlay permission is required; without it a prompt opens the settings
     * page with request code 1001, which onActivityResult uses to retry. With permission, the
     * player and detail go to FloatPlayerManager and this screen finishes, and onDestroy keeps the
     * player while the manager reports it playing.
     */
    public void openFloatWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
            builder.setTitle("提示");
            builder.setMessage("为了能够正常使用画中画（小窗播放）功能，需要请求设置您的系统权限");
            builder.setConfirmText("去设置");
            builder.setShowCancel(true);
            builder.setCancelable(false);
            builder.setListener(new DialogCallback() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1001);
                }
                @Override
                public void onCancel(boolean isDefaultConfirm) {

                }
            });
            builder.create();
            return;
        }
        FloatPlayerManager manager = FloatPlayerManager.getInstance();
        manager.bind(player, pictureDetail, requestToken, fileMode7);
        manager.showFloat();
        finish();
    }

    /**
     * Asks the server for the video URL. Status 0 or 1 shows loading or transcoding and polls
     * again after 2000 ms. Status 2 stores the URL and calls playVideo, and any other status shows
     * the server's tip or a default error.
     */
    public void pollTranscodeStatus() {
        if (!isForeground()) return;
        // GETTING tells playVideo that a poll is running, so it waits instead of starting another.
        pictureDetail.getUrlState = GetDataState.GETTING;
        RequestController.INSTANCE.getVideoUrl(pictureDetail.quqiId, pictureDetail.nodeId, requestToken, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isFromCache) {
                // A response arriving in the background is dropped, which also ends the polling
                // loop.
                if (pictureDetail == null || !isForeground()) return;
                GetVideoUrlData data = (GetVideoUrlData) response.data;
                if (data.videoStatus == 1 || data.videoStatus == 0) {
                    // Set by dismissLoading during transcoding: this response is dropped and no
                    // further poll is scheduled, ending the loop.
                    if (skipTranscodePoll) {
                        skipTranscodePoll = false;
                        return;
                    }
                    if (data.videoStatus == 1) {
                        if (loadState != VideoLoadingState.TRANSCODE) {
                            loadState = VideoLoadingState.TRANSCODE;
                            AnalyticsUtil.logEvent(context, "playback_transcoding");
                        }
                    } else {
                        loadState = VideoLoadingState.LOADING;
                    }
                    showLoading();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollTranscodeStatus();
                        }
                    }, 2000);
                } else {
                    pictureDetail.getUrlState = GetDataState.SUCCESS;
                    if (data.videoStatus == 2) {
                        if (loadState==VideoLoadingState.TRANSCODE) {
                            AnalyticsUtil.logEvent(context, "playback_transcoding_success");
                        }
                        pictureDetail.isVideoCanPlay = 1;
                        pictureDetail.path = data.videoUrl;
                        playVideo();
                    } else {
                        showError(false, TextUtils.isEmpty(data.videoPlayTips) ? "转码失败" : data.videoPlayTips);
                        dismissLoading();
                    }
                }
            }
            @Override
            public void onFailed(int code, String message) {
                if (pictureDetail == null || !isForeground()) return;
                // Failures set SUCCESS so the state leaves GETTING.
                pictureDetail.getUrlState = GetDataState.SUCCESS;
                dismissLoading();
                showError(false, message);
            }
            @Override
            public void onException(Throwable t, String message) {
                if (pictureDetail == null || !isForeground()) return;
                pictureDetail.getUrlState = GetDataState.SUCCESS;
                dismissLoading();
                showError(false, message);
            }
        });
    }

    public void hideEndViews() {
        errMsgLayout.setVisibility(View.GONE);
        replayView.setVisibility(View.GONE);
        laterToNextLayout.setVisibility(View.GONE);
    }

    /**
     * Cancels the slow-transcode note and hides the loading panel; if transcoding, it asks the
     * polling loop to stop at its next response.
     */
    public void dismissLoading() {
        if (null != normalLayout && null != slowLoadingRunnable) {
            canUpdateLoadingMsg = true;
            // 取消慢加载检测机制
            normalLayout.removeCallbacks(slowLoadingRunnable);
        }
        if (null != loadingLayout) {
            loadingLayout.setVisibility(View.GONE);
            loadingIcon.clearAnimation();
            if (loadState == VideoLoadingState.TRANSCODE) {
                skipTranscodePoll = true;
            }
        }
    }

    /**
     * With isStarVip true, the message compares the size limits of vip type 4 and the user's vip
     * type. A vip 4 user whose file has previewTipType 1 gets the download button, and others get
     * the upgrade label. Otherwise feedback is offered, and the next button shows only if another
     * item follows.
     */
    public void showError(boolean isStarVip, String msg) {
        errMsgLayout.setVisibility(View.VISIBLE);
        errMsg.setText(msg);
        errButton.setVisibility(View.VISIBLE);
        if (isStarVip) {
            VipRightsConfig rightsConfig = SessionManager.getInstance().getVipRightsConfig();
            long star = VipRightsConfig.getRightByVip(rightsConfig, 4).videoSize;
            long member = VipRightsConfig.getRightByVip(rightsConfig, SessionManager.getInstance().getVipType()).videoSize;
            if (SessionManager.getInstance().getVipType() == 4 && pictureDetail != null
                    && pictureDetail.previewTipType == 1) {
                errMsg.setText(getResources().getString(R.string.unable_preview_because_too_larget_vip_1,
                        FileUtils.formatMemorySize(star), "视频"));
                errButton.setText("下载");
                AnalyticsUtil.logEventWithLabel(context, "video_play_more_member", "" + SessionManager.getInstance().getVipType());
                AnalyticsUtil.logEvent(context, "video_preview_larger_6g");
            } else {
                errMsg.setText(getResources().getString(R.string.unable_preview_because_not_star_vip_1,
                        FileUtils.formatMemorySize(member), FileUtils.formatMemorySize(star)));
                errButton.setText("提升上限");
                AnalyticsUtil.logEventWithLabel(context, "video_play_more_member", "" + SessionManager.getInstance().getVipType());
            }
        } else {
            errButton.setText("问题反馈");
            logPlayFail(msg);
        }
        if (null == mediaList || mediaList.size() <= mediaIndex + 1) {
            laterToNextLayout.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            return;
        }
        nextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only the current file's deletion matters. The index is set one before where play should
     * continue, because playNext increments first: deleting index 1 of 3 leaves index 0, so the
     * item that moved into position 1 plays. Deleting index 2 of 3 plays the new last item, and
     * with one item or none the screen finishes.
     */
    public void onMediaDeleted(long quqiId,long nodeId) {
        if (ActivityUtils.isActivityDestroyed(this)) return;
        if(this.quqiId == quqiId&&this.nodeId==nodeId) {
            if (null != mediaList && mediaList.size() > 1) {
                mediaList.remove(mediaIndex);
                if (mediaIndex >= mediaList.size()) {
                    mediaIndex = mediaIndex - 1;
                }
                mediaIndex = mediaIndex - 1;
                playNext();
            } else {
                finish();
            }
        }
    }

    @Override
    public void setCollected(boolean collected) {
        // Mirrors the collect flag as 1 or 0 so later DocDetail copies carry it.
        if (null != pictureDetail) pictureDetail.isCollect = collected ? 1 : 0;
    }

    // 加载中修改提示信息
    public void updateLoadingMsg(String msg) {
        // Ignored unless the loading panel is visible; null clears the text.
        if (null == loadingLayout || loadingLayout.getVisibility() != View.VISIBLE) return;
        if(msg==null) msg = "";
        loadingMsg.setText(msg);
    }

    /**
     * Hides the float window with id 10001 and finds the current file in the cached playlist; if
     * no entry matches, mediaIndex ends equal to the list size. A player kept by
     * FloatPlayerManager is reused and rebound to this view.
     */
    @Override
    protected void setupListeners(){
        FloatWindow.hideById(10001);
        AnalyticsUtil.logEventWithLabel(context, "video_play", "" + SessionManager.getInstance().getVipType());
        mediaList = MediaPreviewLauncher.getCachedVideos();
        mediaIndex = 0;
        for (SelectMedia media : mediaList) {
            if (media.getQuqiId() == quqiId && media.getNodeId() == nodeId) {
                fileSuffix = media.getOptExt();
                break;
            }
            ++mediaIndex;
        }
        // A fresh detail holds only the ids and title until loadDocument fills it.
        pictureDetail = new PictureDetail(quqiId, nodeId, dirName);

        toolbar.setLeftTitle(dirName + fileSuffix);
        if (canPlayVideo) {
            player = FloatPlayerManager.getInstance().getPlayer();
            if (player == null) {
                initPlayer();
            } else {
                player.setPlayerView(videoView);
                player.setVodListener(this);
            }
        } else {
            showToastRes(R.string.device_not_support_video);
        }
        // The Glide signature is the file version, so a new version loads a fresh cover instead of
        // the cached one.
        if (null != pictureDetail && !TextUtils.isEmpty(pictureDetail.screenShotUrl)) {
            GlideHelper.getGlideRequests(context)
                    .load(pictureDetail.screenShotUrl)
                    .signature(new ObjectKey(pictureDetail.version))
                    .into(coverImage);
        }
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 != null && e2 != null) {
                    // gestureDown is set by onDown, so only the first scroll event of a touch
                    // classifies it.
                    if (gestureDown) {
                        //开始一次手势操作
                        gestureTargetProgress = 0;
                        // Vertical when |dy| > 2|dx|: the left half of the screen controls
                        // brightness, the right half volume. Horizontal needs |dx| > 3|dy| and no
                        // loading, replay or error view; between those ratios the touch does
                        // nothing.
                        if (Math.abs(distanceY) > 2 * Math.abs(distanceX)) {
                            if (e1.getX() < (screenWidth / 2f)) {
                                gestureMode = GestureTag.BRIGHT;
                                showGestureOverlay(true, false);
                            } else {
                                gestureMode = GestureTag.VOLUME;
                                showGestureOverlay(true, true);
                            }
                        } else {
                            if (!isLoadingVisible() && replayView.getVisibility() != View.VISIBLE && errMsgLayout.getVisibility() != View.VISIBLE) {
                                if (Math.abs(distanceX) > 3 * Math.abs(distanceY)) {
                                    // 进度跳转
                                    progressBeforeGesture = progressBar.getProgress();
                                    gestureMode = GestureTag.PROGRESS;
                                    if (gesturePopup.getVisibility() != View.VISIBLE) {
                                        AnalyticsUtil.logEvent(context, "video_play_progress_slide");
                                        gesturePopup.setVisibility(View.VISIBLE);
                                        gestureProgress.setText(String.format(Locale.CHINA, "%02d:%02d", playProgress / 60, playProgress % 60));
                                        gestureDuration.setText(String.format(Locale.CHINA, "/%02d:%02d", pictureDetail.duration / 60, pictureDetail.duration % 60));
                                    }
                                }
                            }
                        }
                    }
                    if (gestureMode == GestureTag.BRIGHT) {
                        // 左侧滑动屏幕进行亮度调节
                        adjustBrightness(e1.getY(), e2.getY(), distanceX, distanceY);
                    } else if (gestureMode == GestureTag.VOLUME) {
                        // 右侧滑动屏幕进行音量调节
                        adjustVolume(e1.getY(), e2.getY(), distanceX, distanceY);
                    } else if (!isLoadingVisible() && gestureMode == GestureTag.PROGRESS) {
                        userSeeking = true;
                        // Twice the screen width spans the full bar: with screenWidth 1080 and a
                        // max of 600 s, a 540 px drag adds 150 s to the position before the swipe,
                        // then clamps to 0..max.
                        gestureTargetProgress = (e2.getX() - e1.getX()) * progressBar.getMax() / (screenWidth * 2) + progressBeforeGesture;
                        if (gestureTargetProgress > progressBar.getMax()) {
                            gestureTargetProgress = progressBar.getMax();
                        } else if (gestureTargetProgress < 0) {
                            gestureTargetProgress = 0;
                        }
                        progressBar.setProgress((int) gestureTargetProgress);
                        gestureProgress.setText(String.format(Locale.CHINA, "%02d:%02d", (int) gestureTargetProgress / 60, (int) gestureTargetProgress % 60));
                    }
                    // Cleared after the first event so later events keep the chosen mode.
                    gestureDown = false;
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            @Override
            public boolean onDown(MotionEvent e) {
                gestureDown = true;
                return super.onDown(e);
            }
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap pauses a playing video, stops a requested one and resumes a paused
                // one through the play button.
                if (!isLoadingVisible()&&player!=null) {
                    AnalyticsUtil.logEvent(context, "video_play_dclick");
                    if (playState==VideoState.PLAYING) {
                        player.pause();
                        playState = VideoState.PAUSE;
                        onPlaybackPaused();
                    }else if (playState==VideoState.STARTED) {
                        player.stopPlay(false);
                        playState = VideoState.STOP;
                        clearPendingHints();
                    }else if (playState==VideoState.PAUSE) {
                        playButton.performClick();
                    }
                    updatePlayButton();
                    return super.onDoubleTap(e);
                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return super.onDoubleTapEvent(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap toggles the control bar and toolbar together; showing them while
                // playing restarts the auto-hide.
                if(progressBarLayout.getVisibility()==View.VISIBLE){
                    progressBarLayout.setVisibility(View.GONE);
                    if (hideTimer != null) {
                        hideTimer.cancel();
                    }
                }
                else {
                    progressBarLayout.setVisibility(View.VISIBLE);
                    if (playState == VideoState.PLAYING) restartHideTimer();
                }
                setControlsVisible(progressBarLayout.getVisibility()==View.VISIBLE);
                return super.onSingleTapConfirmed(e);
            }
        });

        normalLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == null || event == null) return true;
                // On finger up, a progress swipe seeks and closes its popup, and any other swipe
                // closes the side panel. The event still goes to the detector afterwards, and
                // returning true consumes every touch.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //滑动隐藏
                    if (gestureMode == GestureTag.PROGRESS) {
                        seekToSeekBar();
                        gesturePopup.setVisibility(View.GONE);
                        laterToNextLayout.setVisibility(View.GONE);
                    } else {
                        showGestureOverlay(false, false);
                    }
                    gestureMode = GestureTag.NONE;
                }
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        fullScreenButtonAlt.setOnClickListener(this);
        floatButton.setOnClickListener(this);
        vipTag.setOnClickListener(this);
        errButton.setOnClickListener(this);
        replayView.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (null != progressText) {
                    progressText.setText(String.format(Locale.CHINA, "%02d:%02d", progress / 60, progress % 60));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userSeeking = true;
                AnalyticsUtil.logEvent(context, "video_play_progress_bar_slide");
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekToSeekBar();
            }
        });
        if (pictureDetail != null && pictureDetail.duration > 0) {
            progressBar.setMax(pictureDetail.duration);
            durationText.setText(String.format(Locale.CHINA, "%02d:%02d", pictureDetail.duration / 60, pictureDetail.duration % 60));
        }
        initHideTimer();
        rateText.setOnClickListener(this);
        toNextText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        findViewById(R.id.iv_play_list).setOnClickListener(this);

        // Created with the injected requestToken, so its requests use that token.
        previewController = DocPreviewPresenter.create(this, new DocPreviewPresenter2(this), requestToken);
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }
    /**
     * Fetches metadata for pictureDetail and copies it in, then checks playability and either
     * polls for a URL, when the server marks the file playable, or calls playVideo. isFirstPlay
     * false deletes the saved progress for this version.
     */
    public void loadDocument(boolean isFirstPlay) {
        if (null != mediaList && mediaList.size() > mediaIndex + 1) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's layout space when no next item exists.
            nextButton.setVisibility(View.INVISIBLE);
        }
        pictureDetail.setGetDocState(GetDataState.GETTING);
        // 设置文件加载中
        loadState = VideoLoadingState.LOADING;
        showLoading();
        RequestController.INSTANCE.getDoc(pictureDetail.quqiId, pictureDetail.nodeId, requestToken,true,
                new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isFromCache) {
                if (pictureDetail == null) return;
                DocDetail docDetail = (DocDetail)response.data;
                if (null == docDetail) return;
                EventBus.getDefault().post(new CodedResult<>(
                        509,
                        new DocNodeArgs(docDetail.quqiId, docDetail.parentId, docDetail.nodeId)
                ));
                if (docDetail.suffix != null) {
                    pictureDetail.suffix = docDetail.suffix.toLowerCase();
                    fileSuffix = "." + pictureDetail.suffix;
                }
                pictureDetail.chatGroupId = docDetail.chatGroupId;
                pictureDetail.chatToken = docDetail.chatToken;
                pictureDetail.pathToken = docDetail.pathToken;
                pictureDetail.size = docDetail.size;
                pictureDetail.title = docDetail.title;
                pictureDetail.isCollect = docDetail.isCollect;
                pictureDetail.fileType = docDetail.fileType;
                pictureDetail.parentId = docDetail.parentId;
                pictureDetail.isExist = true;
                pictureDetail.md5 = docDetail.md5;
                pictureDetail.isVideoCanPlay = docDetail.isVideoCanPlay;
                pictureDetail.screenShotUrl = docDetail.screenShotUrl;
                pictureDetail.version = docDetail.version;
                pictureDetail.updateTime = docDetail.updateTime;
                pictureDetail.lastEditorName = docDetail.lastEditorName;
                pictureDetail.previewTip = docDetail.previewTip;
                pictureDetail.previewTipType = docDetail.previewTipType;
                pictureDetail.setGetDocState(GetDataState.SUCCESS);
                toolbar.getRightIcon().setEnabled(pictureDetail.isExist);
                toolbar.setLeftTitle(dirName + fileSuffix);
                // Once per launch, writes the fetched suffix and size into the matching entry of
                // the cached playlist JSON, saving it back only if an entry matched.
                if (needUpdatePlayListSize) {
                    needUpdatePlayListSize = false;
                    String fileContent = DataCache.getInstance().getData("open_video_files_KEY");
                    List<SelectMedia> mediaList = MyAppAgent.getInstance().getGson().fromJson(
                            fileContent, new TypeToken<List<SelectMedia>>() {}.getType()
                    );
                    if (null != mediaList && mediaList.size() > 0) {
                        boolean isChanged = false;
                        for (SelectMedia selectMedia : mediaList) {
                            if (selectMedia.getQuqiId() == quqiId
                                    && selectMedia.getNodeId() == nodeId) {
                                selectMedia.setExt(pictureDetail.suffix);
                                selectMedia.setSize(pictureDetail.size);
                                isChanged = true;
                                break;
                            }
                        }
                        if (isChanged) {
                            DataCache.getInstance().saveData("open_video_files_KEY",
                                    MyAppAgent.getInstance().getGson().toJson(mediaList));
                        }
                    }
                }
                // Switching or retrying starts at 0: the saved record is deleted before the
                // prepare event can restore it.
                if (!isFirstPlay) {
                    VideoProgressStore.deleteProgress(quqiId, nodeId, pictureDetail.version);
                }
                if (coverImage != null && !ActivityUtils.isActivityDestroyed((Context) context)) {
                    coverImage.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(pictureDetail.screenShotUrl)) {
                        GlideHelper.getGlideRequests(context).load(pictureDetail.screenShotUrl)
                                .signature(new ObjectKey(pictureDetail.version)).into(coverImage);
                    } else {
                        coverImage.setImageResource(R.color.black_0);
                    }
                }
                if (!checkPlayable()) {
                    dismissLoading();
                    return;
                }
                // isVideoCanPlay 1 needs a URL from the server; other values go straight to
                // playVideo, which plays a cached file or shows the preview error.
                if (pictureDetail.isVideoCanPlay == 1) {
                    pollTranscodeStatus();
                } else {
                    playVideo();
                }
            }
            @Override
            public void onFailed(int code, String message) {
                if (pictureDetail == null) return;
                pictureDetail.isExist = false;
                // FAILED makes the next playVideo fetch the metadata again.
                pictureDetail.setGetDocState(GetDataState.FAILED);
                dismissLoading();
                showToast(message);
            }
            @Override
            public void onException(Throwable t, String message) {
                if (pictureDetail == null) return;
                pictureDetail.isExist = false;
                pictureDetail.setGetDocState(GetDataState.FAILED);
                dismissLoading();
            }
        });
    }

    /**
     * Only a running player is paused and may resume on return. Otherwise a paused state (3) stays
     * paused and any other state becomes stopped (4), with no resume.
     */
    public void pausePlayback(boolean resumeOnReturn) {
        if (player == null) return;
        if (player.isPlaying()) {
            player.pause();
            playState = VideoState.PAUSE;
            this.resumeOnReturn = resumeOnReturn;
        } else {
            if (playState != VideoState.PAUSE) playState = VideoState.STOP;
            this.resumeOnReturn = false;
        }
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        // Lets the screen sleep; the hide timer was stopped above, so the controls stay as they
        // are.
        normalLayout.setKeepScreenOn(false);
    }

    private void onPlaybackPaused() {}

    /**
     * Writes the app-wide consent flag read by confirmThenRun and by code 11001, except while
     * confirmThenRun is calling back without a dialog.
     */
    public void setMobileDataConfirmed(boolean enabled) {
        if (confirmedWithoutPrompt) return;
        LaunchState.getInstance().mobileDataConfirmed = enabled;
    }

    public void setForeground(boolean flag) {
        isForeground = flag;
    }

    /**
     * Shows or hides the toolbar and the control bar together.
     */
    public void setControlsVisible(boolean visible) {
        if (visible) {
            toolbar.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 控制音量
     */
    public void adjustVolume(float y1, float y2, float distanceX, float distanceY) {
        // The start volume is captured once per swipe and reset to -1 when the side panel hides.
        if (startVolume == -1) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0) startVolume = 0;
        }
        // 70% of the screen height spans the full range: with maxVolume 15 and screenHeight 2000,
        // a 700 px upward swipe adds 7 (7.5 truncated), then clamps to 0..max.
        int streamVolume = (int) (((y1 - y2) * maxVolume) / (screenHeight * 0.7)) + startVolume;
        if (streamVolume > maxVolume) {
            streamVolume = maxVolume;
        } else if (streamVolume < 0) {
            streamVolume = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, AudioManager.FLAG_PLAY_SOUND);
        int percentage = (int) (streamVolume / Float.valueOf(maxVolume) * 100);
        volumeProgress.setProgress(percentage);
    }

    /**
     * 修改亮度
     */
    public void adjustBrightness(float y1, float y2, float distanceX, float distanceY) {
        if (brightness < 0) {
            brightness = getWindow().getAttributes().screenBrightness;
            // A negative window brightness means the system value is in use, so 0.5 is taken as
            // the start.
            if (brightness <= 0) brightness = 0.5f;
            if (brightness < 0.01f) {
                brightness = 0.01f;
            }
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        int y = (int) y2;
        // Same 70% scale: a 700 px upward swipe on a 2000 px screen adds 0.5, clamped to 0.01..1.
        attributes.screenBrightness = (float) (brightness + (y1 - y) / (screenHeight * 0.7));
        if (attributes.screenBrightness > 1) {
            attributes.screenBrightness = 1;
        } else if (attributes.screenBrightness < 0.01f) {
            attributes.screenBrightness = 0.01f;
        }
        getWindow().setAttributes(attributes);
        int percentage = (int) (attributes.screenBrightness * 100);
        volumeProgress.setProgress(percentage);
    }

    /**
     * 手势改变的侧面板
     */
    public void showGestureOverlay(boolean isShow, boolean isVolume) {
        // Shows the side panel with the current level. For brightness it also refreshes the
        // starting value; if the window value is negative there, adjustBrightness falls back to
        // 0.5.
        if (isShow) {
            if (volumeDialog.getVisibility() == View.GONE) {
                volumeDialog.setVisibility(View.VISIBLE);
            }
            float volume;
            if (isVolume) {
                AnalyticsUtil.logEvent(context, "video_play_volume_slide");
                volumeIcon.setImageResource(R.drawable.iv_video_volume_icon);
                volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
            } else {
                AnalyticsUtil.logEvent(context, "video_play_brightness_slide");
                volumeIcon.setImageResource(R.drawable.iv_video_brightness_icon);
                volume = brightness = getWindow().getAttributes().screenBrightness;
            }
            int percentage = (int) (volume * 100.0F);
            volumeProgress.setProgress(percentage);
        } else {
            // Reset so the next volume swipe starts from the live volume.
            startVolume = -1;
            volumeDialog.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to another item: it disables play and float until the new stream begins and resets
     * the presenter, detail, title and bar to 00:00. It then stops the player and loads the
     * metadata with saved progress discarded; a null item only shows the last-item toast.
     */
    public void playMedia(SelectMedia media) {
        AnalyticsUtil.logEventWithLabel(context, "video_play", "" + SessionManager.getInstance().getVipType());
        if(floatButton!=null) ViewUtils.disable(floatButton);
        if(playButton!=null) ViewUtils.disable(playButton);
        hideEndViews();
        if (null != media) {
            if (null != previewController) previewController.reset();
            quqiId = media.getQuqiId();
            nodeId = media.getNodeId();
            dirName = media.getTitle();
            pictureDetail = new PictureDetail(quqiId, nodeId, dirName);
            fileSuffix = media.getOptExt();
            toolbar.setLeftTitle(dirName + fileSuffix);
            if (player != null) {
                player.stopPlay(true);
                playState = VideoState.STOP;
            }
            if (progressBar != null) {
                progressBar.setProgress(0);
                progressBar.setMax(0);
                playProgress = 0;
                progressText.setText(String.format(Locale.CHINA, "%02d:%02d", 0, 0));
                durationText.setText(String.format(Locale.CHINA, "%02d:%02d", 0, 0));
            }
            loadDocument(false);
            lockOrientation();
        } else {
            showToast("已经是最后一个了");
        }
    }
    /**
     * Looks up a downloaded copy by the key quqiId_treeId_nodeId_version, for example 5_1_42_3; a
     * path that no longer points to a file is removed from the cache and null is returned.
     */
    public String getCachedPath(PictureDetail pic) {
        if (pic == null) return null;
        String path = DataCache.getInstance().getData(
                pic.quqiId + "_" + pic.treeId + "_" + pic.nodeId + "_" + pic.version
        );
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) return path;
            DataCache.getInstance().removeData(
                    pic.quqiId + "_" + pic.treeId + "_" + pic.nodeId + "_" + pic.version
            );
        }
        return null;
    }

    public void updateNetSpeed(long speed) {
        // Only while buffering, so loading and transcoding messages are not overwritten by speeds.
        if (null != pictureDetail && loadState == VideoLoadingState.BUFFERING && !isFinishing()) {
            updateLoadingMsg(AppUtils.formatSpeed(speed));
        }
    }

    /**
     * Runs callback.onConfirm directly for local files, or when mobile data is not in use or
     * already allowed. Without a network it shows a toast and calls nothing, and otherwise it
     * opens a consent dialog whose buttons call the callback.
     */
    public void confirmThenRun(final DialogCallback callback) {
        if (isLocalFile && callback != null) {
            // The flag brackets the direct call, so setMobileDataConfirmed(true) inside the
            // callback leaves the global consent unchanged.
            confirmedWithoutPrompt = true;
            callback.onConfirm();
            confirmedWithoutPrompt = false;
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToastRes(R.string.no_network);
            return;
        }
        if (!LaunchState.getInstance().mobileDataConfirmed && NetworkUtil.getNetworkType(context) == TransferConstant.NET_WORK_STATE_MOBILE) {
            // A dialog already showing absorbs this request, and its callback is not replaced.
            if (mobileDataDialog != null && mobileDataDialog.isShowing()) return;
            CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
            builder.setTitle("提示");
            builder.setMessage("当前非wifi环境，继续播放视频需耗费流量");
            builder.setCancelText("暂停播放");
            builder.setConfirmText("继续播放");
            builder.setListener(callback);
            mobileDataDialog = builder.create();
        } else {
            if (callback != null) {
                confirmedWithoutPrompt = true;
                callback.onConfirm();
                confirmedWithoutPrompt = false;
            }
        }
    }

    /**
     * Keeps the current suffix after the new name; an empty name is ignored.
     */
    @Override
    public void onRenamed(long quqiId, long nodeId,String newName) {
        if (!TextUtils.isEmpty(newName)) {
            toolbar.setLeftTitle(newName + fileSuffix);
        }
    }

    public void clearPendingHints() {}

}
