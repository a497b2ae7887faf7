/*
 * Scans QR codes with the camera or from a gallery image and opens what a recognised link points
 * to. The scanner view's delegate callbacks pass the decoded text to handleScanResult. That method
 * checks the host, takes a team id and a node id from the path and asks NodeQuery for the node's
 * details. Images, videos and audio open in the media previewer; anything else goes through
 * FileNavigator. Unrecognised text resumes scanning, while recognised links without usable ids
 * open in the web page viewer and close this screen. Camera and scanning start and stop with the
 * activity lifecycle.
 */
package com.alranix.quqioffice.pages.scanQRCode;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import app.util2.LogUtils;
import file.type.FileTypePredicates;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.annotations.MediaType;
import com.alranix.quqioffice.http.iterface.ApiUrl;
import com.alranix.quqioffice.listeners.OnFileTaskListener;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.docPreview.mediaPreview.MediaPreviewLauncher;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppUtils;
import com.alranix.quqioffice.fileopen.FileNavigator;
import com.alranix.quqioffice.fileopen.NodeQuery;
import com.alranix.quqioffice.utils.glide.GlideEngine;
import com.alranix.quqioffice.widget.praise.PraiseDialog;

import java.util.List;
import java.util.regex.Pattern;

@Route(path = "/app/qrCodeDecoder")
public class ScanQRCodeActivity extends BaseActivity implements QRCodeView.Delegate {
    /**
     * Assigned in initView; onResume, onPause, onStop and onDestroy all use it without a null
     * check.
     */
    private ZXingView zxingView;

