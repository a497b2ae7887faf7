/*
 * Shows one picture on a preview page. getData fetches the document detail, copies it into the
 * shared PictureDetail and reports it to the listener, then checkLocalImage shows a locally cached
 * copy or falls back to loadPreview. loadPreview fetches the original URL through Glide, or the
 * thumbnail if that fails. Every fetched file goes through decodeAndShow, which reads only the
 * image bounds and routes GIFs and normal pictures to the PhotoView and very long pictures to one
 * of two SubsamplingScaleImageViews. displayStage is 0 once the thumbnail is shown, and each
 * display callback then starts loadOriginal to replace it. The view registers with EventBus on
 * construction and unregisters in onDetachedFromWindow or onReset.
 */
package com.alranix.quqioffice.pages.docPreview.mediaPreview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.prirevio.library.widget.NewLoadingView;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.annotations.GetDataState;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.event.DocNodeArgs;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.http.socket.res.FileConvertData;
import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.PictureDetail;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.NetworkUtil;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.imageutil.BitmapUtils;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadBuilder;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfoBuilder;
import com.alranix.quqioffice.utils.transfer.iterface.AddQueueListener;
import com.alranix.quqioffice.utils.transfer.iterface.SimpleTransferListener;
import com.alranix.quqioffice.widget.UnablePreviewLayout;

