/*
 * Shows a file that cannot be previewed in place, with its icon, title and details, a reason
 * message and one action button, and tracks a preview download of that file with a progress bar
 * and a pause or resume icon. Callers pass a DocDetail through showDetail or showDetailWithState,
 * and space info through setSpaceInfo. startListener then looks up a download task stored in
 * DataCache for that file and either attaches a TransferListener that keeps the progress views
 * current, or calls setState to pick the message and button text. The open button's click handler
 * reads that button text back to choose its action, so setState and the handler must stay in
 * agreement.
 */
package com.alranix.quqioffice.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.prirevio.library.widget.CornerTextView;
import com.prirevio.library.widget.ToastUtils;
import com.alranix.quqioffice.MyAppAgent;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.StyleableAttrs;
import com.alranix.quqioffice.listeners.OnCompleteListener;
import com.alranix.quqioffice.model.DocDetail;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.VipRightsConfig;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerConfig;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerNavigator;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.AppUtils;
import com.alranix.quqioffice.util.DataCache;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.NetworkUtil;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.utils.transfer.TransferConstant;
import com.alranix.quqioffice.utils.transfer.TransferManager;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadBuilder;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfoBuilder;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfoHelper;
import com.alranix.quqioffice.utils.transfer.iterface.AddQueueListener;
import com.alranix.quqioffice.utils.transfer.iterface.TransferListener;

import app.util2.DateUtils;
import app.util2.LogUtils;
import file.type.FileIcons;
import file.type.FileTypePredicates;
import app.callback.DialogCallback;
import app.dialog.CommonDialog.CommonDialogBuilder;
import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.functions.Consumer;

import java.io.File;

public class UnablePreviewLayout extends FrameLayout {
    /**
     * Kept for resource lookups and also cast to AppCompatActivity, Activity and FragmentActivity
     * by the download, open-file and permission paths, so those paths need the view to be built
     * with an activity context.
     */
    private Context context;
    private ConstraintLayout rootLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView msgView;
    private TextView stateMsgView;
    private CornerTextView openButton;
    private ProgressBar progressBar;
    private TextView progressText;
    private ImageView downStateIcon;

    /**
     * The three icon fields are final and chosen once in the constructor by the black-style
     * attribute; the transfer callbacks swap the pause/resume icon among them.
     */
    @DrawableRes
    private final int startIconRes;
    @DrawableRes
    private final int stopIconRes;

    /**
     * The download task currently shown, found by startListener from the task id saved in
     * DataCache; it is null when no usable task exists, and the pause/resume click does nothing
     * then.
     */
    private DownloadInfo downloadInfo;
    /**
     * Created lazily and only once by initTransferListener; clearDownloadListener sets it back to
     * null so the next startListener builds a fresh one.
     */
    private TransferListener transferListener;
    @DrawableRes
    private final int failedIconRes;
    /**
     * Read by almost every method to build cache keys and messages; setDocDetail and
     * resetDocDetail only store it and do not refresh any view.
     */
    private DocDetail docDetail;
    /**
     * An optional view supplied by the caller that is shown whenever this layout's own content is
     * hidden, and hidden again by showDetailWithState.
     */
    private View normalLayout;
    private OnUnablePreviewListener previewListener;

    /**
     * Only the values 2 and 3 change behaviour: 2 turns the action into moving the file out
     * through the cloud directory picker, and 3 hides the action for non-admins.
     */
    private int spaceType;
    /**
     * Passed to the cloud directory picker as its token when the file is moved out of space type
     * 2.
     */
    private String folderPath;
    private boolean isTeamAdmin;

    /**
     * onOpenLocalFile receives the path of a cached copy when the open button is pressed, and
     * onDownloadSuccess fires from the transfer listener's onSuccess.
     */
    public interface OnUnablePreviewListener {
        void onOpenLocalFile(String localPath);

        void onDownloadSuccess();
    }

    public UnablePreviewLayout(@NonNull Context context) {
        this(context, null);
    }

