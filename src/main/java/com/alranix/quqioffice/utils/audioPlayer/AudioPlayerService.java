/*
 * Runs a foreground Android service that plays a playlist of audio files through one
 * IjkMediaPlayer. The playlist is JSON read from DataCache. For each item, `fetchDocDetail`
 * requests the file detail over HTTP, then `prepareSource` feeds the player a cached local file or
 * the remote path with session headers. The `InitState` values track each item through detail
 * loading, preparation and readiness. A `play()` that arrives before readiness sets `pendingPlay`,
 * so `onPrepared` starts playback and restores the saved position. Control arrives through
 * `PlayerBinder`, notification broadcasts handled by `AudioReceiver`, and EventBus codes, and
 * every outcome is fanned out to listeners through `PlayerEventDispatcher`.
 */
package com.alranix.quqioffice.utils.audioPlayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.broadcast.NetworkChangeReceiver;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.event.DocNodeArgs;
import com.alranix.quqioffice.event.FileEntry;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.core.HttpController;
import com.alranix.quqioffice.http.core.HttpTracker;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.NetworkUtil;
import com.alranix.quqioffice.floatwindow.FloatWindow;
import com.alranix.quqioffice.model.AudioDesc;
import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.SelectMedia;
import com.alranix.quqioffice.utils.audioPlayer.listener.PlayerEventDispatcher;
import com.alranix.quqioffice.utils.audioPlayer.listener.PlayerListener;
import com.alranix.quqioffice.utils.audioPlayer.progress.PlayProgressStore;
import com.tencent.ijk.media.player.IMediaPlayer;
import com.tencent.ijk.media.player.IjkMediaPlayer;

import app.util2.CountdownTimer;
import app.util2.LogUtils;
import file.type.FileTypeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Owns the player, the playlist and the playback state; every callback here is expected on the
 * main thread, since the Handler and the EventBus subscriber both use it.
 */
public class AudioPlayerService extends Service {

