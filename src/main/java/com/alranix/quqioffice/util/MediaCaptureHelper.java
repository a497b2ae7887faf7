/*
 * Starts media flows from one activity held by a singleton: video recording, taking a photo, and
 * picking files. setActivity must come first, because every entry point returns silently while no
 * activity is held. Video recording first asks the server for quality and length, then opens the
 * record page with those values, or with 1 and 60 if the request fails. Camera and file picking
 * first request runtime permissions through RxPermissions. Results return to the activity under
 * request codes 129, 970 and 1111.
 */
package com.alranix.quqioffice.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.filepicker.FilePicker;
import app.filepicker.FilePickerBuilder;
import app.util2.LogUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.filepicker.bean.FileQuery;
import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.VideoRecordParamsRes;
import com.alranix.quqioffice.session.LaunchState;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * Desc : camera, takePhoto, record video
 */

public class MediaCaptureHelper {
    private static MediaCaptureHelper instance;
    /**
     * Held until replaced; setActivity returns this so a call can be chained.
     */
    private AppCompatActivity activity;

    public static MediaCaptureHelper getInstance() {
        if (instance == null) {
            instance = new MediaCaptureHelper();
        }
        return instance;
    }

    private MediaCaptureHelper() {
    }

    public MediaCaptureHelper setActivity(AppCompatActivity activity) {
        this.activity = activity;
        return this;
    }

    public void startVideoRecord(long quqiId, long nodeId) {
        if (activity == null) {
            return;
        }
        // Devices without an ARM CPU get a toast and stop before any request is sent.
        if (!AppUtils.isArmCpu()) {
            showToast("暂不支持该机型!");
            return;
        }
        RequestController.INSTANCE.getVideoParams(quqiId, new HttpCallback() {
            @Override
            public void onException(Throwable t, String msg) {
                // An exception and a failed response both fall back to quality 1 and a 60 limit.
                navigateToVideoRecord(1, 60, quqiId, nodeId);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                navigateToVideoRecord(1, 60, quqiId, nodeId);
            }

            @Override
            public void onSuccess(ESResponse response, boolean fromCache) {
                // response.data is cast to VideoRecordParamsRes; its vod_quality and vod_time
                // become the quality and time limit.
                VideoRecordParamsRes record = (VideoRecordParamsRes) response.data;
                navigateToVideoRecord(record.vod_quality, record.vod_time, quqiId, nodeId);
            }
        });
    }

    public void navigateToVideoRecord(int quality, int maxTime, long quqiId, long nodeId) {
        if (activity == null) {
            return;
        }
        // The tree id is fixed at 1 and nodeId is passed as the parent. maxTime travels under the
        // key VIDEO_RECTOR_MAX_QUALITY. The result comes back to the activity with request code
        // 129.
        ARouter.getInstance().build("/app/videoRecord")
                .withLong("QUQI_ID", quqiId)
                .withLong("TREE_ID", 1)
                .withLong("PARENT_ID", nodeId)
                .withInt("VIDEO_RECTOR_QUALITY", quality)
                .withInt("VIDEO_RECTOR_MAX_QUALITY", maxTime).navigation(activity, 129);
    }

    @SuppressLint("CheckResult")
    public void openCamera() {
        if (activity == null) {
            return;
        }
        // RxPermissions emits true only when both permissions are granted; a single refusal leads
        // to the toast branch.
        new RxPermissions(activity).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Uri fileUri = FileUtils.getCaptureUri(activity);
                            // The capture URI is kept in the shared LaunchState so it outlives
                            // this callback. With EXTRA_OUTPUT set, the camera app writes the full
                            // image to that URI instead of returning it in the result.
                            LaunchState.getInstance().sharedUri = fileUri;
                            LogUtils.logError("quqi", "openCamera: fileUrl: " + LaunchState.getInstance().sharedUri);

                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);        //启动照相intent
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, LaunchState.getInstance().sharedUri);   //指定图片存放地址
                            activity.startActivityForResult(cameraIntent, 970);
                        } else {
                            ToastUtils.showToast(activity, "需要相机权限");
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void pickFile(int mode, FileQuery fileQuery) {
        if (activity == null) {
            return;
        }
        new RxPermissions(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // Results come back with request code 1111. Up to 20000 files can be
                            // picked.
                            FilePickerBuilder builder = FilePicker.from(activity).withMode(mode);
                            builder.applyConfig(fileQuery);
                            builder.setMaxCount(20000);
                            // The passport id is passed as text.
                            builder.setPassportId(AppPreferences.getInstance().getPassportId() + "");
                            builder.startForResult(1111);
                        } else {
                            showToast("无读写权限，请重试并允许");
                        }
                    }
                });
    }

    private void showToast(String text) {
        if (activity == null) {
            return;
        }
        // Null or empty texts are dropped without a toast.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtils.showToast(activity, text);
    }
}