    public UnablePreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated without a parent, so the XML root's layout params are lost; the MATCH_PARENT
        // params set before addView make the content fill this frame.
        rootLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.unable_preview_file_layout, null);

        iconView = rootLayout.findViewById(R.id.ic_unable_preview_file_icon);
        titleView = rootLayout.findViewById(R.id.tv_unable_preview_file_title);
        msgView = rootLayout.findViewById(R.id.tv_unable_preview_file_msg);
        stateMsgView = rootLayout.findViewById(R.id.tv_unable_preview_file_state_msg);
        openButton = rootLayout.findViewById(R.id.tv_open_button);
        progressBar = rootLayout.findViewById(R.id.pb_down_progress);
        progressText = rootLayout.findViewById(R.id.tv_down_progress);
        downStateIcon = rootLayout.findViewById(R.id.iv_down_state);
        rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(rootLayout);



        // 自定义属性设置
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.UnablePreviewLayout);
        // Attributes are read by index, so index 0 must be the black-style flag and index 1 the
        // default-normal flag in the StyleableAttrs array; both default to false.
        boolean isDefaultNormal = ta.getBoolean(1, false);
        boolean isBlackStyle = ta.getBoolean(0, false);
        ta.recycle();

        // When the flag is false, which is the default, the layout content starts hidden;
        // normalLayout cannot be set yet at this point, so only the content is hidden.
        if (!isDefaultNormal) {
            showNormalLayout();
        }

        // The black style uses a transparent background with dark text and the black icon set, for
        // placing over a light page.
        if (isBlackStyle) {
            rootLayout.setBackgroundColor(0x00000000);

            titleView.setTextColor(context.getResources().getColor(R.color.textColorBlack));
            msgView.setTextColor(context.getResources().getColor(R.color.textColorBlack));
            stateMsgView.setTextColor(context.getResources().getColor(R.color.gray_999));
            progressText.setTextColor(context.getResources().getColor(R.color.textColorBlack));
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.preview_down_black_progress_bar));

            // These final fields must be assigned in both branches or the constructor will not
            // compile.
            startIconRes = R.drawable.transfer_black_icon_start;
            stopIconRes = R.drawable.transfer_black_icon_stop;
            failedIconRes = R.drawable.transfer_black_icon_down_failed;

            downStateIcon.setImageResource(R.drawable.transfer_black_icon_stop);
        } else {
            // The default style puts white text over a translucent black background and uses the
            // light icon set.
            rootLayout.setBackgroundColor(Color.parseColor("#50000000"));

            titleView.setTextColor(context.getResources().getColor(R.color.white));
            msgView.setTextColor(context.getResources().getColor(R.color.white));
            stateMsgView.setTextColor(context.getResources().getColor(R.color.white));
            progressText.setTextColor(context.getResources().getColor(R.color.white));
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.preview_down_white_progress_bar));

            startIconRes = R.drawable.transfer_icon_start;
            stopIconRes = R.drawable.transfer_icon_stop;
            failedIconRes = R.drawable.transfer_icon_down_failed;

            downStateIcon.setImageResource(R.drawable.transfer_icon_stop);
        }


        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked first because every branch below builds keys or payloads from docDetail.
                if (docDetail == null) return;
                // A cached local copy takes priority over every label-driven action; the path is
                // passed to the listener rather than opened here.
                String localFilePath = getLocalFilePath();
                if (localFilePath != null) {
                    if (previewListener != null) {
                        previewListener.onOpenLocalFile(localFilePath);
                    }
                } else {
                    // In space type 2 the button reads "移出", and pressing it moves the file out.
                    // It stores the file as JSON under the "TRANSFER_OUT_DATA_CACHE" key for the
                    // picker to read, then opens the cloud directory picker with mode 4, this
                    // folder path as token and this node as the source.
                    if(spaceType == 2){
                        if(docDetail == null) return;
                        DataCache.getInstance().saveData("TRANSFER_OUT_DATA_CACHE", MyAppAgent.getInstance().getGson().toJson(
                                new FileData(docDetail.quqiId, docDetail.nodeId, docDetail.parentId, docDetail.fileType, docDetail.title,
                                        docDetail.size, docDetail.lastEditorName, docDetail.updateTime, docDetail.suffix)));
                        CloudDirectoryPickerNavigator pickerNavigator = CloudDirectoryPickerNavigator.create();
                        CloudDirectoryPickerConfig config = CloudDirectoryPickerConfig.create(4);
                        config.setToken(folderPath);
                        config.setSourceNodeIds(docDetail.nodeId+"");
                        config.setQuqiId(docDetail.quqiId);
                        pickerNavigator.withConfig(config);
                        pickerNavigator.navigate();
                        return;
                    }
                    // The action is chosen by comparing the button's current text with the labels
                    // that setState writes, so changing a label in one place without the other
                    // sends the click to the download branch.
                    if ("提升上限".equals(openButton.getText())) {
                        //跳转购买页
                        if (docDetail != null) {
                            if (FileTypePredicates.isEbookType(docDetail.fileType)) {
                                AnalyticsUtil.logEvent(context, "readEbook_promoteBtn_click");
                            } else if (FileTypePredicates.isImageType(docDetail.fileType)) {
                                AnalyticsUtil.logEvent(context, "imagePreview_promoteBtn_click");
                            } else {
                                AnalyticsUtil.logEvent(context, "officePreview_promoteBtn_click");
                            }
                        }

                        WebPageNavigator.openVipPageStopBack(context);
                    } else if ("问题反馈".equals(openButton.getText())) {
                        if(docDetail == null) return;
                        WebPageNavigator.openFeedbackPage(docDetail.quqiId, docDetail.nodeId, docDetail.title, docDetail.fileType);
                    } else {
                        // The remaining labels, "下载" and "其他应用打开" without a local copy, start a
                        // download. The file name is the title plus the optional suffix, and the
                        // version is turned into a string.
                        DownloadInfo downloadInfo = new DownloadInfoBuilder()
                                .setQuqiId(docDetail.quqiId)
                                .setNodeId(docDetail.nodeId)
                                .setTreeId(docDetail.treeId)
                                .setParentId(docDetail.parentId)
                                .setName(docDetail.title + docDetail.getOptSuffix())
                                .setSize(docDetail.size)
                                .setFileType(docDetail.fileType)
                                .setVersion(docDetail.version + "")
                                .build();

                        // This local downloadInfo shadows the field; its taskId is what onComplete
                        // saves, so startListener can later find the task through DataCache.
                        DownloadBuilder.download((AppCompatActivity)context, downloadInfo, new AddQueueListener() {
                            @Override
                            public void onCancel(String toastMsg) {
                                if (!TextUtils.isEmpty(toastMsg)) {
                                    showToast(toastMsg);
                                }
                            }

                            @Override
                            public void onComplete() {
                                // After the task is queued, the document's key is mapped to the
                                // new task id, and refreshState calls startListener(1), which
                                // finds the task and switches to the progress view.
                                if (docDetail == null) return;
                                DataCache.getInstance().savePreviewData(docDetail.quqiId, docDetail.treeId,
                                        docDetail.nodeId, docDetail.version, downloadInfo.taskId);
                                refreshState();
                            }
                        });
                    }
                }
            }
        });


        downStateIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read before the permission prompt and kept in a final variable, so
                // the callback acts on the state the user saw when clicking.
                if (downloadInfo == null) return;
                final int transferState = downloadInfo.getTransferState();

                // A running task is paused directly; every other state needs storage permission
                // before it is resumed.
                if (TransferState.isStartState(transferState)) {
                    TransferManager.getDownloadManager(context).pause(downloadInfo);
                } else {
                    requestStoragePermission(new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            // A failed task gets its retry count reset to zero, and the global
                            // failed-download counter is lowered by one, since resuming takes it
                            // out of the failed count.
                            if (TransferState.isFailed(transferState)) {
                                downloadInfo.setRetryNum(0);
                                AppPreferences.getInstance().setTransferDownloadFailedNum(
                                        AppPreferences.getInstance().getTransferDownloadFailedNum() - 1);
                            }
                            // On mobile data the user chooses first: confirming resumes with
                            // network level 1, while cancelling still resumes but with level 0,
                            // which the transfer manager uses to decide whether to wait for WiFi.
                            if (NetworkUtil.getNetworkType(context) == TransferConstant.NET_WORK_STATE_MOBILE) {
                                showMobileDataDialog(new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        downloadInfo.setNetworkLevel(1);
                                        TransferManager.getDownloadManager(context).resume(downloadInfo);
                                    }

                                    @Override
                                    public void onCancel(boolean isDoNotNotify) {
                                        downloadInfo.setNetworkLevel(0);
                                        TransferManager.getDownloadManager(context).resume(downloadInfo);
                                    }
                                });
                            } else {
                                TransferManager.getDownloadManager(context).resume(downloadInfo);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Only replaces the document; call showDetailWithState or refreshState to update the views for
     * it.
     */
    public void resetDocDetail(DocDetail docDetail) {
        this.docDetail = docDetail;
    }

    /////////////////////////////////////
    // 传输状态改变监听相关
    /////////////////////////////////////

    public void initTransferListener() {
        // Returning early keeps the first listener, so calling this again does not replace the one
        // already attached to a task.
        if (transferListener != null) return;
        transferListener = new TransferListener() {
            @Override
            public void onFailed() {
                // A failed task's entry in the preview map is removed, so a later startListener
                // shows the static message instead of the failed task.
                setStateMsg("下载失败...");
                setDownControlIcon(failedIconRes);
                if (docDetail == null) return;
                DataCache.getInstance().removePreviewData(docDetail.quqiId, docDetail.treeId,
                        docDetail.nodeId, docDetail.version);
            }

            @Override
            public void onLoading(long total, long progress) {
                setDownControlIcon(startIconRes);
                setStateMsg("正在下载..." + FileUtils.formatSpeed(downloadInfo.getSpeed()));
                // The percentage comes from the task's own progress and size, not from the
                // callback arguments; for example, 512 of 2048 bytes gives 25.0, shown as 25%. A
                // size of zero gives NaN or Infinity, and the int cast with setProgress's limits
                // turns these into 0 or 100.
                float percent = (float) downloadInfo.getProgress() / downloadInfo.getSize() * 100;
                setProgress((int)percent);
            }

            @Override
            public void onPaused() {
                setStateMsg("已暂停下载");
                setDownControlIcon(stopIconRes);
            }

            @Override
            public void onRemoved() {
                // A removed task returns the view to state 1 and drops the preview mapping, so the
                // next lookup starts without a task.
                setState(1);
                if (docDetail == null) return;
                DataCache.getInstance().removePreviewData(docDetail.quqiId, docDetail.treeId,
                        docDetail.nodeId, docDetail.version);
            }

            @Override
            public void onStart() {
                setStateMsg("正在下载...");
                setDownControlIcon(startIconRes);
            }

            @Override
            public void onSuccess() {
                // On success the view goes back to state 1 and the mapping is dropped. The
                // listener then lets the host reload the file, which is now cached locally.
                setState(1);

                if (docDetail != null) {
                    DataCache.getInstance().removePreviewData(docDetail.quqiId, docDetail.treeId,
                            docDetail.nodeId, docDetail.version);
                }

                if (previewListener != null) {
                    previewListener.onDownloadSuccess();
                }
            }

            @Override
            public void onWaiteNetwork() {
                setStateMsg("等待网络...");
                setDownControlIcon(startIconRes);
            }

            @Override
            public void onWaiteWifi() {
                setStateMsg("等待WiFi...");
                setDownControlIcon(startIconRes);
            }

            @Override
            public void onWaited() {
                setStateMsg("等待下载...");
                setDownControlIcon(startIconRes);
            }
        };
    }

    public void openLocalFile() {
        // The key is quqiId_treeId_nodeId_version, the same one getCachedFilePath builds, but
        // unlike there, a missing file is not checked for or removed here.
        String localPath = DataCache.getInstance().getData(docDetail.quqiId + "_" + docDetail.treeId +
                "_" + docDetail.nodeId + "_" + docDetail.version);
        if (!TextUtils.isEmpty(localPath)) {
            AppUtils.openFile(new File(localPath), (Activity)context);
        }
    }

    public void refreshState() {
        // Uses state 1 as the fallback, so with no active task and no local copy the view shows
        // the file-too-large message.
        startListener(1);
    }

    public void showToast(String msg) {
        if (context == null) return;
        ToastUtils.showToast(context, msg);
    }

    private void requestStoragePermission(final OnCompleteListener onCompleteListener) {
        // RxPermissions emits one Boolean, which is true only when both storage permissions are
        // granted; a denial shows a toast and the callback is not run.
        new RxPermissions((FragmentActivity)context)
                .request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isAllowed) throws Exception {
                        if (isAllowed) {
                            if (onCompleteListener != null) {
                                onCompleteListener.onComplete();
                            }
                        } else {
                            showToast("无写入权限，请重试并允许");
                        }
                    }
                });
    }

    public void showMobileDataDialog(final DialogCallback callback) {
        // The dialog's confirm and cancel buttons both go to the given callback; the caller
        // decides what each choice does to the task.
        CommonDialogBuilder builder = new CommonDialogBuilder(context);
        builder.setTitle("提示");
        builder.setMessage("当前为非Wi-Fi网络, 继续传输可能产生流量资费!");
        builder.setConfirmText("继续");
        builder.setListener(callback);
        builder.create();
    }

    private void reportPreviewFail(String errorMsg) {
        // Only image files are reported, with the failure text as the event label; other file
        // types are not logged here.
        if (docDetail != null) {
            if (FileTypePredicates.isImageType(docDetail.fileType)) {
                AnalyticsUtil.logEventWithLabel(context, "img_preview_fail", errorMsg);
            }
        }
    }

    /////////////////////////////////////
    // 设置相关
    /////////////////////////////////////

    //显示普通内联弹框布局
    public void showNormalLayout() {
        // Swaps the two layers: the caller's normal view, if any, is shown and this layout's
        // content is hidden.
        if (rootLayout != null) {
            if (normalLayout != null) {
                normalLayout.setVisibility(VISIBLE);
            }
            rootLayout.setVisibility(GONE);
        }
    }

    public void setNormalLayout(View normalLayout) {
        this.normalLayout = normalLayout;
    }

    public void setOnUnablePreviewListener(OnUnablePreviewListener listener) {
        previewListener = listener;
    }

    public void setIcon(@DrawableRes int resId) {
        if (iconView == null) return;
        iconView.setImageResource(resId);
    }

    public void setTitle(String title) {
        if (titleView == null) return;
        title = title == null ? "" : title;
        titleView.setText(title);
    }

    public void setMsg(String msg) {
        if (msgView == null) return;
        msg = msg == null ? "" : msg;
        msgView.setText(msg);
    }

    public void setStateMsg(String stateMsg) {
        if (stateMsgView == null) return;
        stateMsg = stateMsg == null ? "" : stateMsg;
        stateMsgView.setText(stateMsg);
    }

    /**
     * A document with previewTipType 2 always shows the violation text, whatever resource id is
     * passed, and the button is hidden. Lines later in setState can make the button visible again,
     * and a later call to the String overload replaces the text.
     */
    public void setStateMsg(@StringRes int resId) {
        if (stateMsgView == null) return;

        if (docDetail != null && docDetail.previewTipType == 2) {
            setButtonVisibility(false);
            resId = R.string.file_violation;
        }

        stateMsgView.setText(resId);
    }

    public void setButtonText(String text) {
        if (openButton == null) return;
        text = text == null ? "" : text;
        openButton.setText(text);
    }

    public void setButtonVisibility(boolean isVisible) {
        if (openButton == null) return;
        openButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setDownControlIcon(@DrawableRes int resId) {
        if (iconView == null) return;
        downStateIcon.setImageResource(resId);
    }

    /**
     * 功能描述: 设置当前控件的进度值
     * @param progress int值： 0~100
     */
    public void setProgress(int progress) {
        // Values are clamped to 0..100, so 130 shows as 100% and -5 as 0%; the text ignores any
        // custom max set by setMaxProgress.
        if (progress < 0) progress = 0;
        if (progress > 100) progress = 100;
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    /**
     * 功能描述：设置进度条的最大值
     * @param max 最大值，小于0时取100
     */
    public void setMaxProgress(int max) {
        // Only negative values fall back to 100; zero is passed to the progress bar as it is.
        if (max < 0) max = 100;
        progressBar.setMax(max);
    }

    public void setDocDetail(DocDetail docDetail) {
        this.docDetail = docDetail;
    }

    public File getLocalFile() {
        if (docDetail == null) return null;
        // Builds the same quqiId_treeId_nodeId_version key as getCachedFilePath and returns the
        // file only if it still exists as a regular file.
        String localPath = DataCache.getInstance().getData(docDetail.quqiId + "_" + docDetail.treeId +
                "_" + docDetail.nodeId + "_" + docDetail.version);
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            // A key pointing at a missing file or a directory is deleted, so later lookups do not
            // hit it again.
            if (file.exists() && file.isFile()) {
                return file;
            } else {
                DataCache.getInstance().removeData(docDetail.quqiId + "_" + docDetail.treeId +
                        "_" + docDetail.nodeId + "_" + docDetail.version);
            }
        }
        return null;
    }

    public String getLocalFilePath() {
        if (docDetail == null) return null;
        // Arguments are passed in the order of the method's parameters, nodeId before treeId, even
        // though the key puts treeId first.
        return getCachedFilePath(docDetail.quqiId, docDetail.nodeId, docDetail.treeId, docDetail.version);
    }

    public String getCachedFilePath(long quqiId, long nodeId, long treeId, int version) {
        // For example, quqiId 7, treeId 3, nodeId 42 and version 2 give the key "7_3_42_2"; a
        // stale entry is removed and null is returned.
        String localPath = DataCache.getInstance().getData(quqiId + "_" + treeId +
                "_" + nodeId + "_" + version);
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists() && file.isFile()) {
                return localPath;
            } else {
                DataCache.getInstance().removeData(quqiId + "_" + treeId +
                        "_" + nodeId + "_" + version);
            }
        }
        return null;
    }


    public void setSpaceInfo(int spaceType, String folderPath, long teamId) {
        this.spaceType = spaceType;
        this.folderPath = folderPath;
        // An unknown team id gives null, and that counts as not an admin, so space type 3 then
        // hides the action.
        Team team = SessionManager.getInstance().getTeamById(teamId);
        isTeamAdmin = team != null && team.isAdmin == 1;
    }

    // state: 0 下载进度, 1 文件过大, 2 不支持预览, 3 不支持的文件, 4 本地已有文件, 5 预览提示
    public void setState(int state) {
        LogUtils.log("setState: state = " + state);

        // State 0 shows the progress controls and a paused text by default; the transfer callbacks
        // replace that text once the task reports its state.
        if (state == 0) {
            openButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            downStateIcon.setVisibility(View.VISIBLE);
            setStateMsg("已暂停下载");
        } else {
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            downStateIcon.setVisibility(View.GONE);
            openButton.setVisibility(View.VISIBLE);

            // Without a document, every state except 0 shows the button and hides the progress
            // controls, but leaves the message and button text unchanged.
            if (docDetail == null) return;

            // State 2 keeps the button visible as set above; its label leads to the download
            // branch, or to the local file once one exists.
            if (state == 2) {
                setStateMsg(R.string.unable_preview_because_nonsupport);
                openButton.setText("其他应用打开");
                reportPreviewFail(context.getString(R.string.unable_preview_because_nonsupport));
            } else if (state == 1) {
                // Space type 2 always offers moving the file out, and the click handler matches
                // this through spaceType, not through the label.
                if (spaceType == 2) {
                    setStateMsg(R.string.unable_preview_because_too_large_private_space);
                    openButton.setText("移出");
                    openButton.setVisibility(VISIBLE);
                    reportPreviewFail(context.getString(R.string.unable_preview_because_too_large_private_space));
                } else if (spaceType == 3 && !isTeamAdmin) {
                    setStateMsg(R.string.unable_preview_because_too_large_encrypted_space);
                    openButton.setVisibility(INVISIBLE);
                    reportPreviewFail(context.getString(R.string.unable_preview_because_too_large_encrypted_space));
                } else {
                    // The limits are taken from two configs: the one for VIP type 4 and the one
                    // for the user's current VIP type. The size field is then picked by file type,
                    // in the order ebook, image, video, audio and then office for anything else.
                    VipRightsConfig vipRightsConfig = SessionManager.getInstance().getVipRightsConfig();
                    VipRightsConfig.RightsConfig normalConfig = VipRightsConfig.getRightByVip(vipRightsConfig, 4);
                    VipRightsConfig.RightsConfig currentConfig = VipRightsConfig.getRightByVip(vipRightsConfig, SessionManager.getInstance().getVipType());
                    int normalSize;
                    int currentSize;
                    String vipTipsType;
                    if (FileTypePredicates.isEbookType(docDetail.fileType)) {
                        normalSize = normalConfig.eBookSize;
                        currentSize = currentConfig.eBookSize;
                        vipTipsType = "电子书";
                    } else if (FileTypePredicates.isImageType(docDetail.fileType)) {
                        AnalyticsUtil.logEventWithLabel(context, "img_preview_more_member", SessionManager.getInstance().getVipType() + "");
                        normalSize = normalConfig.picSize;
                        currentSize = currentConfig.picSize;
                        vipTipsType = "图片";
                    } else if (FileTypePredicates.isVideoType(docDetail.fileType)) {
                        normalSize = normalConfig.videoSize;
                        currentSize = currentConfig.videoSize;
                        vipTipsType = "视频";
                    } else if (FileTypePredicates.isAudioType(docDetail.fileType)) {
                        normalSize = normalConfig.audioSize;
                        currentSize = currentConfig.audioSize;
                        vipTipsType = "音频";
                    } else {
                        normalSize = normalConfig.officeSize;
                        currentSize = currentConfig.officeSize;
                        vipTipsType = "文档";
                    }

                    // The resource message is set first so that the violation check runs, and in
                    // both branches it is then replaced by a formatted text. A user below VIP type
                    // 4 sees the current and higher limits and the upgrade label; a type-4 user
                    // sees the current limit with the file-type word and a download label.
                    setStateMsg(R.string.unable_preview_because_too_large);
                    if (SessionManager.getInstance().getVipType() != 4) {
                        setStateMsg(getResources().getString(R.string.unable_preview_because_not_star_vip_1,
                                FileUtils.formatMemorySize(currentSize), FileUtils.formatMemorySize(normalSize)));
                        openButton.setText("提升上限");
                    } else {
                        setStateMsg(getResources().getString(R.string.unable_preview_because_too_larget_vip_1,
                                FileUtils.formatMemorySize(currentSize), vipTipsType));
                        openButton.setText("下载");
                    }
                    openButton.setVisibility(VISIBLE);
                }
            } else if (state == 3) {
                // State 3 follows the same space rules as state 1; outside those cases it offers a
                // download.
                if (spaceType == 2) {
                    setStateMsg(R.string.unable_preview_because_nonsupport_file_private_space);
                    openButton.setText("移出");
                    openButton.setVisibility(VISIBLE);
                    reportPreviewFail(context.getString(R.string.unable_preview_because_nonsupport_file_private_space));
                } else if (spaceType == 3 && !isTeamAdmin) {
                    setStateMsg(R.string.unable_preview_because_nonsupport_file_encrypted_space);
                    openButton.setVisibility(INVISIBLE);
                    reportPreviewFail(context.getString(R.string.unable_preview_because_nonsupport_file_encrypted_space));
                } else {
                    setStateMsg(R.string.unable_preview_because_nonsupport_file);
                    openButton.setText("下载");
                    openButton.setVisibility(VISIBLE);
                    reportPreviewFail(context.getString(R.string.unable_preview_because_nonsupport_file));
                }
            } else if (state == 4) {
                // State 4 is chosen by startListener whenever a local copy exists, and the button
                // then opens that copy through the listener.
                setStateMsg(R.string.unable_preview_because_nonsupport_file_download);
                openButton.setText("其他应用打开");
                reportPreviewFail(context.getString(R.string.unable_preview_because_nonsupport_file_download));
            } else if (state == 5) {
                // The String overload is used here, so the violation override in the resource-id
                // overload does not apply to the preview tip.
                setStateMsg(docDetail.previewTip);
                openButton.setText("问题反馈");
                reportPreviewFail(docDetail.previewTip);
            }
        }
    }


    /**
     * State 1 is the fallback passed to startListener when there is no active task and no local
     * copy.
     */
    public void showDetail(DocDetail doc) {
        showDetailWithState(doc, 1);
    }

    public void startListener(int state) {
        if (docDetail == null) return;

        LogUtils.log("startListener: ------------" + docDetail.title);
        // DataCache links a document key to the id of the preview download task saved by the
        // download button's onComplete.
        String downTaskId = DataCache.getInstance().getPreviewData(
                docDetail.quqiId, docDetail.treeId, docDetail.nodeId, docDetail.version);
        LogUtils.log("startListener: downTaskId = " + downTaskId);
        downloadInfo = DownloadInfoHelper.getByTaskId(downTaskId);
        // Only tasks that TransferState marks as usable for preview are tracked; any other state
        // falls through to the static message.
        if (downloadInfo != null &&
                TransferState.isPreviewDownEnable(downloadInfo.getTransferState())) {
            LogUtils.log("startListener: downloadInfo is not null");
            setState(0);
            // Shows the progress already reached before any callback arrives, using the same
            // division as onLoading.
            float percent = (float) downloadInfo.getProgress() / downloadInfo.getSize() * 100;
            setProgress((int)percent);

            initTransferListener();
            downloadInfo.setDownloadListener(transferListener);
            // The listener is attached before the waiting messages are set, so later callbacks
            // from the task update the same views.
            if (transferListener == null) return;
            // Waiting for a network or for WiFi gets its own message, and any other waiting state
            // gets the generic one. A started or paused task gets no call here, so it keeps the
            // text set by setState(0) until the next listener callback.
            if (downloadInfo.getTransferState() == TransferState.STATE_WAITING_NETWORK) {
                transferListener.onWaiteNetwork();
            } else if (downloadInfo.getTransferState() == TransferState.STATE_WAITING_WIFI) {
                transferListener.onWaiteWifi();
            } else if (TransferState.isWaitingState(downloadInfo.getTransferState())) {
                transferListener.onWaited();
            }
        } else {
            LogUtils.log("startListener: downloadInfo is null");
            // A task that can no longer be used has its mapping deleted and the field cleared, so
            // the pause/resume click and later lookups ignore it.
            if (downloadInfo != null) {
                LogUtils.log("startListener: downloadInfo is null1");
                DataCache.getInstance().removePreviewData(downloadInfo.quqiId, downloadInfo.treeId,
                        downloadInfo.nodeId, downloadInfo.version);
                downloadInfo = null;
            }

            String localPath = getLocalFilePath();
            // A cached local copy overrides the requested state with state 4.
            if (localPath != null) {
                state = 4;
            }

            setState(state);
        }
    }

    public void showDetailWithState(DocDetail doc, int state) {
        // Set before startListener, which reads docDetail to find the task and pick the message.
        docDetail = doc;

        // Images and videos hide the icon, title and message, but keep their space; nothing in
        // this class makes them visible again for a later document.
        if (docDetail != null && (FileTypePredicates.isImageType(docDetail.fileType) || FileTypePredicates.isVideoType(docDetail.fileType))) {
            iconView.setVisibility(INVISIBLE);
            titleView.setVisibility(INVISIBLE);
            msgView.setVisibility(INVISIBLE);
        }

        if (rootLayout == null) return;
        if (normalLayout != null) {
            normalLayout.setVisibility(GONE);
        }
        rootLayout.setVisibility(VISIBLE);
        // The state is chosen before the title and details are filled in, so a null document still
        // updates the visibility of the two layers.
        startListener(state);

        // Title is the name plus the optional suffix, and the message is formatted from the size,
        // a friendly update date and the last editor's name.
        if (doc == null || context == null) return;
        setTitle(doc.title + doc.getOptSuffix());
        setMsg(context.getString(R.string.file_msg_format,
                FileUtils.formatSize(doc.size), DateUtils.friendlyDate(doc.updateTime), doc.lastEditorName));
        iconView.setImageResource(FileIcons.iconForType(doc.fileType));
    }

    public void clearDownloadListener() {
        // Detaching from the task and clearing the field lets the next startListener create and
        // attach a new listener; with no task, the existing listener is kept.
        if(downloadInfo != null){
            downloadInfo.setDownloadListener(null);
            transferListener = null;
        }
    }
}
