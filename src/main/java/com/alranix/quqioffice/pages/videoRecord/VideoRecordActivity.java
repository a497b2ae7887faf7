/*
 * Runs a camera screen that records video in pauseable parts through the Tencent UGC recorder and
 * hands the finished clip to the "/app/videoPreview" route. onStart requests camera and microphone
 * permission, and a grant starts the preview. The record button then starts, pauses or resumes
 * recording. Confirm stops it, and onRecordComplete passes a good result and the incoming route
 * extras on, then closes the screen. Click handlers, recorder callbacks and lifecycle methods
 * share the flags recording, paused, partRecording, cameraStarted and torchOn.
 */
package com.alranix.quqioffice.pages.videoRecord;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.docPreview.videoPlayer.floatWindow.FloatPlayerManager;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.floatwindow.FloatWindow;
import com.alranix.quqioffice.widget.ComposeRecordBtn;
import com.alranix.quqioffice.widget.RecordProgressView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import app.callback.DialogCallback;
import app.dialog.CommonDialog;
import app.util2.LogUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * The activity is its own recorder listener and click listener, so recorder callbacks and view
 * clicks land on the methods below.
 */
@Route(path = "/app/videoRecord")
public class VideoRecordActivity extends BaseActivity implements TXRecordCommon.ITXVideoRecordListener, View.OnClickListener {
    /**
     * Set by startCameraPreview or startRecording and set back to null in onDestroy.
     */
    private TXUGCRecord recorder;
    /**
     * True from a successful startRecording until stopRecording or a failed completion. Together
     * with paused it decides what back and record clicks do.
     */
    private boolean recording = false;
    private boolean cameraStarted = false;
    private ImageView confirmButton;
    private TXCloudVideoView previewView;
    private TextView progressTimeText;
    private ImageView deleteLastPartButton;
    private boolean paused = false;
    private boolean frontCamera = false;
    /**
     * Drives the two-tap delete: the first tap marks the last segment pending, the second deletes
     * it, and resuming resets it.
     */
    private boolean partRecording = false;
    /**
     * Time of the last accepted record-button click, used to drop clicks that come within 200 ms.
     */
    private long lastClickTime;
    private boolean torchOn = false;
    private ImageView torchButton;
    /**
     * The three ids are only logged and forwarded unchanged to the preview route.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;
    @Autowired(name = "TREE_ID")
    public long treeId;
    @Autowired(name = "PARENT_ID")
    public long parentId;
    /**
     * Sent to the recorder config and mapped to the preview's "resolution" extra.
     */
    @Autowired(name = "VIDEO_RECTOR_QUALITY")
    public int videoQuality = 1;
    /**
     * Multiplied by 1000 before it becomes the recorder's and progress view's maximum duration, so
     * an extra of 60 gives 60000.
     */
    @Autowired(name = "VIDEO_RECTOR_MAX_QUALITY")
    public int maxQuality = 60 * 1000;
    /**
     * In milliseconds. The confirm button stays disabled while under 5 seconds are recorded.
     */
    private int minDuration = 5 * 1000;

    private TXRecordCommon.TXRecordResult recordResult;
    /**
     * Total part duration, read before the parts are deleted so the preview still gets it.
     */
    private long recordDuration;
    private ComposeRecordBtn composeRecordBtn;
    private RecordProgressView progressView;
    private int homeOrientation = 1;
    private int renderRotation = 0;

    @Override
    protected void setupListeners() {

    }