    @Override
    protected int getLayoutId() {
        return R.layout.scan_qrcode_activity_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResumeAgain() {
        super.onResumeAgain();
        // Asks the praise dialog builder for its after-purchase prompt whenever onResumeAgain is
        // called.
        PraiseDialog.PraiseBuilder.obtain(this).showAfterPurchase();
    }

    @Override
    protected void onActionFour() {
        super.onActionFour();
        // Opens a single-image gallery picker without camera, GIF or compression. The chosen image
        // comes back in onActivityResult under request code 243.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)// 最大图片选择数量 int
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选or单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(false)// 是否可预览图片 true or false
                .isGif(false)// 是否显示gif图片
                .isCamera(false)// 是否显示拍照按钮
                .compress(false)// 是否压缩
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(243);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        if (result != null) {
            // Scanning is paused before the result is handled; handleScanResult restarts it when
            // the text is not usable or the lookup fails.
            zxingView.stopSpot();
            handleScanResult(result);
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    public void openWebPage(String url) {
        // Any path that ends here also closes the scanner.
        ARouter.getInstance().build("/app/outerWebPage")
                .withString("WEB_PAGE_URL", url).navigation();
        finish();
    }

    @Override
    protected void initView() {
        toolbar.setTitle("\u626b\u4e00\u626b");
        toolbar.setRightTitle("\u76f8\u518c");
        toolbar.getRightTitle().setVisibility(View.VISIBLE);
        toolbar.setLeftIconVisible(View.VISIBLE);
        zxingView = findViewById(R.id.zxingview);
        // Registers this activity for the scan success, camera error and brightness callbacks.
        zxingView.setDelegate(this);
    }

    @Override
    protected void setupListeners() {

    }

    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageData) {
        super.onActivityResult(requestCode, resultCode, imageData);
        // Only a successful pick with request code 243 and at least one item is decoded. The first
        // item's real path is handed to the scanner view.
        if (resultCode == RESULT_OK) {
            if (requestCode == 243) {
                if (imageData != null) {
                    List<LocalMedia> selectedImages = PictureSelector.obtainMultipleResult(imageData);
                    if (selectedImages != null && selectedImages.size() > 0) {
                        String image = selectedImages.get(0).getRealPath();
                        LogUtils.logError("quqi", "path = " + image);
                        zxingView.decodeQRCode(image);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The scanner view is released before the activity's own teardown.
        zxingView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops camera and scanning together while the screen is hidden; onResume starts both
        // again.
        zxingView.stopCamera();
        zxingView.stopSpot();
    }

    @Override
    protected void onResume() {
        super.onResume();
        zxingView.startCamera();
        zxingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        zxingView.stopCamera();
        super.onStop();
    }


    public void handleScanResult(String url) {
        LogUtils.logError("quqi", "openUrl: " + url);
        // Text that is not an accepted URL is ignored and scanning resumes, since
        // onScanQRCodeSuccess stopped it.
        if (!isQuqiUrl(url)) {
            zxingView.startSpot();
            return;
        }
        // For an https link, dropping the first 8 characters removes the scheme and slashes. A
        // host followed by /100/200 then splits into host, 100 and 200, so fileInfos[1] is read as
        // the team id (100) and fileInfos[2] as the node id (200).
        String sub = url.substring(8);
        String[] fileInfos = sub.split("/");
        // Fewer than three parts means there is no id pair, so the link is shown as a web page
        // instead.
        if (fileInfos.length < 3) {
            openWebPage(url);
            return;
        }
        long quqiId = AppUtils.parseLongSafe(fileInfos[1]);
        long nodeId = AppUtils.parseLongSafe(fileInfos[2]);
        // A team id of 0 is rejected but a node id of 0 is accepted; either rejection falls back
        // to the web page.
        if (quqiId <= 0 || nodeId < 0) {
            openWebPage(url);
            return;
        }
        LogUtils.logError("quqi", "openUrl: quqiId = " + quqiId + " ------ nodeId = " + nodeId);
        // The node's extension picks the viewer: image, video and audio open as a single file in
        // the media previewer, and everything else goes to FileNavigator.
        NodeQuery.queryNode(quqiId, nodeId, new OnFileTaskListener() {
            @Override
            public void onFileTask(long teamId, long nodeId, long parentId, String ext, String fileName) {
                if (FileTypePredicates.isImageType(ext)) {
                    MediaPreviewLauncher launcher = MediaPreviewLauncher.create(ScanQRCodeActivity.this);
                    launcher.setMediaType(MediaType.PICTURE);
                    launcher.setFileMode(4);
                    launcher.openSingleFile(new FileData(teamId, nodeId, ext, fileName));
                } else if (FileTypePredicates.isVideoType(ext)) {
                    MediaPreviewLauncher launcher = MediaPreviewLauncher.create(ScanQRCodeActivity.this);
                    launcher.setMediaType(MediaType.VIDEO);
                    launcher.setFileMode(4);
                    launcher.openSingleFile(new FileData(teamId, nodeId, ext, fileName));
                } else if (FileTypePredicates.isAudioType(ext)) {
                    MediaPreviewLauncher launcher = MediaPreviewLauncher.create(ScanQRCodeActivity.this);
                    launcher.setMediaType(MediaType.AUDIO);
                    launcher.setFileMode(4);
                    launcher.openSingleFile(new FileData(teamId, nodeId, ext, fileName));
                } else {
                    FileNavigator navigator = FileNavigator.from(ScanQRCodeActivity.this);
                    // List mode is on only for the dir and folder extensions. The personal flag
                    // comes from SessionManager's check of the returned team id.
                    navigator.setListMode("dir".equals(ext) || "folder".equals(ext));
                    navigator.setQuqiId(teamId);
                    navigator.setNodeId(nodeId);
                    navigator.setParentId(parentId);
                    navigator.setFileType(ext);
                    navigator.setDirName(fileName);
                    navigator.setPersonal(SessionManager.getInstance().isPersonalTeam(teamId));
                    navigator.setFileMode(4);
                    navigator.checkAndOpen();
                }
            }

            @Override
            public void onError(String error) {
                // A failed lookup resumes scanning and shows the error text.
                zxingView.startSpot();
                showToast(error);
            }
        });
    }

    /**
     * Accepts only http or https URLs that have a host. The host passes if the pattern finds the
     * fixed label, one word label and com at its end, either as the whole host or after a dot.
     * Otherwise the URL must start with the API base from ApiUrl, and its host must equal the API
     * host, ignoring case. If the API base has no host, the prefix match alone is enough.
     */
    private boolean isQuqiUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        Pattern p = Pattern.compile("(^|\\.)quqi\\.\\w+\\.(com)$");
        if (p.matcher(host).find()) {
            return true;
        }
        String apiBase = ApiUrl.getHost();
        if (apiBase == null || !url.startsWith(apiBase)) {
            return false;
        }
        String apiHost = Uri.parse(apiBase).getHost();
        return apiHost == null || host.equalsIgnoreCase(apiHost);
    }


}