    /**
     * Source-only int constants for `state`. An item moves UN_INIT (no detail) → GETTING_DATA
     * (request in flight) → UN_PREPARE (detail loaded, no data source) → PREPARE_ING (prepareAsync
     * called) → PREPARED.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    public @interface InitState {
        int UN_INIT = -1;
        int GETTING_DATA = 0;
        int UN_PREPARE = 1;
        int PREPARE_ING = 2;
        int PREPARED = 3;
    }

    /**
     * Detail of the item being played, set by a successful getDoc; `stopPlayback` nulls it, and
     * both `prepareSource` and `loadAudioDesc` do nothing while it is null.
     */
    private DocDetail currentDoc;
    /**
     * Playlist entry chosen by `fetchDocDetail`; asynchronous callbacks compare their captured ids
     * against it to drop results for an item already switched away from.
     */
    private SelectMedia currentMedia;
    /**
     * Built once on first use, so the cookie and client type in effect at that moment are reused
     * for every later remote request.
     */
    private Map<String, String> headers;
    /**
     * 音频列表
     */
    private List<SelectMedia> playlist;
    /**
     * 当前播放器的下标，根据列表长度 循环下标
     */
    private int currentIndex = 0;
    /**
     * 应用内播放器
     */
    private IjkMediaPlayer mediaPlayer;
    /**
     * One of LoopMode.LIST, SINGLE or RANDOM, read from AppPreferences at creation and written
     * back by `toggleLoopMode`.
     */
    private int loopMode;
    /**
     * Only forwarded as the "fileMode" extra when the notification opens the player screen.
     */
    private int fileMode;
    /**
     * Handle of the latest getDoc request, cancelled when a new fetch starts so a slow earlier
     * response cannot compete.
     */
    private HttpTracker requestTracker;
    private Handler handler;
    /**
     * Non-null exactly while periodic progress updates are scheduled; `startProgressUpdates` uses
     * it as its already-running guard.
     */
    private Runnable progressRunnable;
    /**
     * Track length in milliseconds: zeroed by `prepare`, set in `onPrepared`, and replaced by a
     * positive metadata duration from `loadAudioDesc`.
     */
    private long duration;
    private PlayerEventDispatcher callbackHub;
    private AudioReceiver audioReceiver;
    /**
     * Text shown for errorState 4 (detail request failed); replayed by `syncPlayback`.
     */
    private String errorMessage;
    /**
     * Title and author read from the file metadata, kept so `syncPlayback` can resend them to a
     * newly attached screen.
     */
    private String author;
    private String title;
    /**
     * 短时间内连续点击时，只操作一次
     */
    private long lastActionTime;
    public NetworkChangeReceiver networkReceiver;
    /**
     * Countdown started by `startSleepTimer`; when it reaches zero playback is paused.
     */
    private CountdownTimer sleepTimer;
    private int sleepMinutes = 0;
    private long sleepRemaining = 0;
    /**
     * DataCache key of the playlist JSON; the entry is rewritten on token, rename and removal
     * changes and deleted in `onDestroy`.
     */
    private static final String KEY_PLAY_LIST = "open_audio_files_KEY";
    private Runnable autoNextRunnable;
    /**
     * Each scheduled auto-advance increments this; advancing stops once it reaches the playlist
     * size, so a list of all-failing items is not cycled forever.
     */
    private int autoNextCount = 0; // 自动播下一首已重试次数，用户操作时重置
    /**
     * True between MEDIA_INFO_BUFFERING_START and BUFFERING_END; seeks requested meanwhile are
     * queued in `pendingSeek`.
     */
    private boolean buffering;
    /**
     * Queued seek target in milliseconds, or -1 when none; while set, progress dispatches are
     * suspended so a dragged position is not overwritten.
     */
    private long pendingSeek = -1;
    private boolean pendingPlay = false; // prepare 过程中用户点了播放，就绪后自动开播
    private boolean resumeOnPrepare = false; // prepare 后按断点续播

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder for each bind; every binder forwards to this same service instance.
        return new PlayerBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        loopMode = AppPreferences.getInstance().getAudioLoopMode();
        callbackHub = new PlayerEventDispatcher();
        audioReceiver = new AudioReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioPlayerConstants.OPERATION_ACTION);
        registerReceiver(audioReceiver, intentFilter);

        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);

        // Created on the main thread in `onCreate`, so progress ticks, auto-advance and the sleep
        // timer all run on the main looper.
        handler = new Handler();

        Notification notification = AudioNotificationHelper.showNotification(this);
        startForeground(AudioPlayerConstants.NOTIFICATION_ID, notification);

        // `initPlayer` also sets `resumeOnPrepare`, so the first item played after creation
        // resumes from its saved position.
        initPlayer();
    }

    private int state = InitState.UN_INIT;
    /**
     * Last error shown to listeners: -1 none, 0 data-source or -10000 player error, 1 preview tip
     * present, 2 no network, 3 other player error, 4 detail request failed with `errorMessage`.
     */
    private int errorState = -1;

    public void setState(int newState) {
        this.state = newState;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        AudioNotificationHelper.release();
        stopPlayback();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioReceiver != null) {
            unregisterReceiver(audioReceiver);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        stopForeground(true);
        cancelSleepTimer();

        if (callbackHub != null) {
            callbackHub.release();
        }
        // Dropping the cached playlist means a later service instance starts with no list until
        // one is stored again.
        DataCache.getInstance().removeData(KEY_PLAY_LIST);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult result) {
        if (result == null) return;
        switch (result.code) {
            case 207:
                FileEntry entry = (FileEntry) result.data;
                if (entry == null) return;
                // The FileEntry's file name carries the node id and is parsed as a long, so a
                // non-numeric name throws NumberFormatException. `removeMedia` returns true when
                // the list had one item or fewer, and that case closes floating window 10001.
                if (removeMedia(entry.getFileId(), Long.parseLong(entry.getFileName()))) {
                    // 列表只剩一项或为空时，关闭浮窗
                    FloatWindow.destroyById(10001);
                    if (callbackHub != null) callbackHub.dispatchReset();
                }
                break;
            case 7000:
                pause();
                break;
            case 7001:
                play();
                break;
            case 7002:
                toggleLoopMode();
                break;
            case 7003:
                updateToken((String) result.data);
                break;
            case 1000001:
                if (callbackHub != null) callbackHub.clearAll();
                stopSelf();
                break;
            case 11000:
            case 11001:
                LogUtils.log("onMessageEvent: network valid");
                // Only errorState 2 is retried here; other errors wait for user action or
                // auto-advance.
                if (errorState == 2) {
                    errorState = -1;
                    if (callbackHub != null)callbackHub.reportErrorCode(-1);
                    play();
                }
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private boolean isNotCurrent(long quqiId, long fileNodeId) {
        // Dereferences `currentMedia` without a null check, so callers must only reach it after
        // `fetchDocDetail` has set an item.
        return quqiId != currentMedia.getQuqiId() || fileNodeId != currentMedia.getNodeId();
    }

    private int indexOfCurrent() {
        // Matches by both ids rather than by object, because `loadPlaylist` builds new objects. It
        // returns 0 when nothing matches, so a missing current item falls back to the first entry.
        if (playlist == null || currentMedia == null) return 0;
        for (int i = 0; i < playlist.size(); i++) {
            SelectMedia m = playlist.get(i);
            if (m.getQuqiId() == currentMedia.getQuqiId() && m.getNodeId() == currentMedia.getNodeId()) return i;
        }
        return 0;
    }

    private void fetchDocDetail() {
        // Loads the detail for `playlist[currentIndex]`. On success it moves to UN_PREPARE and
        // immediately starts metadata reading and source preparation. A failure response sets
        // error 4 and schedules an auto-advance. An exception sets error 2 when offline, otherwise
        // error 4, and does not auto-advance.
        LogUtils.log("getData: ------getData");
        if (requestTracker != null) {
            // 上一次的信息有可能未获取到，没有进入 prepared，这里需要把网络请求取消
            HttpController.INSTANCE.cancelRequest(requestTracker);
        }
        // GETTING_DATA is set even for an empty list; `play()` then only records `pendingPlay`
        // until a later prepare.
        setState(InitState.GETTING_DATA);
        if (playlist == null || playlist.size() == 0) {
            return;
        }
        // Clamps a stale index, for example index 3 on a 3-item list becomes 0.
        if (playlist.size() <= currentIndex) currentIndex = 0;
        currentMedia = playlist.get(currentIndex);
        if (callbackHub != null) {
            callbackHub.dispatchMediaChanged(currentIndex, currentMedia);
            AudioNotificationHelper.setTrackName(currentMedia.getTitle());
        }
        // The ids are captured so each callback can tell whether the user has moved to another
        // item since the request was made.
        final long quqiId = currentMedia.getQuqiId();
        final long fileNodeId = currentMedia.getNodeId();
        requestTracker = RequestController.INSTANCE.getDoc(quqiId, fileNodeId, currentMedia.getToken(), true, new HttpCallback() {

            @Override
            public void onSuccess(ESResponse res, boolean cache) {
                if (isNotCurrent(quqiId, fileNodeId)) return;
                currentDoc = (DocDetail) res.data;
                // With a null detail nothing advances and the state stays GETTING_DATA, so a
                // pending play waits.
                if (currentDoc != null) {
                    // Posts code 509 with the quqi, parent and node ids of the loaded file for
                    // other EventBus subscribers.
                    EventBus.getDefault().post(new CodedResult<>(509, new DocNodeArgs(currentDoc.quqiId, currentDoc.parentId, currentDoc.nodeId)));
                    if (callbackHub != null) {
                        callbackHub.dispatchDocLoaded(currentDoc);
                    }
                    setState(InitState.UN_PREPARE);
                    loadAudioDesc();
                    prepareSource();
                }
            }

            @Override
            public void onFailed(int i, String s) {
                if (isNotCurrent(quqiId, fileNodeId)) return;
                setState(InitState.UN_INIT);
                errorState = 4;
                errorMessage = s;
                if (callbackHub != null) {
                    if (currentMedia != null) {
                        // A minimal DocDetail built from the playlist entry lets screens still
                        // show the title when the request fails.
                        callbackHub.dispatchDocLoaded(new DocDetail(currentMedia.getQuqiId(), currentMedia.getNodeId(), currentMedia.getTitle()));
                    }
                    callbackHub.reportErrorMessage(s);
                }
                scheduleAutoNext();
            }

            @Override
            public void onException(Throwable throwable, String s) {
                if (isNotCurrent(quqiId, fileNodeId)) return;
                setState(InitState.UN_INIT);
                // Offline failures get code 2 so the network-restored event (11000/11001) can call
                // `play()` again.
                if (!NetworkUtil.isNetworkAvailable(AudioPlayerService.this)) {
                    errorState = 2;
                } else {
                    errorState = 4;
                    errorMessage = TextUtils.isEmpty(s) ? "获取文件信息失败" : s;
                }
                if (callbackHub != null) {
                    if (currentMedia != null) {
                        callbackHub.dispatchDocLoaded(new DocDetail(currentMedia.getQuqiId(), currentMedia.getNodeId(), currentMedia.getTitle()));
                    }
                    if (errorState == 4) {
                        callbackHub.reportErrorMessage(errorMessage);
                    } else {
                        callbackHub.reportErrorCode(errorState);
                    }
                }
            }
        });
    }

    private Map<String, String> getHeaders() {
        if (headers == null) {
            headers = new HashMap<>();
            headers.put("Cookie", SessionManager.getInstance().getCookie());
            headers.put("CLIENT-TYPE", SessionManager.getInstance().getUserAgent());
        }
        return headers;
    }

    private void startProgressUpdates() {
        // Ticks once per second and sends a percentage plus the raw position, for example 45000 ms
        // of 180000 gives 25.
        if (handler == null) {
            return;
        }
        // The guard prevents stacking a second runnable when `play()` is called repeatedly.
        if (progressRunnable != null) {
            return;
        }
        // 定时更新进度条
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == null) return;
                if (pendingSeek > -1L) {// seek 未就绪时不覆盖拖拽中的进度
                    handler.postDelayed(progressRunnable, 1000);
                    return;
                }
                callbackHub.dispatchPosition((int) ((float) mediaPlayer.getCurrentPosition() / duration * 100), mediaPlayer.getCurrentPosition());//更新进度条
                handler.postDelayed(progressRunnable, 1000);//延迟一秒更新进度条
            }
        };
        handler.postDelayed(progressRunnable, 1000);
    }

    private void stopProgressUpdates() {
        // Clearing the field lets the next `startProgressUpdates` create a fresh runnable.
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(progressRunnable);
        progressRunnable = null;
    }

    /**
     * 读取播放列表
     */
    public void loadPlaylist() {
        // Replaces the list with freshly deserialized objects, which discards any shuffle and
        // resets identity; a missing cache entry yields a null playlist.
        String listJson = DataCache.getInstance().getData(KEY_PLAY_LIST);
        playlist = MyAppAgent.getInstance().getGson().fromJson(listJson, new TypeToken<List<SelectMedia>>() {
        }.getType());
    }

    /**
     * 初始化播放模式
     */
    public void initLoopMode() {
        // Reloads the stored list and shuffles it in place when the saved mode is RANDOM, then
        // tells listeners the mode.
        loadPlaylist();
        LogUtils.log("initLoopMode: loopMode = " + loopMode);
        if (loopMode == LoopMode.RANDOM) {
            if (playlist != null) {
                Collections.shuffle(playlist);
            }
        }
        if (callbackHub != null) callbackHub.dispatchLoopModeChanged(loopMode);
    }

    /**
     * 创建播放器并注册各项回调
     */
    public void initPlayer() {
        // Creates the single player, enabling tempo changes (soundtouch), fast seeking and a 10 KB
        // probe size, and wires the prepared, info, error and completion callbacks that drive the
        // state machine.
        resumeOnPrepare = true;
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //变速播放
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
        // 开启 fastseek
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "fastseek");
        // 减小探测数据量，加快就绪
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10 * 1024);
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // Duration is taken from the player here and may later be replaced by the metadata
                // value from `loadAudioDesc`.
                duration = iMediaPlayer.getDuration();
                if (callbackHub != null && mediaPlayer != null) callbackHub.dispatchPrepared(duration);
                setState(InitState.PREPARED);
                AudioNotificationHelper.setControlsEnabled(true);
                // Playback starts only if someone asked to play while preparing; otherwise the
                // item stays PREPARED at position 0 and `resumeOnPrepare` is kept for a later
                // prepare.
                if (pendingPlay) {
                    pendingPlay = false;
                    play();
                    // 从上次的断点继续播放
                    if (mediaPlayer != null) {
                        // Resume check: with duration 200000, a saved 60000 seeks there, while a
                        // saved 199500 (≥ 199000) is deleted and playback starts at 0. When
                        // resuming is off, the stored breakpoint is deleted.
                        if (resumeOnPrepare && mediaPlayer.getCurrentPosition() == 0) {
                            long savedPos = PlayProgressStore.load(currentMedia);
                            if (savedPos >= duration - 1000) {
                                PlayProgressStore.delete(currentMedia); // 接近结尾，清除避免下次还从结尾开始
                            } else {
                                mediaPlayer.seekTo(savedPos);
                            }
                        } else {
                            PlayProgressStore.delete(currentMedia); // 不续播时清除断点
                        }
                        // After the first prepared start this is false, so items reached later by
                        // next or previous start from 0 and lose their breakpoint, until
                        // `onError`, `initPlayer` or `playTarget` sets it again.
                        resumeOnPrepare = false;
                    }
                }
            }
        });
        mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                LogUtils.log("onInfo: waht = " + what + " -- extra = " + extra);
                switch (what) {
                    // While buffering, seeks are queued instead of issued (see `seekWhenReady`).
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START://缓冲开始
                        buffering = true;
                        if (callbackHub != null) callbackHub.dispatchBufferingChanged(1);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束
                        buffering = false;
                        // A queued seek is performed as buffering ends; in that case the
                        // buffering-ended notice (0) is not dispatched.
                        if (pendingSeek > -1L) {
                            iMediaPlayer.seekTo(pendingSeek);// 缓冲完毕，执行排队的 seek
                            pendingSeek = -1L;
                        } else {
                            if (callbackHub != null) callbackHub.dispatchBufferingChanged(0);
                        }
                        break;
                }
                return false;
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int errorType, int errorCode) {
                LogUtils.log("onError: what = " + errorType + " -- extra = " + errorCode);
                resumeOnPrepare = true;
                pause();
                mediaPlayer.stop();
                mediaPlayer.reset();
                if (state != InitState.UN_INIT && state != InitState.GETTING_DATA)setState(InitState.UN_PREPARE);
                //没有网络
                if (!NetworkUtil.isNetworkAvailable(AudioPlayerService.this)) {
                    errorState = 2;
                    if (callbackHub != null) callbackHub.reportErrorCode(errorState);
                } else {
                    // Error type -10000 maps to code 0, every other type to 3, and both schedule a
                    // move to the next item.
                    errorState = errorType == -10000 ? 0 : 3;
                    if (callbackHub != null) callbackHub.reportErrorCode(errorState);
                    scheduleAutoNext();
                }
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // 只有真正播到结尾才播放下一个
                if (state != InitState.PREPARED || iMediaPlayer.getCurrentPosition() < duration - 1000) return;
                // The finished track's breakpoint is removed so it starts from the beginning next
                // time.
                PlayProgressStore.delete(currentMedia);
                lastActionTime = System.currentTimeMillis();
                // Passing false lets SINGLE mode replay the same track instead of advancing.
                playNext(false);
            }
        });
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        // Stops progress ticks first, even when there is no player.
        stopProgressUpdates();
        if (mediaPlayer == null) {
            return;
        }
        AudioNotificationHelper.updatePlayState(false);
        // 暂停前保存断点（未播完才需要保存）
        if (duration > 10000 && mediaPlayer.getCurrentPosition() < duration - 1000) {
            PlayProgressStore.save(currentMedia, mediaPlayer.getCurrentPosition());
        }
        mediaPlayer.pause();
        if (callbackHub != null) {
            callbackHub.dispatchPause();
        }
    }

    public void scheduleAutoNext() {
        // Replaces any pending advance, so repeated errors within a second collapse into one. With
        // 3 items the runnable advances on counts 1 and 2 and stops at 3, until `play()`
        // succeeding or a user action resets the count.
        if (handler == null) {
            handler = new Handler();
        }
        if (autoNextRunnable != null) {
            handler.removeCallbacks(autoNextRunnable);
        }
        autoNextRunnable = new Runnable() {
            @Override
            public void run() {
                autoNextCount ++;
                if (playlist == null || playlist.size() <= autoNextCount) return;
                lastActionTime = System.currentTimeMillis();
                playNext(true);
            }
        };
        handler.postDelayed(autoNextRunnable, 1000);
    }

    public void prepare() {
        // Zeroing duration keeps a previous track's length from being shown; `onPrepared` or
        // `loadAudioDesc` fills it in again.
        duration = 0; // 新的资源需要重新确定播放时长
        LogUtils.log("prepare: ---");
        if (mediaPlayer == null) return;
        // PREPARE_ING and PREPARED need no action; GETTING_DATA is not handled and is left to the
        // running request.
        switch (state) {
            case InitState.UN_INIT:
                fetchDocDetail();
                break;
            case InitState.UN_PREPARE:
                prepareSource();
                break;
            case InitState.PREPARE_ING:
                break;
            case InitState.PREPARED:
                break;
        }
    }

    public void prepareSource() {
        // Chooses the data source: a cached local audio file first, else the remote path with
        // cookie headers. It skips the remote path when a preview tip is present and there is no
        // cache entry. `start-on-prepared` is 0 so only `onPrepared` with `pendingPlay` starts
        // playback.
        if (currentDoc == null || mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        // 优先使用本地文件
        String localPath = DataCache.getInstance().getData(currentDoc.quqiId + "_" +
                currentDoc.treeId + "_" + currentDoc.nodeId + "_" + currentDoc.version);
        // The cache key is quqiId_treeId_nodeId_version, the same one `getLocalPath` uses, so a
        // new file version misses the old cache entry.
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists() && file.isFile() && FileTypeUtils.isAudioExtension(FileUtils.getFileExtension(localPath))) {
                try {
                    mediaPlayer.setDataSource(localPath);
                    mediaPlayer.prepareAsync();
                    setState(InitState.PREPARE_ING);
                    return;
                } catch (Exception e) {
                    if (e instanceof IOException) {
                        setState(InitState.UN_PREPARE);
                    }
                    e.printStackTrace();
                }
            } else {
                // A cache entry pointing at a missing or non-audio file is deleted, then the
                // remote path is tried.
                DataCache.getInstance().removeData(currentDoc.quqiId + "_" +
                        currentDoc.treeId + "_" + currentDoc.nodeId + "_" + currentDoc.version);
            }
        } else if (!TextUtils.isEmpty(currentDoc.previewTip)) {
            // 存在预览提示时无法播放，上报错误后自动切下一首
            setState(InitState.UN_PREPARE);
            if (callbackHub != null) {
                errorState = 1;
                callbackHub.reportErrorCode(1);
            }
            scheduleAutoNext();
            return;
        }
        // 本地文件没有或已删除，尝试使用网络路径
        try {
            // With an empty remote path nothing is set and the state stays UN_PREPARE without an
            // error report.
            if (!TextUtils.isEmpty(currentDoc.path)) {
                mediaPlayer.setDataSource(AudioPlayerService.this, Uri.parse(currentDoc.path), getHeaders());
                mediaPlayer.prepareAsync();
                setState(InitState.PREPARE_ING);
            }
        } catch (Exception e) {
            // Only IOException reports error 0; any exception still schedules an auto-advance.
            if (e instanceof IOException) {
                setState(InitState.UN_PREPARE);
                if (callbackHub != null) {
                    errorState = 0;
                    callbackHub.reportErrorCode(0);
                }
            }
            scheduleAutoNext();
            e.printStackTrace();
        }
    }

    /**
     * 播放上一首歌曲
     */
    public void playPrevious() {
        // Disables notification controls until the new item is prepared, and wraps from the first
        // item to the last. `stopPlayback` leaves UN_INIT, so `prepare` fetches the detail again
        // and `play` only marks `pendingPlay`.
        cancelAutoNext();
        if (playlist == null) return;
        AudioNotificationHelper.setControlsEnabled(false);
        stopPlayback();
        currentIndex--;
        //下标循环
        if (currentIndex < 0) {
            currentIndex = playlist.size() - 1;
        }
        prepare();
        play();
    }

    public void cancelAutoNext() {
        // Removes the callback but keeps the runnable object; `scheduleAutoNext` replaces it on
        // the next call.
        if (handler != null && autoNextRunnable != null) {
            handler.removeCallbacks(autoNextRunnable);
        }
    }

    public void play() {
        // Before PREPARED, this records `pendingPlay` and starts or waits for preparation; in
        // PREPARED it starts immediately, resets the auto-advance count and begins progress ticks.
        if (mediaPlayer == null) return;
        switch (state) {
            case InitState.UN_INIT:
                pendingPlay = true;
                prepare();
                break;
            case InitState.UN_PREPARE:
                pendingPlay = true;
                prepare();
                break;
            case InitState.GETTING_DATA:
            case InitState.PREPARE_ING:
                pendingPlay = true;// 等待就绪后播放
                break;
            case InitState.PREPARED:
                AudioNotificationHelper.updatePlayState(true);
                pendingPlay = false;
                autoNextCount = 0; // 正常播放，重置自动播下一首计数
                mediaPlayer.start();
                startProgressUpdates();
                if (callbackHub != null) {
                    callbackHub.dispatchStart();
                }
                break;
        }
    }

    public void stopPlayback() {
        // Saves the breakpoint before stop and reset, because reset discards the position. It
        // clears `currentDoc` and errors and returns to UN_INIT, so any following play must fetch
        // the detail again.
        stopProgressUpdates();
        if (mediaPlayer == null) return;
        // 停止前保存断点，下次从相同位置播放
        if (duration > 10000 && mediaPlayer.getCurrentPosition() < duration - 1000) {
            PlayProgressStore.save(currentMedia, mediaPlayer.getCurrentPosition());
        }
        AudioNotificationHelper.updatePlayState(false);
        mediaPlayer.stop();
        mediaPlayer.seekTo(0);
        if (callbackHub != null) callbackHub.dispatchPosition(0, 0);
        mediaPlayer.reset();
        currentDoc = null;
        errorState = -1;
        setState(InitState.UN_INIT);
        if (callbackHub != null) callbackHub.dispatchStop();
    }

    /**
     * 停止服务
     */
    public void shutdown() {
        stopSelf();
    }

    /**
     * 切换播放模式
     */
    public void toggleLoopMode() {
        // Cycles LIST → SINGLE → RANDOM → LIST. Leaving RANDOM reloads the stored order and
        // relocates the current item by ids. Entering RANDOM shuffles in place without updating
        // `currentIndex`, so the next track is whatever now follows that index. With no playlist,
        // the RANDOM step returns before saving or notifying.
        autoNextCount = 0;
        switch (loopMode) {
            case LoopMode.LIST:
                loopMode = LoopMode.SINGLE;
                loadPlaylist();
                if (playlist != null && currentIndex >= playlist.size()) {
                    currentIndex = 0;
                }
                break;
            case LoopMode.SINGLE:
                loopMode = LoopMode.RANDOM;
                if (playlist == null) return;
                Collections.shuffle(playlist);
                break;
            case LoopMode.RANDOM:
                loopMode = LoopMode.LIST;
                loadPlaylist();
                currentIndex = indexOfCurrent();
                if (playlist != null && currentIndex >= playlist.size()) {
                    currentIndex = 0;
                }
                break;
        }
        AppPreferences.getInstance().setAudioLoopMode(loopMode);// loopMode = 列表循环 -> 单曲循环 -> 随机播放 -> 列表循环
        if (callbackHub != null) callbackHub.dispatchLoopModeChanged(loopMode);
    }

    public class AudioReceiver extends BroadcastReceiver {
        /**
         * Handles notification buttons by the operation extra: 0 opens a screen for the current
         * item, 1 previous, 2 next, 3 toggle play/pause; any other value is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!AudioPlayerConstants.OPERATION_ACTION.equals(action)) {
                return;
            }
            int operation = intent.getIntExtra(AudioPlayerConstants.OPERATION_EXTRA, -1);
            switch (operation) {
                case 0:
                    if (currentMedia == null) return;
                    LaunchState.getInstance().enteredFromOutside = true;
                    Postcard openActivity;
                    // The route depends on launch state: the splash screen unless opened from a
                    // share; otherwise login when no account is set, main when login is not
                    // remembered, else the audio player page.
                    if (!LaunchState.getInstance().openedFromShare) {
                        openActivity = ARouter.getInstance().build("/app/splash");
                    } else {
                        if (!SessionManager.getInstance().isAccountSet()) {
                            openActivity = ARouter.getInstance().build("/app/loginPage");
                        } else if (!LaunchState.getInstance().rememberLogin) {
                            openActivity = ARouter.getInstance().build("/app/main");
                        } else {
                            openActivity = ARouter.getInstance().build("/app/audioPlayerPage");
                        }
                    }
                    openActivity
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .withLong("QUQI_ID", currentMedia.getQuqiId())
                            .withLong("NODE_ID", currentMedia.getNodeId())
                            .withString("DIR_NAME", currentMedia.getTitle())
                            .withString("REQUEST_TOKEN", currentMedia.getToken())
                            .withInt("fileMode", fileMode)
                            .navigation();
                    break;
                case 3:
                    if (mediaPlayer == null) return;
                    if (mediaPlayer.isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                    break;
                case 2:
                    autoNextCount = 0;
                    playNext(true);
                    break;
                case 1:
                    autoNextCount = 0;
                    playPrevious();
                    break;
            }
        }
    }

    private void startSleepTimer(int minutes) {
        // Zero minutes cancels the timer; any other value replaces a running timer. For example,
        // 30 counts down 1,800,000 ms in 1000 ms ticks, publishing each remaining value and
        // pausing when the tick reaches 0.
        if (handler == null) return;
        sleepMinutes = minutes;
        sleepRemaining = minutes * 60 * 1000;
        if (minutes == 0) {
            cancelSleepTimer();
        } else {
            if (sleepTimer != null) sleepTimer.cancelTick();
            (sleepTimer = new CountdownTimer(sleepMinutes * 60 * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    sleepRemaining = l;
                    if (callbackHub != null) callbackHub.dispatchSleepTimerTick(sleepRemaining);
                    if (l == 0) {
                        sleepMinutes = 0;
                        pause();
                    }
                }
            }).scheduleTick();
        }
    }

    public boolean shouldHandleTap() {
        // Accepts a tap only if more than 1000 ms have passed since the last accepted action, and
        // records the accepted time.
        long now = System.currentTimeMillis();
        if (now - lastActionTime > 1000) {
            lastActionTime = now;
            return true;
        }
        return false;
    }

    /**
     * 播放下一首歌曲
     * @param isAuto 为 false 表示由播放结束触发，单曲循环时重播当前曲目
     *
     */
    public void playNext(boolean isAuto) {
        // In SINGLE mode a natural completion seeks the same prepared track to 0 and plays it
        // again without reloading. Any other case stops the current item, advances the index with
        // wrap-around to 0 and reloads through `prepare`.
        cancelAutoNext();
        if (playlist == null) return;
        if (loopMode == LoopMode.SINGLE && !isAuto) {
            //单曲循环且由播放结束触发
            //重头开始放
            pause();
            // At completion the position is within the last second, so the preceding `pause` saves
            // no breakpoint.
            mediaPlayer.seekTo(0);
        } else {
            AudioNotificationHelper.setControlsEnabled(false);
            stopPlayback();
            currentIndex ++;
            if (playlist.size() <= currentIndex || currentIndex < 0) currentIndex = 0;
            prepare();
        }
        play();
    }

    @SuppressLint("CheckResult")
    public void loadAudioDesc() {
        if (currentDoc == null) {
            return;
        }
        final DocDetail doc = currentDoc;
        // The empty string only triggers the chain. RxJava 2 does not emit null from `map`, so a
        // stale item ends in the error consumer, which only prints the trace.
        Observable.just("")
                .map(new Function<String, AudioDesc>() {
                    @Override
                    public AudioDesc apply(String s) throws Exception {
                        if (isNotCurrent(doc.quqiId, doc.nodeId)) {
                            return null;
                        }
                        MediaMetadataRetriever retr = new MediaMetadataRetriever();
                        try {
                            String localPath = getLocalPath(doc);
                            //localPath 是本地路径，如果本地路径获取不到信息（文件不全、格式不对、没有本地文件等），尝试使用doc.path发起请求获取信息
                            try {
                                retr.setDataSource(localPath);    // 本地文件地址
                            } catch (Exception e) {
                                if (!TextUtils.isEmpty(doc.path)) retr.setDataSource(doc.path, getHeaders());    // doc.path 远程文件地址
                            }
                            AudioDesc desc = new AudioDesc();
                            desc.duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);    // 音频总长度
                            desc.title = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);    // 音频标题
                            desc.author = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);    // 音频作者
                            return desc;
                        } finally {
                            // Released in `finally` so the retriever is freed even when both data
                            // sources fail.
                            retr.release();    // 释放数据源
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AudioDesc>() {
                    @Override
                    public void accept(AudioDesc desc) throws Exception {
                        if (isNotCurrent(doc.quqiId, doc.nodeId)) {
                            return;
                        }
                        if (desc == null) {
                            return;
                        }
                        if (callbackHub != null) {
                            title = desc.title;// 更新标题、作者
                            author = desc.author;
                            int temp = 0;
                            if (!TextUtils.isEmpty(desc.duration)) {
                                temp = Integer.parseInt(desc.duration);
                            }
                            // The metadata duration overrides the player's value; empty metadata
                            // keeps the player's value.
                            if (temp > 0) duration = temp;
                            callbackHub.dispatchOpened(duration, desc.title, desc.author);
                            // Falls back to the document title when the metadata has no title.
                            AudioNotificationHelper.setTrackInfo(TextUtils.isEmpty(title) ? (currentDoc != null ? currentDoc.title : null) : title, author);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                    }
                });
    }

    public void updateToken(String token) {
        // Writes the token into every queued item and persists the list; `currentMedia` is set
        // separately because it may not be one of these objects after a reload.
        if (token == null || token.length() == 0) return;
        if (playlist == null)return;
        for (SelectMedia selectMedia : playlist) {
            selectMedia.setToken(token);
        }
        DataCache.getInstance().saveData(KEY_PLAY_LIST, MyAppAgent.getInstance().getGson().toJson(playlist));
        if (currentMedia != null) currentMedia.setToken(token);
    }

    public void playTarget(long quqiId, long nodeId) {
        // Finds the target by ids with resume enabled. If the target is absent the index ends
        // equal to the list size, and `fetchDocDetail` clamps it to 0. For example, with 3 items
        // and no match, the first item plays.
        cancelAutoNext();
        LogUtils.log("playTarget: ----");
        resumeOnPrepare = true;// 切换到指定音频后按断点续播
        currentIndex = 0;
        for (SelectMedia selectMedia : playlist) {
            if (selectMedia.getQuqiId() == quqiId && selectMedia.getNodeId() == nodeId) {
                break;
            } else {
                currentIndex++;
            }
        }
        setState(InitState.UN_INIT);
        stopPlayback();
        prepare();
        play();
    }

    public void cancelSleepTimer() {
        // Stops the ticks but leaves `sleepMinutes` and `sleepRemaining` at their last values.
        if (sleepTimer == null) return;
        sleepTimer.cancelTick();
    }

    /**
     * 如果目标音频就是当前播放的音频，只同步当前状态；否则切换播放目标音频
     */
    public void syncPlayback(long quqiId, long nodeId) {
        // Reloads the list, reshuffling it in RANDOM mode, and realigns the index by ids. A
        // different target starts via `playTarget`; the same one just replays the current doc,
        // metadata, position, mode, error and playing state to listeners.
        initLoopMode();
        currentIndex = indexOfCurrent();
        autoNextCount = 0;
        if (mediaPlayer == null) return;
        if (playlist == null || playlist.size() == 0) return;
        if (currentMedia == null || currentMedia.getQuqiId() != quqiId || currentMedia.getNodeId() != nodeId) {
            playTarget(quqiId, nodeId);
            return;
        }
        if (callbackHub != null) {
            callbackHub.dispatchDocLoaded(currentDoc);
            callbackHub.dispatchOpened(duration, title, author);
            callbackHub.dispatchPosition((int) ((float) mediaPlayer.getCurrentPosition() / duration * 100), mediaPlayer.getCurrentPosition());//更新进度条
            callbackHub.dispatchLoopModeChanged(loopMode);
            if (errorState != -1) callbackHub.dispatchError(errorState, errorMessage);
            if (mediaPlayer.isPlaying()) callbackHub.dispatchStart();
        }
    }

    /**
     * Client-facing API handed out by `onBind`; most calls forward to the service, and
     * previous/next are debounced through `shouldHandleTap`.
     */
    public class PlayerBinder extends Binder {

        public void play() {
            AudioPlayerService.this.play();
        }

        public void pause() {
            AudioPlayerService.this.pause();
        }

        public void previous() {
            if (!shouldHandleTap()) return;
            autoNextCount = 0;
            playPrevious();
        }

        public void next() {
            if (!shouldHandleTap()) return;
            autoNextCount = 0;
            playNext(true);
        }

        public int cycleLoopMode() {
            toggleLoopMode();
            return loopMode;
        }

        public void seekTo(long position) {
            // Both seek entry points share `seekWhenReady`, which queues the target while
            // buffering.
            seekWhenReady(position, true);
        }

        public void seekToPending(long position) {
            seekWhenReady(position, false);
        }

        public void seekWhenReady(long position, boolean immediate) {
            if (mediaPlayer == null) return;
            if (buffering) {
                // Only the latest queued target survives; the BUFFERING_END handler issues it.
                pendingSeek = position;// 正在缓冲时排队，缓冲结束后再 seek
            } else {
                pendingSeek = -1L;
                mediaPlayer.seekTo(position);
            }
        }

        public void setRate(float rate) {
            // Speed changes rely on the soundtouch option enabled in `initPlayer`.
            if (mediaPlayer != null) mediaPlayer.setRate(rate);
        }

        public void startSleepTimer(int minutes) {
            AudioPlayerService.this.startSleepTimer(minutes);
        }

        public int getSleepMinutes() {
            return sleepMinutes;
        }

        public long getSleepRemaining() {
            return sleepRemaining;
        }

        public long getDuration() {
            return duration;
        }

        public long getPosition() {
            return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
        }

        public float getRate() {
            return mediaPlayer == null ? 0 : mediaPlayer.getRate();
        }

        public int getLoopMode() {
            return loopMode;
        }

        public void playTarget(long quqiId, long nodeId) {
            autoNextCount = 0;
            AudioPlayerService.this.playTarget(quqiId, nodeId);
        }

        public void syncPlayback(long quqiId, long nodeId) {
            AudioPlayerService.this.syncPlayback(quqiId, nodeId);
        }

        public void addListener(PlayerListener listener) {
            AudioPlayerService.this.addListener(listener);
        }

        public void removeListener(PlayerListener listener) {
            AudioPlayerService.this.removeListener(listener);
        }

        public boolean removeMedia(long quqiId, long nodeId) {
            return AudioPlayerService.this.removeMedia(quqiId, nodeId);
        }

        public void renameMedia(long quqiId, long nodeId, String newTitle) {
            // 同步更新播放队列中的标题
            if (playlist == null) return;
            for (SelectMedia m : playlist) {
                if (m.getQuqiId() == quqiId && m.getNodeId() == nodeId) m.setTitle(newTitle);
            }
            // 如果当前播放的是被重命名的文件，同步更新当前文档标题
            if (currentDoc != null && currentDoc.quqiId == quqiId && currentDoc.nodeId == nodeId) {
                currentDoc.title = newTitle;
            }
            DataCache.getInstance().saveData(AudioPlayerService.KEY_PLAY_LIST, MyAppAgent.getInstance().getGson().toJson(playlist));
        }

        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }

    }

    public SelectMedia getCurrentMedia() {
        return currentMedia;
    }

    public void addListener(PlayerListener listener) {
        // Creates the dispatcher on demand, so a listener can be added even when none exists yet.
        if (listener == null) return;
        if (callbackHub == null) {
            callbackHub = new PlayerEventDispatcher();
        }
        callbackHub.addListener(listener);
    }

    public void removeListener(PlayerListener listener) {
        if (listener != null && callbackHub != null) {
            callbackHub.removeListener(listener);
        }
    }

    /**
     * 返回true表示列表不足两项，不做移除
     */
    public boolean removeMedia(long quqiId, long nodeId) {
        // Returns true without removing when the list has one item or fewer, and false otherwise,
        // including when the id is absent. For example, in [A,B,C] playing C (index 2), removing A
        // shifts the index to 1.
        if (playlist == null || playlist.size() <= 1) return true;
        SelectMedia target = null;
        for (SelectMedia item : playlist) {
            if (item.getQuqiId() == quqiId && item.getNodeId() == nodeId) {
                target = item;
                break;
            }
        }
        if (target == null) return false;
        int removedIndex = playlist.indexOf(target);
        playlist.remove(target);
        if (removedIndex < currentIndex) currentIndex--;
        DataCache.getInstance().saveData(KEY_PLAY_LIST, MyAppAgent.getInstance().getGson().toJson(playlist));
        // Compared by reference. When the playing item is removed, the index is lowered so
        // `playNext` lands on the item that followed it, for example removing B at index 1 of
        // [A,B,C] plays C.
        if (target == currentMedia) {
            // 当前播放项被删除，切到下一首
            currentIndex--;// playNext 会 +1
            autoNextCount = 0;
            playNext(true);
        }
        return false;
    }

    public @Nullable String getLocalPath(@Nullable DocDetail docDetail) {
        // Uses the same cache key as `prepareSource` and deletes entries whose file is gone;
        // unlike `prepareSource`, it does not check the extension.
        if (docDetail == null) return null;
        String path = DataCache.getInstance().getData(docDetail.quqiId + "_" +
                docDetail.treeId + "_" + docDetail.nodeId + "_" + docDetail.version);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                return path;
            } else {
                DataCache.getInstance().removeData(docDetail.quqiId + "_" +
                        docDetail.treeId + "_" + docDetail.nodeId + "_" + docDetail.version);
            }
        }
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes Android call `onRebind` for later binds instead of `onBind`.
        return true;
    }

}