    /**
     * Left empty: after the settings screen opened from the permission dialog returns, onStart
     * requests the permissions again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Not recording closes the screen. A paused recording is discarded and the screen closes. An
     * active recording is only paused, so leaving needs a second press. The fullscreen flag is
     * cleared in all three cases, even when the screen stays open.
     */
    private void handleBack() {
        if (!recording) {
            finish();
        } else if (paused) {
            if (recorder != null) {
                recorder.getPartsManager().deleteAllParts();
            }
            finish();
        } else {
            pauseRecording();
        }

        //退出全屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Ignored while a recording is actively running.
     */
    private void onDeleteLastPart() {
        if (recording && !paused) {
            return;
        }
        if (!partRecording) {
            partRecording = true;
            progressView.markPending();
        } else {
            partRecording = false;
            progressView.deleteLastSegment();
            recorder.getPartsManager().deleteLastPart();
            // The cast applies before the division, so the long duration is truncated to whole
            // seconds: 7500 ms gives 7 and shows "00:07".
            int duration = (int) recorder.getPartsManager().getDuration() / 1000;
            String msg = String.format(Locale.CHINA, "00:%02d", duration);
            progressTimeText.setText(msg);
            // With 4900 ms left, duration is 4, below 5, so confirm is disabled.
            if (duration < minDuration / 1000) {
                confirmButton.setImageResource(R.drawable.ugc_confirm_disable);
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setImageResource(R.drawable.selector_record_confirm);
                confirmButton.setEnabled(true);
            }
        }
    }

    /**
     * Enables delete-last-part, which stays disabled while recording runs.
     */
    private void pauseRecording() {
        composeRecordBtn.stopRecording();
        paused = true;
        deleteLastPartButton.setImageResource(R.drawable.selector_delete_last_part);
        deleteLastPartButton.setEnabled(true);
        if (recorder != null) {
            recorder.pauseRecord();
        }
    }

    /**
     * Runs on every onStart. RxPermissions emits true only when both permissions are granted,
     * which leads to startCameraPreview; otherwise the settings dialog appears.
     */
    private void requestPermissions() {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // 创建一个权限申请对象
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean permission) throws Exception {
                        if (permission) {
                            startCameraPreview();
                        } else {// 用户点击拒绝
                            showPermissionDialog();
                        }
                    }
                });

    }

    private void resumeRecording() {
        if (recorder == null) {
            return;
        }
        // A nonzero result is logged, and -4 or -1 also shows a toast. Every nonzero result leaves
        // the flags alone, so the recording stays paused.
        int startResult = recorder.resumeRecord();
        if (startResult != 0) {
            LogUtils.logError("quqi", "resumeRecord, startResult = " + startResult);
            switch (startResult) {
                case -4:
                    showToast("\u522b\u7740\u6025\uff0c\u753b\u9762\u8fd8\u6ca1\u51fa\u6765");
                    break;
                case -1:
                    showToast("\u8fd8\u6709\u5f55\u5236\u7684\u4efb\u52a1\u6ca1\u6709\u7ed3\u675f");
                    break;
            }
            return;
        }

        // 继续录制，禁用删除上一段按钮
        composeRecordBtn.startRecording();
        deleteLastPartButton.setImageResource(R.drawable.ugc_delete_last_part_disable);
        deleteLastPartButton.setEnabled(false);
        paused = false;
        // Clears any pending delete mark, so the next delete tap starts the two-step cycle again.
        partRecording = false;
    }

    private void startCameraPreview() {
        // cameraStarted is reset in onStop and onDestroy, so the preview restarts when onStart
        // runs again.
        if (cameraStarted) {
            return;
        }
        cameraStarted = true;
        recorder = TXUGCRecord.getInstance(getApplicationContext());
        recorder.setVideoRecordListener(this);
        recorder.setHomeOrientation(homeOrientation);
        recorder.setRenderRotation(renderRotation);
        TXRecordCommon.TXUGCSimpleConfig param = new TXRecordCommon.TXUGCSimpleConfig();
        param.videoQuality = videoQuality;
        param.minDuration = minDuration;
        param.maxDuration = maxQuality * 1000;
        param.isFront = frontCamera;
        // needEdit is false, and the finished clip goes to the preview route.
        param.needEdit = false;
        // 显示预览画面
        recorder.startCameraSimplePreview(param, previewView);
    }

    private void navigateToPreview() {
        if (recordResult == null) {
            return;
        }
        // Only retCodes 0, 1 and 2 navigate. Any other code keeps the screen open with nothing
        // shown.
        switch (recordResult.retCode) {
            case 0:
            case 2:
            case 1:
                Postcard post = ARouter.getInstance().build("/app/videoPreview")
                        .withInt("type", 3)
                        .withInt("result", recordResult.retCode)
                        .withString("descmsg", recordResult.descMsg)
                        .withString("path", recordResult.videoPath)
                        .withString("coverpath", recordResult.coverPath)
                        .withLong("duration", recordDuration);
                // Quality 0 and 2 pass through, and any other value becomes 1: quality 3 gives
                // resolution 1.
                if (videoQuality == 0) {
                    post.withInt("resolution", 0);
                } else if (videoQuality == 2) {
                    post.withInt("resolution", 2);
                } else {
                    post.withInt("resolution", 1);
                }
                // Returns the incoming route extras so the preview screen keeps the same target
                // and settings.
                post.withLong("QUQI_ID", quqiId)
                        .withLong("TREE_ID", treeId)
                        .withLong("PARENT_ID", parentId)
                        .withInt("VIDEO_RECTOR_QUALITY", videoQuality)
                        .withInt("VIDEO_RECTOR_MAX_QUALITY", maxQuality)
                        .navigation();
                // Closes the recorder screen after navigating, so back from the preview does not
                // return here.
                finish();
                break;
        }
    }

    /**
     * Also used for a paused recording that has no parts yet.
     */
    private void startRecording() {
        // 锁定当前屏幕方向
        int configuration = getResources().getConfiguration().orientation;
        if (configuration == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (recorder == null) {
            recorder = TXUGCRecord.getInstance(getApplicationContext());
        }
        String videoPath = FileUtils.createMediaFile(1).getAbsolutePath();
        // The cover image sits next to the video. A path without ".mp4" gives an identical cover
        // path.
        String coverPath = videoPath.replace(".mp4", ".jpg");
        int startResult = recorder.startRecord(videoPath, coverPath);
        // Codes -4, -1, -2 and -3 each show a toast. Other nonzero codes return silently, and no
        // flag changes.
        if (startResult != 0) {
            switch (startResult) {
                case -4:
                    showToast("\u522b\u7740\u6025\uff0c\u753b\u9762\u8fd8\u6ca1\u51fa\u6765");
                    break;
                case -1:
                    showToast("\u8fd8\u6709\u5f55\u5236\u7684\u4efb\u52a1\u6ca1\u6709\u7ed3\u675f");
                    break;
                case -2:
                    showToast("\u4f20\u5165\u7684\u89c6\u9891\u8def\u5f84\u4e3a\u7a7a");
                    break;
                case -3:
                    showToast("\u7248\u672c\u592a\u4f4e");
                    break;
            }
            return;
        }

        // 开始录制，禁用删除上一段按钮
        composeRecordBtn.startRecording();
        deleteLastPartButton.setImageResource(R.drawable.ugc_delete_last_part_disable);
        deleteLastPartButton.setEnabled(false);
        recording = true;
        paused = false;
    }

    /**
     * The result arrives later in onRecordComplete. The flags are cleared at once.
     */
    private void stopRecording() {
        if (recorder != null) {
            recorder.stopBGM();
            recorder.stopRecord();
        }
        recording = false;
        paused = false;
    }

    private void onRecordButtonClick() {
        long now = System.currentTimeMillis();
        // Accepted click times update lastClickTime and dropped ones don't: clicks at 0, 150 and
        // 250 ms keep the first and the last.
        if (now - lastClickTime < 200) {
            return;
        }
        // Idle starts. Active pauses. Paused with no parts starts afresh, and paused with parts
        // resumes.
        if (recording) {
            if (paused) {
                if (recorder.getPartsManager().getPartsPathList().size() == 0) {
                    startRecording();// 还没有录制片段
                } else {
                    resumeRecording();// 已有片段，继续录制
                }
            } else {
                pauseRecording();
            }
        } else {
            startRecording();
        }
        lastClickTime = now;
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // Hides the loading dialog that confirm showed before stopRecording.
        hideLoading();
        recordResult = result;
        LogUtils.logError("quqi", "onRecordComplete, result retCode = " + result.retCode
                + ", descMsg = " + result.descMsg + ", videoPath + " + result.videoPath
                + ", coverPath = " + result.coverPath);
        // On failure the recorded parts are kept and the time shows as minutes and seconds: 75 s
        // shows "01:15".
        if (recordResult.retCode < 0) {
            recording = false;
            int duration = (int) recorder.getPartsManager().getDuration() / 1000;
            String msg = String.format(Locale.CHINA, "%02d:%02d", duration / 60, duration % 60);
            progressTimeText.setText(msg);
            showToast("\u5f55\u5236\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + recordResult.descMsg);
        } else {
            // Read before deleteAllParts so the recorded length is not lost.
            recordDuration = recorder.getPartsManager().getDuration();
            if (recorder != null) {
                recorder.getPartsManager().deleteAllParts();
            }
            navigateToPreview();
        }
    }

    @Override
    public void onRecordEvent(int event, Bundle bundle) {
        LogUtils.logWithTag("quqi", "onRecordEvent event id = " + event);

        // Event 1 closes the current progress segment. Events 3 and 4 each show a toast, and any
        // other event is only logged.
        if (event == 1) {
            progressView.finishSegment();
        } else if (event == 3) {
            showToast("\u6444\u50cf\u5934\u6253\u5f00\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u6743\u9650");
        } else if (event == 4) {
            showToast("\u9ea6\u514b\u98ce\u6253\u5f00\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u6743\u9650");
        }
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        LogUtils.logError("quqi", "onRecordProgress, mRecordProgressView = " + progressView);
        if (progressView == null) {
            return;
        }
        progressView.setProgress((int) milliSecond);

        float duration = milliSecond / 1000f;
        // The label rounds to the nearest second: 64600 ms shows "01:05".
        int durationInt = Math.round(duration);
        String msg = String.format(Locale.CHINA, "%02d:%02d", durationInt / 60, durationInt % 60);
        progressTimeText.setText(msg);
        // The check uses the unrounded float against 5 (integer division). At 4.6 s the label
        // already reads "00:05" while confirm stays disabled.
        if (duration < minDuration / 1000) {
            confirmButton.setImageResource(R.drawable.ugc_confirm_disable);
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setImageResource(R.drawable.selector_record_confirm);
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Sends the opposite of torchOn to the recorder, swaps the icon, then flips torchOn.
     */
    private void toggleTorch() {
        boolean open;
        if (torchOn) {
            open = false;
            recorder.toggleTorch(open);// 已经是开着的了，关闭手电筒
            torchButton.setImageResource(R.drawable.selector_torch_close);
        } else {
            open = true;
            recorder.toggleTorch(open);// 还是关着的，打开手电筒
            torchButton.setImageResource(R.drawable.selector_torch_open);
        }
        torchOn = !torchOn;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            handleBack();
        } else if (id == R.id.btn_switch_camera) {
            // A camera switch turns the torch off. The torch button is disabled while the front
            // camera is chosen.
            frontCamera = !frontCamera;
            torchOn = false;// 不管前后置，手电筒都判为关闭状态
            if (frontCamera) {
                torchButton.setImageResource(R.drawable.ugc_torch_disable);
                torchButton.setEnabled(false);
            } else {
                torchButton.setImageResource(R.drawable.selector_torch_close);
                torchButton.setEnabled(true);
            }
            if (recorder != null) {
                recorder.switchCamera(frontCamera);
            }
        } else if (id == R.id.compose_record_btn) {
            onRecordButtonClick();
        } else if (id == R.id.btn_confirm) {
            showLoading("\u5904\u7406\u4e2d...");
            stopRecording();
        } else if (id == R.id.btn_delete_last_part) {
            onDeleteLastPart();
        } else if (id == R.id.btn_torch) {
            toggleTorch();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_record_layout;
    }

    @Override
    protected void initView() {
        // Injection must come first so the route fields are set before they are logged here and
        // used by initData.
        ARouter.getInstance().inject(this);
        FloatPlayerManager.getInstance().release();
        // initView hides this float window and onDestroy shows it again.
        FloatWindow.hideById(10001);
        EventBus.getDefault().post(new CodedResult<>(7000));

        LogUtils.logError("quqi", "initViews: - quqiId: " + quqiId + " -- treeId: " + treeId);
        LogUtils.logError("quqi", "initViews: - quality: " + videoQuality + " -- duration: " + maxQuality);

        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        // Confirm starts disabled because nothing is recorded yet.
        confirmButton.setImageResource(R.drawable.ugc_confirm_disable);
        confirmButton.setEnabled(false);

        previewView = findViewById(R.id.video_view);
        progressTimeText = findViewById(R.id.progress_time);

        deleteLastPartButton = findViewById(R.id.btn_delete_last_part);
        deleteLastPartButton.setOnClickListener(this);

        torchButton = findViewById(R.id.btn_torch);
        torchButton.setOnClickListener(this);
        // frontCamera starts false, so the torch starts enabled.
        if (frontCamera) {
            torchButton.setImageResource(R.drawable.ugc_torch_disable);
            torchButton.setEnabled(false);
        } else {
            torchButton.setImageResource(R.drawable.selector_torch_close);
            torchButton.setEnabled(true);
        }

        composeRecordBtn = findViewById(R.id.compose_record_btn);
        progressView = findViewById(R.id.record_progress_view);
    }

    @Override
    protected void initData() {
        // Gives the progress view the same limits as the recorder config, so its bar matches the
        // recording.
        progressView.setMaxDuration(maxQuality * 1000);
        progressView.setMinDuration(minDuration);
    }

    /**
     * The dialog can't be dismissed: cancel shows a toast and closes the screen, and confirm opens
     * this app's settings page.
     */
    public void showPermissionDialog() {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
        builder.setTitle("\u63d0\u793a");
        builder.setMessage("\u9700\u8981\u76f8\u673a\u53ca\u5f55\u5236\u6743\u9650");
        builder.setConfirmText("\u53bb\u8bbe\u7f6e");
        builder.setCancelText("\u53d6\u6d88");
        builder.setCancelable(false);
        builder.setListener(new DialogCallback() {
            @Override
            public void onCancel(boolean status) {
                showToast("\u9700\u8981\u76f8\u5e94\u6743\u9650");
                finish();
            }

            @Override
            public void onConfirm() {
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent settingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivityForResult(settingIntent, 1001);
            }
        });
        builder.create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recorder after detaching its listener, so no callback reaches the destroyed
        // activity. All parts are deleted and cameraStarted is reset.
        if (progressView != null) {
            progressView.release();
        }

        if (recorder != null) {
            recorder.stopBGM();
            recorder.stopCameraPreview();
            recorder.setVideoRecordListener(null);
            recorder.getPartsManager().deleteAllParts();
            recorder.release();
            recorder = null;
            cameraStarted = false;
        }

        FloatWindow.showById(10001);
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestPermissions();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the preview also drops cameraStarted so onStart can rebuild it. The torch goes
        // off with it, so torchOn and the icon are reset.
        if (recorder != null) {
            recorder.setVideoProcessListener(null);
            recorder.stopCameraPreview();
            cameraStarted = false;
            if (torchOn) {
                torchOn = false;
                if (frontCamera) {
                    torchButton.setImageResource(R.drawable.ugc_torch_disable);
                    torchButton.setEnabled(false);
                } else {
                    torchButton.setImageResource(R.drawable.selector_torch_close);
                    torchButton.setEnabled(true);
                }
            }
        }

        // An active recording is paused when the screen is left, and background music is paused
        // too.
        if (recording && !paused) {
            pauseRecording();
        }

        if (recorder != null) {// 退到后台时暂停背景音乐的播放
            recorder.pauseBGM();
        }
    }

    /**
     * The window flags are set before super.onPreInit. handleBack clears the fullscreen flag
     * again.
     */
    @Override
    protected void onPreInit() {
        //点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onPreInit();
    }

}