import app.util2.ActivityUtils;
import app.util2.LogUtils;
import file.type.FileTypeUtils;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoPreviewLayout extends FrameLayout implements PreviewPageCallback, View.OnClickListener {
    /**
     * decodeAndShow reads this to pick the target size (2 large, 1 medium, anything else small)
     * and, on a failed decode, the recovery path; this class sets it to 2 when an original or
     * local file is shown and to 0 when the thumbnail arrives.
     */
    public int displayStage;
    private Activity activity;
    private PictureDetail pictureDetail;
    /**
     * The large, medium and small sizes are 1.5, 0.8 and 0.5 of the view; for a 1080x1920 view
     * they are 1620x2880, 864x1536 and 540x960.
     */
    private int largeWidth;
    private int largeHeight;
    private int mediumWidth;
    private int mediumHeight;
    private int smallWidth;
    private int smallHeight;
    private int viewWidth;
    private int viewHeight;
    private PhotoPreviewListener listener;
    public int loadState; // 0 未点击查看原图按钮或下载失败 1 查看原图按钮显示下载中 3 原图下载完成
    /**
     * True when longImgOne received the latest long image; onImageReady then hides longImgTwo, and
     * the other way round.
     */
    public boolean firstLongImgActive;
    public boolean thumbShown = false; // 是否已显示缩略图

    private PhotoView photoView;
    private SubsamplingScaleImageView longImgOne;
    private SubsamplingScaleImageView longImgTwo;
    private TextView originTextView;
    private NewLoadingView loadingView;
    private UnablePreviewLayout unablePreviewLayout;
    /**
     * The value 3 makes loadSpaceToken look up a private-space token for this picture's space.
     */
    public int spaceType;
    /**
     * Passed to getDoc and UnablePreviewLayout; loadSpaceToken may replace it before the detail
     * request.
     */
    private String token;

    /**
     * Convenience constructor for code that builds the view without XML attributes.
     */
    public PhotoPreviewLayout(@NonNull Context context, PictureDetail pictureDetail, int viewWidth, int viewHeight, int spaceType, String token) {
        this(context, null, pictureDetail, viewWidth, viewHeight, spaceType, token);
    }

    /**
     * Registers with EventBus before anything else, so conversion events posted while the detail
     * request runs still reach onMessageEvent. The context must be an Activity, because the cast
     * below is unchecked.
     */
    public PhotoPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs, PictureDetail pictureDetail, int viewWidth, int viewHeight, int spaceType, String token) {
        super(context, attrs);
        EventBus.getDefault().register(this);
        activity = (Activity) context;
        this.pictureDetail = pictureDetail;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.spaceType = spaceType;
        this.token = token;
        // Casting to int truncates, so a 1081 px width gives a large width of 1621 rather than
        // 1621.5.
        largeWidth = (int) (viewWidth * 1.5);
        largeHeight = (int) (viewHeight * 1.5);
        mediumWidth = (int) (viewWidth * 0.8);
        mediumHeight = (int) (viewHeight * 0.8);
        smallWidth = (int) (viewWidth * 0.5);
        smallHeight = (int) (viewHeight * 0.5);
        // Inflating with attachToRoot true puts the layout's children directly inside this
        // FrameLayout, so the findViewById calls below search this view.
        LayoutInflater.from(context).inflate(R.layout.photo_preview_layout, this, true);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        photoView = findViewById(R.id.pv_img);
        longImgOne = findViewById(R.id.long_img_one);
        longImgTwo = findViewById(R.id.long_img_two);
        originTextView = findViewById(R.id.tv_origin_text);
        loadingView = findViewById(R.id.lv_loading);
        unablePreviewLayout = findViewById(R.id.nonsupport_layout);
        unablePreviewLayout.setNormalLayout(findViewById(R.id.rl_normal_layout));
        // Both long-image views get the same fast double-tap zoom, and each starts in center-crop
        // mode; showLongImage may later switch both to center-inside.
        longImgOne.setDoubleTapZoomDuration(100);
        longImgOne.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        longImgOne.setDoubleTapZoomDpi(2);
        longImgTwo.setDoubleTapZoomDuration(100);
        longImgTwo.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        longImgTwo.setDoubleTapZoomDpi(2);

        // Either long view reports a finished decode to onImageReady. That hides the other long
        // view, so the previous image stays on screen until the new one is ready.
        longImgOne.setOnImageEventListener(new ImageEventAdapter() {
            @Override
            public void onImageLoaded() {
                LogUtils.logError("quqi", "onImageLoaded: ----------------isThumb = " + 1);
                onImageReady();
            }
        });
        longImgTwo.setOnImageEventListener(new ImageEventAdapter() {
            @Override
            public void onImageLoaded() {
                LogUtils.logError("quqi", "onImageLoaded: ----------------isThumb = " + 2);
                onImageReady();
            }
        });
        // Taps on any of the three image views are forwarded to the listener through onClick.
        photoView.setOnClickListener(this);
        longImgOne.setOnClickListener(this);
        longImgTwo.setOnClickListener(this);

        // The "view original" button starts the original download first and then logs an analytics
        // event with the user, time, space, node and suffix.
        originTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadOriginal();
                if (pictureDetail == null) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("passport_id", SessionManager.getInstance().getUserId() + "");
                map.put("time", System.currentTimeMillis() + "");
                map.put("quqi_id", pictureDetail.quqiId + "");
                map.put("node_id", pictureDetail.nodeId + "");
                map.put("suffix", pictureDetail.suffix);
                AnalyticsUtil.logEventWithParams(context, "ViewOriginImage", map);
            }
        });
        // No code has set loadState yet at this point, so it is still 0 and the detail request
        // runs whenever a PictureDetail was given.
        if (loadState == 0 && this.pictureDetail != null) {
            getData();
        }
        if (this.pictureDetail == null) {
            return;
        }
        // Everything below needs the picture's space id, so it is skipped for a null
        // PictureDetail.
        unablePreviewLayout.setSpaceInfo(spaceType, token, this.pictureDetail.quqiId);
        // After the user opens or downloads the file from the unable-preview panel,
        // checkLocalImage runs again with hasLocalPicture true. This shows the cached file, or
        // keeps the detail panel if it still cannot be shown.
        unablePreviewLayout.setOnUnablePreviewListener(new UnablePreviewLayout.OnUnablePreviewListener() {
            @Override
            public void onOpenLocalFile(String path) {
                checkLocalImage(true, true);
            }

            @Override
            public void onDownloadSuccess() {
                checkLocalImage(true, true);
            }
        });
    }

    public void setOnPhotoPreviewListener(PhotoPreviewListener l) {
        listener = l;
    }

    /**
     * The cache key joins quqiId, treeId, nodeId and version with underscores; for example 5, 1,
     * 42 and 3 give "5_1_42_3". An image path to an existing file is decoded with hasPreview true,
     * so a failed decode falls back to loadPreview instead of deleting the user's file.
     */
    public void checkLocalImage(boolean firstOpen, boolean hasLocalPicture) {
        if (pictureDetail == null) {
            return;
        }
        String path = DataCache.getInstance().getData(pictureDetail.quqiId + "_" + pictureDetail.treeId + "_" + pictureDetail.nodeId + "_" + pictureDetail.version);
        LogUtils.log("checkPicIsExist: path = " + path);
        if (FileTypeUtils.isImageFileName(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                displayStage = 2;
                hideLoading();
                decodeAndShow(file, true, hasLocalPicture);
                if (unablePreviewLayout != null) {
                    unablePreviewLayout.showNormalLayout();
                }
                return;
            }
        }
        // With hasLocalPicture true, loadPreview shows the detail panel; with false, it fetches
        // the original over the network.
        loadPreview(hasLocalPicture);
    }

    /**
     * Requires a non-null pictureDetail, because quqiId and nodeId are read before any check.
     */
    public void getData() {
        LogUtils.log("PhotoPreviewLayout - getData: ------");
        // Runs first so that, for private spaces, getDoc receives the private-space token rather
        // than the one passed to the constructor.
        loadSpaceToken();
        RequestController.INSTANCE.getDoc(pictureDetail.quqiId, pictureDetail.nodeId, token, new HttpCallback() {
            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                if (pictureDetail == null) {
                    return;
                }
                DocDetail docDetail = (DocDetail) response.data;
                if (docDetail == null) {
                    return;
                }
                // Other screens are told about this node's space, parent and id through code 509
                // before any local state changes.
                EventBus.getDefault().post(new CodedResult<>(509, new DocNodeArgs(docDetail.quqiId, docDetail.parentId, docDetail.nodeId)));
                // The suffix is lower-cased, so "GIF" and "gif" both set picType 2. decodeAndShow
                // later overwrites picType using the real MIME type.
                if (docDetail.suffix != null) {
                    pictureDetail.suffix = docDetail.suffix.toLowerCase();
                }
                if ("gif".equals(pictureDetail.suffix)) {
                    pictureDetail.picType = 2;
                } else {
                    pictureDetail.picType = 0;
                }
                // Copies the server's detail into the shared PictureDetail, which the listener and
                // later loads read, and marks the doc request as succeeded.
                pictureDetail.chatGroupId = docDetail.chatGroupId;
                pictureDetail.chatToken = docDetail.chatToken;
                pictureDetail.pathToken = docDetail.pathToken;
                pictureDetail.size = docDetail.size;
                pictureDetail.title = docDetail.title;
                pictureDetail.isCollect = docDetail.isCollect;
                pictureDetail.fileType = docDetail.fileType;
                pictureDetail.parentId = docDetail.parentId;
                pictureDetail.hasCompressPic = docDetail.hasCompressPic;
                pictureDetail.isExist = true;
                pictureDetail.convertToPic = docDetail.convertToPic;
                pictureDetail.md5 = docDetail.md5;
                pictureDetail.isVideoCanPlay = docDetail.isVideoCanPlay;
                pictureDetail.screenShotUrl = docDetail.screenShotUrl;
                pictureDetail.version = docDetail.version;
                pictureDetail.updateTime = docDetail.updateTime;
                pictureDetail.lastEditorName = docDetail.lastEditorName;
                pictureDetail.previewTip = docDetail.previewTip;
                pictureDetail.previewTipType = docDetail.previewTipType;
                pictureDetail.setGetDocState(GetDataState.SUCCESS);
                // For convertToPic 0 or 1, "&pic_index=1" is appended to orgUrl; each successful
                // callback appends it again.
                if (docDetail.convertToPic == 1 || docDetail.convertToPic == 0) {
                    pictureDetail.orgUrl += "&pic_index=1";
                }
                // The listener sees the updated detail before any image loading starts.
                if (listener != null) {
                    listener.onDetailLoaded(pictureDetail);
                }
                // A non-empty preview tip means the server gives no preview. The code then only
                // tries a local copy or shows the detail panel, and returns before the loading and
                // panel reset below.
                if (!TextUtils.isEmpty(pictureDetail.previewTip)) {
                    if (unablePreviewLayout != null) {
                        checkLocalImage(true, true);
                    }
                    return;
                }
                if (photoView != null && longImgOne != null && longImgTwo != null) {
                    // convertToPic 0 shows only the spinner, and the image loads when a code 500
                    // event for this node arrives. Any other value loads at once.
                    if (pictureDetail.convertToPic == 0) {
                        showLoading();
                    } else {
                        loadImage(true);
                    }
                }
                // The panel receives a fresh DocDetail built from the merged fields and is
                // switched back to the normal layout.
                if (unablePreviewLayout != null) {
                    unablePreviewLayout.resetDocDetail(new DocDetail(
                            pictureDetail.quqiId,
                            pictureDetail.treeId,
                            pictureDetail.nodeId,
                            pictureDetail.title,
                            pictureDetail.suffix,
                            pictureDetail.fileType,
                            pictureDetail.md5,
                            pictureDetail.version,
                            pictureDetail.size,
                            pictureDetail.updateTime,
                            pictureDetail.lastEditorName,
                            pictureDetail.previewTipType
                    ));
                    unablePreviewLayout.showNormalLayout();
                }
            }

            // On a failed request the page is still attempted from the cache or the existing URLs,
            // and the listener is told.
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (pictureDetail == null) {
                    return;
                }
                pictureDetail.errorMsg = errorMsg;
                pictureDetail.isExist = false;
                pictureDetail.setGetDocState(GetDataState.FAILED);
                loadImage(true);
                if (listener != null) {
                    listener.onDetailFailed(pictureDetail);
                }
            }

            // Unlike onFailed, an exception stores no error message and does not notify the
            // listener.
            @Override
            public void onException(Throwable throwable, String errorMsg) {
                if (pictureDetail == null) {
                    return;
                }
                pictureDetail.isExist = false;
                pictureDetail.setGetDocState(GetDataState.FAILED);
                loadImage(true);
            }
        });
    }

    /**
     * Only spaceType 3 is affected, and the current token is kept unless the session has a
     * non-empty private-space token for this space.
     */
    public void loadSpaceToken() {
        if (spaceType == 3) {
            PrivateSpaceToken privateSpaceToken = SessionManager.getInstance().getPrivateSpaceToken(pictureDetail.quqiId);
            if (privateSpaceToken != null && privateSpaceToken.getToken() != null && privateSpaceToken.getToken().length() > 0) {
                this.token = privateSpaceToken.getToken();
            }
        }
    }

    /**
     * Both spinner helpers do nothing once the activity is destroyed, so late Glide callbacks
     * cannot touch a dead screen.
     */
    public void showLoading() {
        if (!ActivityUtils.isDestroyed(activity)) {
            if (loadingView != null) {
                loadingView.setVisibility(VISIBLE);
            }
        }
    }

    public void hideLoading() {
        if (!ActivityUtils.isDestroyed(activity)) {
            if (loadingView != null) {
                loadingView.setVisibility(GONE);
            }
        }
    }


    /**
     * Requires a non-null pictureDetail, since orgUrl is read without a check.
     */
    public void downloadOriginal() {
        originTextView.setText("下载中...");
        originTextView.setClickable(false);
        // loadState 1 and a disabled button keep a second tap from starting another download while
        // this one runs.
        loadState = 1;
        // Using the version as the Glide signature means a new file version is fetched again
        // instead of served from Glide's cache.
        GlideHelper.with(activity)
                .asFile()
                .load(pictureDetail.orgUrl)
                .signature(new ObjectKey(pictureDetail.version))
                .into(new CustomTarget<File>() {
                    // Once the file is in Glide's cache, loadImage sends the flow back through
                    // checkLocalImage and loadPreview, which find it there and display it.
                    @Override
                    public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                        loadState = 3;
                        originTextView.setClickable(true);
                        loadImage(true);
                    }

                    // On failure, the toast says whether the network is down, and the button label
                    // returns to its idle text, including the formatted size when it is known.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (listener != null) {
                            listener.showToast(!NetworkUtil.isNetworkAvailable(activity) ? "无网络链接，请检查网络" : "原图加载失败");
                        }
                        String text;
                        if (pictureDetail.size > 0) {
                            text = "查看原图(" + FileUtils.formatSize(pictureDetail.size) + ")";
                        } else {
                            text = "查看原图";
                        }
                        originTextView.setText(text);
                        loadState = 0;
                        originTextView.setClickable(true);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Handles taps on the image views registered in the constructor.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * Unregisters so EventBus stops holding this view once it leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because both cases touch views or the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult msg) {
        switch (msg.code) {
            // Code 500 carries FileConvertData whose ids are strings, so this picture's numeric
            // ids are turned into strings before comparing. A match marks the conversion done and
            // loads the original, which ends the wait started in getData when convertToPic was 0.
            case 500:
                LogUtils.log("onMessageEvent: --------------xxxxx");
                if (!ActivityUtils.isDestroyed(activity) && pictureDetail != null) {
                    FileConvertData data = (FileConvertData) msg.data;
                    if (data == null) {
                        break;
                    }
                    if (String.valueOf(pictureDetail.quqiId).equals(data.quqiId)
                        && String.valueOf(pictureDetail.nodeId).equals(data.nodeId)) {
                        pictureDetail.convertToPic = 1;
                        hideLoading();
                        if (photoView != null && longImgOne != null && longImgTwo != null) {
                            loadOriginal();
                        }
                    }
                }
                break;
            // Code -100001 carries a PictureDetail, and the activity is forced to portrait only
            // when its space and node ids match this picture.
            case -100001:
                if (pictureDetail != null && activity != null) {
                    PictureDetail pd = (PictureDetail) msg.data;
                    if (pd == null) {
                        break;
                    }
                    if (pd.quqiId == pictureDetail.quqiId && pd.nodeId == pictureDetail.nodeId) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                break;
        }
    }

    /**
     * Passes hasLocalPicture as false, so a missing local file leads to a network fetch rather
     * than the unable-preview panel.
     */
    public void loadImage(boolean firstOpen) {
        checkLocalImage(firstOpen, false);
    }

    /**
     * Adds the picture to the transfer queue, named title + "." + suffix, with the version as a
     * string.
     */
    public void downloadFile() {
        DownloadInfo downloadInfo = new DownloadInfoBuilder()
                .setQuqiId(pictureDetail.quqiId)
                .setNodeId(pictureDetail.nodeId)
                .setTreeId(pictureDetail.treeId)
                .setParentId(pictureDetail.parentId)
                .setName(pictureDetail.title + "." + pictureDetail.suffix)
                .setSize(pictureDetail.size)
                .setFileType(pictureDetail.fileType)
                .setVersion(pictureDetail.version + "")
                .setDownloadListener(new SimpleTransferListener() {
                    // After the download, the cache path is read again with the same key format as
                    // checkLocalImage. The image is reloaded only if the file really exists;
                    // otherwise the cache entry is removed.
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        if (pictureDetail == null) {
                            return;
                        }
                        if (ActivityUtils.isDestroyed(activity)) {
                            return;
                        }
                        String path = DataCache.getInstance().getData(pictureDetail.quqiId + "_" + pictureDetail.treeId + "_" + pictureDetail.nodeId + "_" + pictureDetail.version);
                        LogUtils.log("path: " + path);
                        if (TextUtils.isEmpty(path)) {
                            return;
                        }
                        File file = new File(path);
                        if (file.exists() && file.isFile()) {
                            loadImage(true);
                        } else {
                            DataCache.getInstance().removeData(pictureDetail.quqiId + "_" + pictureDetail.treeId + "_" + pictureDetail.nodeId + "_" + pictureDetail.version);
                        }
                    }
                })
                .build();
        // The activity must be an AppCompatActivity for this cast. The queue listener only shows
        // toasts: a count of 1 when queued, or the error text when cancelled.
        DownloadBuilder.download((AppCompatActivity) activity, downloadInfo, new AddQueueListener() {
            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.showToast(activity.getString(R.string.has_added_to_transfer_list, 1));
                }
            }

            @Override
            public void onCancel(String error) {
                if (listener != null) {
                    listener.showToast(error);
                }
            }
        });
    }

    /**
     * Clears hasCompressPic before refetching the original. decodeAndShow calls this when a
     * stage-1 file cannot be decoded.
     */
    public void reloadOriginal() {
        if (pictureDetail == null) {
            return;
        }
        pictureDetail.hasCompressPic = false;
        loadOriginal();
    }

    /**
     * Fetches orgUrl as a file, keyed by version, and shows it as the final stage.
     */
    public void loadOriginal() {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        GlideHelper.with(activity)
                .asFile()
                .load(pictureDetail.orgUrl)
                .signature(new ObjectKey(pictureDetail.version))
                .into(new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                        if (pictureDetail == null) {
                            return;
                        }
                        // displayStage is set to 2 before showImage, so decodeAndShow uses the
                        // large size and routes a failed decode to deleting the file and
                        // showLoadFailed.
                        displayStage = 2;
                        hideLoading();
                        showImage(file);
                    }

                    // A failed original goes straight to the error path; there is no further
                    // fallback here.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (photoView == null) {
                            return;
                        }
                        showLoadFailed();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Shows the error image only when no thumbnail is on screen, so a visible thumbnail is kept if
     * the original fails.
     */
    public void showLoadFailed() {
        if (pictureDetail == null) {
            return;
        }
        hideLoading();
        if (!thumbShown) {
            photoView.setImageResource(R.drawable.img_load_fail);
        }
        // For the toast text, "no network" takes priority, then any server preview tip, then the
        // generic "查看失败".
        if (!NetworkUtil.isNetworkAvailable(activity)){
            pictureDetail.previewTip = "无网络链接，请检查网络";
        }

        if (TextUtils.isEmpty(pictureDetail.previewTip)){
            pictureDetail.previewTip = "查看失败";
        }
        // The listener must be set before this runs, because it is used without a null check.
        listener.showToast(pictureDetail.previewTip);
    }

    /**
     * Puts the default placeholder in the PhotoView at once, then fetches the thumbnail. The
     * spinner stays until the original's load finishes.
     */
    public void loadThumb() {
        LogUtils.logError("quqi", "loadThumb: -----------------" + pictureDetail.thumbUrl);
        photoView.setImageResource(R.drawable.ic_img_preview_default);
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        showLoading();
        GlideHelper.with(activity)
                .asFile()
                .load(pictureDetail.thumbUrl)
                .signature(new ObjectKey(pictureDetail.version))
                .into(new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                        if (pictureDetail == null) {
                            return;
                        }
                        // thumbShown lets showLoadFailed keep the thumbnail, and stage 0 makes the
                        // display callbacks start loadOriginal.
                        thumbShown = true;
                        displayStage = 0;
                        showImage(file);
                    }

                    // If the thumbnail fails, the original is tried instead.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (photoView == null) {
                            return;
                        }
                        fallbackToOriginal();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Resets thumbShown before loading the original, so a later failure replaces the placeholder
     * with the error image.
     */
    public void fallbackToOriginal() {
        if (pictureDetail == null) {
            return;
        }
        thumbShown = false;
        loadOriginal();
    }

    /**
     * Called when a long view finishes decoding: it hides the other long view and the PhotoView.
     * If the image just shown is the thumbnail, it starts the original.
     */
    public void onImageReady() {
        if (pictureDetail == null) {
            return;
        }
        if (firstLongImgActive) {
            longImgTwo.setVisibility(GONE);
        } else {
            longImgOne.setVisibility(GONE);
        }
        if (displayStage == 0) {
            loadOriginal();
        }
        photoView.setVisibility(GONE);
    }

    /**
     * Cancels Glide requests for all three views, unless the activity is already destroyed.
     */
    public void clearImages() {
        if (!ActivityUtils.isDestroyed(activity)) {
            if (photoView != null && longImgOne != null && longImgTwo != null) {
                GlideHelper.with(activity).clear(photoView);
                GlideHelper.with(activity).clear(longImgOne);
                GlideHelper.with(activity).clear(longImgTwo);
            }
        }
    }

    /**
     * Hides both long views and decodes the file into the PhotoView at most w x h.
     */
    public void showNormalImage(File file, int w, int h) {
        longImgOne.setVisibility(GONE);
        longImgTwo.setVisibility(GONE);
        photoView.setVisibility(VISIBLE);
        LogUtils.logError("quqi", "showNormalImg file: --------------");
        GlideHelper.with(activity)
                .load(file)
                .signature(new ObjectKey(pictureDetail.version))
                .override(w, h)
                .dontAnimate()
                .into(new CustomTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (resource == null) {
                            return;
                        }
                        if (ActivityUtils.isDestroyed(activity)) {
                            return;
                        }
                        if (photoView == null) {
                            return;
                        }
                        // This local h hides the parameter h and is used only for logging.
                        int h = resource.getIntrinsicHeight();
                        LogUtils.logError("quqi", "onResourceReady: w =" + resource.getIntrinsicWidth() + " -- h = " + h);
                        photoView.setImageDrawable(resource);
                        // A thumbnail (stage 0) on screen starts the original download; at other
                        // stages this does nothing more.
                        if (displayStage == 0) {
                            loadOriginal();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }
                });
    }

    /**
     * With fromLocal true, nothing is downloaded: the unable-preview panel gets the file details
     * and any pending image loads are cancelled.
     */
    public void loadPreview(boolean fromLocal) {
        if (pictureDetail == null) {
            return;
        }
        if (fromLocal) {
            if (unablePreviewLayout != null) {
                unablePreviewLayout.showDetail(new DocDetail(
                        pictureDetail.quqiId,
                        pictureDetail.treeId,
                        pictureDetail.nodeId,
                        pictureDetail.title,
                        pictureDetail.suffix,
                        pictureDetail.fileType,
                        pictureDetail.md5,
                        pictureDetail.version,
                        pictureDetail.size,
                        pictureDetail.updateTime,
                        pictureDetail.lastEditorName,
                        pictureDetail.previewTipType
                ));
            }
            clearImages();
            return;
        }
        String path = pictureDetail.orgUrl;
        // An empty original URL leaves only the thumbnail to try.
        if (TextUtils.isEmpty(path)) {
            loadThumb();
            return;
        }
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        // Same request as loadOriginal plus useAnimationPool. Here a failure falls back to the
        // thumbnail instead of the error path.
        GlideHelper.with(activity)
                .asFile()
                .load(path)
                .useAnimationPool(true)
                .signature(new ObjectKey(pictureDetail.version))
                .into(new CustomTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                        if (pictureDetail == null) {
                            return;
                        }
                        displayStage = 2;
                        hideLoading();
                        showImage(file);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (pictureDetail == null) {
                            return;
                        }
                        loadThumb();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * hasPreview is false, so an undecodable file at stage 2 is deleted and reported through
     * showLoadFailed.
     */
    public void showImage(File file) {
        decodeAndShow(file, false, false);
    }

    /**
     * Decodes bounds only, then sizes and routes the file. hasPreview and fromLocal matter only
     * when the decode fails at a stage other than 0 or 1.
     */
    public void decodeAndShow(File file, boolean hasPreview, boolean fromLocal) {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        // inJustDecodeBounds makes decodeFile return no pixels and only fill outWidth, outHeight
        // and outMimeType. Zero or negative sizes mark a file that cannot be decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        int w = options.outWidth;
        int h = options.outHeight;
        int tw, th;
        String mimeType = options.outMimeType;
        LogUtils.logError("quqi", "showImage: mimeType = " + mimeType);
        LogUtils.logError("quqi", "showImage: width = " + w + " -- height = " + h);

        if (w > 0 && h > 0) {
            // GIFs are capped at 600 px per side; for example, 800x450 gives 600x450.
            if ("image/gif".equals(mimeType)) {
                pictureDetail.picType = 2;
                tw = w < 600 ? w : 600;
                th = h < 600 ? h : 600;
                LogUtils.logError("quqi", "showImage: tw = " + tw + " -- th = " + th);
                showGifImage(file, tw, th);
            } else {
                // Pictures that BitmapUtils marks as too tall or too wide are long images. A wide
                // one is capped at 8000x400 (12000x300 gives 8000x300), a tall one at 400x8000.
                boolean heightOver = BitmapUtils.isHeightOverThreeTimes(w, h);
                boolean widthOver = BitmapUtils.isWidthOverThreeTimes(w, h);
                if (heightOver || widthOver) {
                    pictureDetail.picType = 1;
                    if (widthOver) {
                        tw = w < 8000 ? w : 8000;
                        th = h < 400 ? h : 400;
                    } else {
                        tw = w < 400 ? w : 400;
                        th = h < 8000 ? h : 8000;
                    }
                    LogUtils.logError("quqi", "showImage: tw = " + tw + " -- th = " + th);
                    // PNG and JPEG files are given to the tiling view by file URI; other formats
                    // are first decoded by Glide into a sized bitmap.
                    boolean byUri = "image/png".equals(mimeType) || "image/jpeg".equals(mimeType);
                    showLongImage(file, tw, th, w, h, byUri);
                } else {
                    // For normal pictures, the stage picks the size and each side is then capped
                    // at the image's own size. With a 1080x1920 view at stage 0, a 1200x900 image
                    // gets 540x900; at stage 2 it gets 1200x900.
                    pictureDetail.picType = 0;
                    if (displayStage == 2) {
                        tw = largeWidth;
                        th = largeHeight;
                    } else if (displayStage == 1) {
                        tw = mediumWidth;
                        th = mediumHeight;
                    } else {
                        tw = smallWidth;
                        th = smallHeight;
                    }
                    tw = w < tw ? w : tw;
                    th = h < th ? h : th;
                    LogUtils.logError("quqi", "showImage: tw = " + tw + " -- th = " + th);
                    showNormalImage(file, tw, th);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        } else {
            // On a failed decode, stage 1 deletes the file and refetches the original, and stage 0
            // deletes the thumbnail and tries the original. Otherwise a local file goes to
            // loadPreview and is kept, and any other file is deleted and reported as failed.
            if (displayStage == 1) {
                file.delete();
                reloadOriginal();
            } else if (displayStage == 0) {
                file.delete();
                fallbackToOriginal();
            } else {
                if (hasPreview) {
                    loadPreview(fromLocal);
                } else {
                    file.delete();
                    showLoadFailed();
                }
            }
        }
    }

    /**
     * Shows a GIF in the PhotoView. Memory caching is skipped, so each call decodes the file
     * again.
     */
    public void showGifImage(File file, int w, int h) {
        longImgOne.setVisibility(GONE);
        longImgTwo.setVisibility(GONE);
        photoView.setVisibility(VISIBLE);
        LogUtils.logError("quqi", "showGifImg: --------------");
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        GlideHelper.with(activity)
                .asGif()
                .load(file)
                .skipMemoryCache(true)
                .signature(new ObjectKey(pictureDetail.version))
                .override(w, h)
                .dontAnimate()
                .into(new CustomTarget<GifDrawable>() {

                    @Override
                    public void onResourceReady(@NonNull GifDrawable gifDrawable, @Nullable Transition<? super GifDrawable> transition) {
                        if (gifDrawable == null) {
                            return;
                        }
                        if (ActivityUtils.isDestroyed(activity)) {
                            return;
                        }
                        if (photoView == null) {
                            return;
                        }
                        // Stopping and then starting restarts the animation; any exception here is
                        // ignored so the drawable is still set.
                        try {
                            gifDrawable.stop();
                            gifDrawable.start();
                            LogUtils.log("onResourceReady: ----------------1");
                        } catch (Exception e) {
                        }
                        photoView.setImageDrawable(gifDrawable);
                        // As in showNormalImage, a GIF thumbnail starts the original.
                        if (displayStage == 0) {
                            loadOriginal();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    }
                });
    }

    /**
     * tw and th size only the Glide bitmap path, while w and h are the real image size used for
     * the maximum zoom.
     */
    private void showLongImage(File file, int tw, int th, int w, int h, boolean byUri) {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        SubsamplingScaleImageView v;
        LogUtils.logError("quqi", "showLongImg: --------------isThumb = " + (displayStage == 0));
        // The hidden long view takes the new image, so the one on screen stays visible until
        // onImageReady hides it after the new decode.
        if (longImgOne.getVisibility() == GONE) {
            longImgOne.setVisibility(VISIBLE);
            v = longImgOne;
            firstLongImgActive = true;
        } else {
            longImgTwo.setVisibility(VISIBLE);
            v = longImgTwo;
            firstLongImgActive = false;
        }
        final SubsamplingScaleImageView target = v;
        // Wide images fit inside the view and tall ones fill its width by center-crop. The setting
        // is applied to both views so they stay consistent.
        if (BitmapUtils.isWidthOverThreeTimes(w, h)) {
            longImgOne.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
            longImgTwo.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
        } else {
            longImgOne.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
            longImgTwo.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        }

        // The URI path lets the tiling view decode the file region by region; both paths start the
        // view at point (0,0).
        if (byUri) {
            LogUtils.logError("quqi", "showLongImg: ----------------------1");
            // The maximum scale comes from the view size and the real image size, not the
            // downsized bitmap size.
            target.setMaxScale(BitmapUtils.computeScale(viewWidth, viewHeight, w, h));
            target.setImage(ImageSource.uri(Uri.fromFile(file)), new ImageViewState(0, new PointF(0, 0), 0));
        } else {
            LogUtils.logError("quqi", "showLongImg: ----------------------2");
            // Non-PNG/JPEG long images are loaded by Glide at most tw x th and handed over as a
            // cached bitmap.
            GlideHelper.with(activity)
                    .asBitmap()
                    .load(file)
                    .signature(new ObjectKey(pictureDetail.version))
                    .override(tw, th)
                    .dontAnimate()
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            if (bitmap == null) {
                                return;
                            }
                            if (ActivityUtils.isDestroyed(activity)) {
                                return;
                            }
                            if (target != null) {
                                target.setMaxScale(BitmapUtils.computeScale(viewWidth, viewHeight, w, h));
                                target.setImage(ImageSource.cachedBitmap(bitmap), new ImageViewState(0, new PointF(0, 0), -1));
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }
    }

    /**
     * Page state 6 queues the picture for download; other states are ignored.
     */
    @Override
    public void onPageStateChanged(int state) {
        if (pictureDetail == null) {
            return;
        }
        if (state == 6) {
            downloadFile();
        }
    }

    /**
     * Unregisters from EventBus and cancels Glide work on each view. Unlike clearImages, this runs
     * even if the activity is destroyed, as long as it is not null.
     */
    @Override
    public void onReset() {
        EventBus.getDefault().unregister(this);
        if (activity != null) {
            if (photoView != null) {
                GlideHelper.with(activity).clear(photoView);
            }
            if (longImgOne != null) {
                GlideHelper.with(activity).clear(longImgOne);
            }
            if (longImgTwo != null) {
                GlideHelper.with(activity).clear(longImgTwo);
            }
        }
    }

    /**
     * Callbacks to the hosting page. onDetailFailed is called only from onFailed, not from
     * onException.
     */
    public interface PhotoPreviewListener {
        void onDetailLoaded(PictureDetail pictureDetail);

        void onDetailFailed(PictureDetail pictureDetail);

        void showToast(String info);

        void onClick();
    }
}
