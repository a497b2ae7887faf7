/*
 * Shows one folder of a group's files in a paged, pull-to-refresh grid, with selection, batch
 * operations, create, upload, sort and view switching. User actions go to a presenter built around
 * this activity, which answers through the FileListPresenterView callbacks (showFileList,
 * appendFileList, showFileListWithMode and others) that push data into the adapter. EventBus
 * events delivered on the main thread feed file changes, transfer state and team info back into
 * the same path. The shared state is viewMode, sortMode, pageIndex, canLoadMore, isSelectMode and
 * fileListMode; fileListMode is chosen from the team in setupListeners and drives the banner,
 * button labels and analytics names. initView must inject the extras before setupListeners builds
 * the presenter and adapter, and initData, the callbacks and onResumeAgain all use those objects.
 */
package com.alranix.quqioffice.pages.newFileList;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.filepicker.bean.BKFile;
import com.prirevio.filepicker.bean.FileQuery;
import com.prirevio.filepicker.config.FileTypes;
import com.prirevio.library.widget.EEmptyView;
import com.prirevio.library.widget.ETextWithIcon;
import com.prirevio.library.widget.batchBar.BatchOperationTopBar;
import com.prirevio.library.widget.batchBar.TopBarListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.alranix.quqioffice.annotations.MediaType;
import com.alranix.quqioffice.util.VoiceUtils;
import com.alranix.quqioffice.GlideHelper;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.event.DocNodeArgs;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.socket.res.FileOperateRes;
import com.alranix.quqioffice.listeners.OnMessageListener;
import com.alranix.quqioffice.listeners.OnNameCheckedListener;
import com.alranix.quqioffice.listeners.OnRangeChangeListener;
import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamBaseInfo;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerConfig;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerNavigator;
import com.alranix.quqioffice.pages.docPreview.mediaPreview.MediaPreviewLauncher;
import com.alranix.quqioffice.pages.newFileList.operations.FileOperationsBar;
import com.alranix.quqioffice.pages.webView.WebPageUrls;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DragSelectHelper;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.MediaCaptureHelper;
import com.alranix.quqioffice.util.UrlParamUtil;
import com.alranix.quqioffice.util.WebPageNavigator;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.fileopen.ChildIdCollector;
import com.alranix.quqioffice.fileopen.FileNavigator;
import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.shake.ShakeCallback;
import com.alranix.quqioffice.shake.ShakeDetector;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadBuilder;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.iterface.AddQueueListener;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadBuilder;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfoBuilder;
import com.alranix.quqioffice.widget.PrivateSpacePwdDialog;
import com.alranix.quqioffice.widget.TransferTipPopup;
import com.alranix.quqioffice.widget.popup3.CreatePopupWindow;
import com.alranix.quqioffice.widget.popup3.OnItemClickListener;
import com.alranix.quqioffice.widget.dialog.OnUpgradeListener;
import com.alranix.quqioffice.widget.dialog.TeamUpgradeDialog;
import com.alranix.quqioffice.widget.encryptedspace.EncryptedSpaceDialog;
import com.alranix.quqioffice.widget.encryptedspace.EncryptedSpaceListener;
import com.alranix.quqioffice.widget.inputdialog.InputCallback;
import com.alranix.quqioffice.widget.inputdialog.InputDialog;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import com.alranix.quqioffice.widget.praise.PraiseDialog;
import com.alranix.quqioffice.widget.share.ShareInfo;
import com.alranix.quqioffice.widget.share.popup.SharePopup;
import com.alranix.quqioffice.widget.sort.SortListener;
import com.alranix.quqioffice.widget.sort.SortWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.callback.DialogCallback;
import app.util2.ClipboardHelper;
import app.util.DensityUtils;
import app.util2.LogUtils;
import app.util2.NumberUtils;
import app.util2.StatusBarUtils;
import file.type.FileTypePredicates;
import app.skin.SkinManager;
import app.filepicker.FilePicker;
import app.dialog.CommonDialog;

/**
 * openCreatedNode routes to this same path to open a newly created subfolder, using request code
 * 218.
 */
@Route(path = "/app/superFileListActivity")
public class FileListActivity extends BaseActivity implements FileListPresenterView, View.OnClickListener {
    private ConstraintLayout bannerLayout;
    private TextView reportButton;
    private ImageView rightIconTwo;
    private ImageView bannerImage;
    private TextView memberCountText;
    private TextView storageMsgText;
    private ImageView announcementIcon;
    private ImageView switchIcon;
    private GridLayoutManager gridLayoutManager;
    private CollapsingToolbarLayout collapsingToolbar;
    private FileOperationsBar popMenu;
    private TransferTipPopup transferTip;
    private Team team;
    /**
     * Set by showFileListWithMode to whether at least one item is selected. While true it blocks
     * load-more paging, entering the private or encrypted spaces, and opening files on tap.
     */
    public boolean isSelectMode;
    /**
     * Written by the app-bar offset listener; in this class it is only read for logging.
     */
    public boolean isCollapsed;
    private PrivateSpaceInfo privateSpaceInfo;
    private PrivateSpacePwdDialog shakeDialog;
    private ShakeDetector shakeDetector;
    /**
     * Created lazily on the first 509 event and then fed every later one. Each resume clears
     * update counts for the child ids it has collected.
     */
    private ChildIdCollector fileEventHandler;
    private DragSelectHelper dragSelectHelper;
    /**
     * Group id. initData finishes the activity when it is zero or negative; onResume publishes it
     * as the session's current team.
     */
    @Autowired(name = "QUQI_ID")
    public long ququiId;
    /**
     * Folder id. A value of 0 marks the root (isRootDir), and a negative value makes initData
     * finish the activity.
     */
    @Autowired(name = "NODE_ID")
    public long nodeId;
    @Autowired(name = "DIR_NAME")
    public String dirName;
    @Autowired(name = "DIR_IS_COLLECT")
    public boolean isCollect;
    /**
     * Stays 0 when no team is found. Otherwise setupListeners sets it to 2 for team type 21, to 3
     * for the user's personal team, or to 1. updateSuperTeamBanner can later switch it to 2.
     */
    public int fileListMode;
    private RecyclerView recyclerView;
    private FileListAdapter adapter;
    private FileActionListener presenter;
    private EEmptyView emptyView;
    public ImageView transferFailedIcon;
    public SwipeRefreshLayout refreshLayout;
    private BatchOperationTopBar batchTopBar;
    private ImageView createEntryIcon;
    private ETextWithIcon sortText;
    private TextView teamNameText;
    private AppBarLayout appBarLayout;
    /**
     * Stays -1 until setupListeners reads the session list mode. iv_switch toggles it between 0
     * and 1. A value of 2 disables the collapse-title logic and keeps the create entry hidden.
     */
    public int viewMode = -1;
    /**
     * Mapped to labels by updateSortText: 0 and 1 share one label, 2 and 3 another, and 4 a third.
     * onTypeSortUnavailable forces it to 3.
     */
    public int sortMode = -1;
    /**
     * Recomputed in setupListeners as nodeId == 0. Root-only features are the banner sizing, team
     * info, private space info and the shake detector.
     */
    private boolean isRootDir = true;
    /**
     * Last count reported to updateSelectionMode. Operation 3 runs only when this is exactly 1.
     */
    private int selectedCount = 0;
    /**
     * Gate for the scroll-triggered page request. It is cleared when a page request starts, and
     * enableLoadMore or setLoading set it again.
     */
    private boolean canLoadMore = true;
    /**
     * Zero-based page number. Full reloads reset it to 0, each load-more adds 1, and showMessage
     * takes 1 back on failure.
     */
    private int pageIndex = 0;
    /**
     * 12dp converted to pixels in initData. showFileList applies it as left and right padding only
     * in thumbnail mode (viewMode 1).
     */
    private int paddingPx = 0;

    /**
     * Sets paging again only after a 500 ms delay, so a scroll that becomes idle within that
     * window right after a full list is shown does not start a page request.
     */
    private void enableLoadMore() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                canLoadMore = true;
            }
        }, 500);
    }

    @Override
    protected void onResumeAgain() {
        super.onResumeAgain();
        adapter.refreshSettings();
        int newMode = SessionManager.getInstance().getListMode();
        int newSortMode = SessionManager.getInstance().getSortType();
        if (sortMode != newSortMode) {
            sortMode = newSortMode;

            viewMode = newMode;
            pageIndex = 0;

            // The reload passes the newly adopted viewMode as well as the new sort.
            presenter.reloadList(ququiId, nodeId, viewMode, sortMode);
        } else if (viewMode != newMode && viewMode != 2) {
            // Reached only when the sort is unchanged, so the list is re-typed instead of fetched
            // again.
            viewMode = newMode;
            presenter.applyItemType(newMode);
        }

        updateSortText();

        if (fileEventHandler != null) {
            // Only ids gathered from 509 events are cleared; before the first such event the
            // collector is null and this step is skipped.
            presenter.clearUpdateCounts(ququiId, fileEventHandler.getChildIds());
        }

        PraiseDialog.PraiseBuilder.obtain(this).showAfterPurchase();
        if (team != null && team.isAdmin != 1) {
            presenter.checkAnnouncement(ququiId);
        }

        updateSuperTeamBanner();
    }

    @Override
    protected void onActionThree() {
        super.onActionThree();
        loadTeam();
        if (team != null && team.type == 2) {
            ARouter.getInstance().build("/app/personTeamSettings")
                    .withLong("QUQI_ID", ququiId)
                    .navigation();
        } else {
            ARouter.getInstance().build("/app/superTeamSettings")
                    .withLong("QUQI_ID", ququiId)
                    .navigation();
        }
    }

    /**
     * Caches the SessionManager lookup. If the lookup returns null, the next call tries again.
     */
    public void loadTeam() {
        if (team == null) {
            team = SessionManager.getInstance().getTeamById(ququiId);
        }
    }

    /**
     * Returns false when the team is unknown; showFileList passes the result to the adapter.
     */
    public boolean isNotifyOpen() {
        if (team == null) {
            return false;
        }

        return team.isNodeNotifyOpen;
    }

    public void showCreateMenu() {
        // This analytics event is sent only in mode 2.
        if (fileListMode == 2) {
            AnalyticsUtil.logEvent(context, "superGroup_addBtn_click");
        }

        CreatePopupWindow.Builder builder = new CreatePopupWindow.Builder(context);
        // Points the create popup at the current group and folder, with dirName as the folder
        // label.
        FileQuery pickerOptions = new FileQuery(ququiId, nodeId, dirName, true);
        builder.setPickerOptions(pickerOptions);
        builder.setItemListener(new OnItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                // Position 0 opens the document dialog and any other position opens the folder
                // dialog; for example, position 1 calls showCreateFileDialog(false).
                showCreateFileDialog(position == 0);
            }
        });

        builder.show(getWindow().getDecorView());
    }

    public void uploadLocalFile() {
        // Reached from request 970 with RESULT_OK. It reads the URI kept in LaunchState, copies it
        // to a temp file, then queues a single upload into the current folder.
        Uri uri = LaunchState.getInstance().sharedUri;
        if (uri == null) {
            showToast("打开错误, 请检查是否有SD卡读写权限");
            return;
        }
        FileUtils.copyUriToTempFile(context, uri, new OnMessageListener() {
            @Override
            public void onMessage(String path) {
                // An empty path means the copy produced no file, so the same error toast as for a
                // missing URI is shown.
                if (TextUtils.isEmpty(path)) {
                    showToast("打开错误, 请检查是否有SD卡读写权限");
                    return;
                }

                LogUtils.logError("nimbo", "onActivityResult: path:" + path);
                // The ids are passed as strings, and the tree id is the same fixed "1" that
                // uploadFiles uses.
                UploadInfo uploadInfo = new UploadInfoBuilder()
                        .setPath(path)
                        .setQuqiId(ququiId + "")
                        .setTreeId("1")
                        .setParentId(nodeId + "")
                        .build();

                UploadBuilder.upload(FileListActivity.this, uploadInfo, new AddQueueListener() {
                    @Override
                    public void onCancel(String message) {
                        showToast(message);
                    }

                    @Override
                    public void onComplete() {
                        // false selects the upload arrow direction, and the count is 1 because
                        // exactly one file was queued.
                        showTransferTip(false, 1);
                    }
                });
            }
        });
    }

    /**
     * The dialog obtains a token for this group. A non-null token opens the encrypted space at the
     * token's root node, passing the token along; a null token does nothing.
     */
    public void showEncryptedSpace() {
        if (fileListMode == 2) {
            AnalyticsUtil.logEvent(context, "superGroup_encrytedSpace_click");
        }

        EncryptedSpaceDialog dialog = EncryptedSpaceDialog.create(context, ququiId);
        dialog.setListener(new EncryptedSpaceListener() {
            @Override
            public void onTokenReceived(PrivateSpaceToken token) {
                if (token == null) return;

                ARouter.getInstance().build("/app/encryptedSpace")
                        .withLong("QUQI_ID", ququiId)
                        .withLong("NODE_ID", token.getRootNodeId())
                        .withString("REQUEST_TOKEN", token.getToken())
                        .withString("DIR_NAME", "保密空间")
                        .navigation();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Pauses the shake detector so that shaking while the dialog is open does not trigger it
     * again. Only onCancel resumes it.
     */
    public void showShakeDialog() {
        if (shakeDetector != null) {
            shakeDetector.setPaused(true);
        }

        PrivateSpacePwdDialog.PrivateSpacePwdDialogBuilder builder = new PrivateSpacePwdDialog.PrivateSpacePwdDialogBuilder(context);
        builder.setCallback(new DialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel(boolean fromSystem) {
                if (shakeDetector != null) {
                    shakeDetector.setPaused(false);
                }
            }
        });
        builder.setParentView((ViewGroup) getWindow().getDecorView());
        // Kept in a field so the shake callback and item clicks can check isShowing and avoid
        // opening a second dialog.
        shakeDialog = builder.build();
        shakeDialog.show();
    }

    public void showSortMenu() {
        SortWindow.SortWindowBuilder builder = new SortWindow.SortWindowBuilder(context);
        builder.setListener(new SortListener() {
            @Override
            public void onSortSelected(String sortName) {
                // The sort type is read back from SessionManager rather than from the callback
                // argument, which is used only for the label.
                sortMode = SessionManager.getInstance().getSortType();
                presenter.reloadList(ququiId, nodeId, viewMode, sortMode);

                if (sortText != null && !TextUtils.isEmpty(sortName)) {
                    sortText.setText(sortName);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        builder.build().showAnchored(getWindow().getDecorView());
    }

    /**
     * Uses INVISIBLE rather than GONE, so the icon keeps its layout space. It is refreshed on each
     * resume and on event 220001.
     */
    public void updateTransferFailedIcon() {
        if (transferFailedIcon == null) return;

        if (AppPreferences.getInstance().getTransferFailedTotal() > 0) {
            transferFailedIcon.setVisibility(View.VISIBLE);
        } else {
            transferFailedIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void updateSortText() {
        // Any other value, such as the initial -1, leaves the label unchanged.
        switch (sortMode) {
            case 0:
            case 1:
                sortText.setText("按名称");
                break;
            case 2:
            case 3:
                sortText.setText("按时间");
                break;
            case 4:
                sortText.setText("按类型");
                break;
        }
    }

    /**
     * Empty hook, called once after the banner is sized in setupListeners.
     */
    public void onLayoutReady() {

    }

    /**
     * Empty hook, called after an avatar URL arrives in updateTeamBanner and from initData.
     */
    public void refreshAvatar() {

    }

    /**
     * Empty hook, called when the list is empty and after private space info is shown.
     */
    public void onEmptyList() {

    }

    /**
     * Switches to mode 2 once, when upgrades are allowed and the user is admin of a type 21 team.
     * The fileListMode != 2 check stops it repeating on every resume. After a successful upgrade,
     * onClick sets team.type to 21 and calls this method.
     */
    public void updateSuperTeamBanner() {
        if (!AppPreferences.getInstance().isUpgradeDisabled()) {
            if (team != null && team.isAdmin == 1 && team.type == 21 && fileListMode != 2) {
                fileListMode = 2;
                reportButton.setVisibility(View.GONE);
                bannerImage.setImageResource(R.drawable.iv_super_team_file_list_banner);
                adapter.setBrowseMode();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.st_file_list_activity_layout;
    }

    @Override
    protected void initData() {
        // The id text is set before validation, so it is already filled in even when the activity
        // then finishes.
        storageMsgText.setText("群组ID: " + ququiId);

        paddingPx = DensityUtils.dpToPx(context, 12.0f);

        showPageLoading();

        // Rejects a non-positive group id or a negative folder id. nodeId 0 is valid and means the
        // root.
        if (ququiId <= 0 || nodeId < 0) {
            finish();
            return;
        }

        if (!TextUtils.isEmpty(dirName)) {
            toolbar.setLeftTitle(dirName);
            teamNameText.setText(dirName);
        }

        // The first load uses the session's list mode together with the current sortMode.
        presenter.reloadWithSessionMode(ququiId, nodeId, sortMode);

        // bannerLayout is visible only at the root outside mode 3, because setupListeners hides it
        // otherwise.
        if (team != null && bannerLayout.getVisibility() == View.VISIBLE) {
            presenter.onFileDeleted(ququiId);
            refreshAvatar();
        }

        // Team info, the report or upgrade button and private space info are handled only at the
        // root.
        if (isRootDir) {
            presenter.loadTeamInfo(ququiId);

            if (fileListMode == 1) {
                // In mode 1, an admin gets the upgrade label unless upgrades are disabled, and
                // anyone else gets the report label. In mode 2, the report label is shown only to
                // non-admins or when the team is unknown.
                if (team != null && team.isAdmin == 1) {
                    if (AppPreferences.getInstance().isUpgradeDisabled()) {
                        reportButton.setVisibility(View.GONE);
                    } else {
                        reportButton.setText("升级");
                        reportButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    reportButton.setText("举报");
                    reportButton.setVisibility(View.VISIBLE);
                }
            } else if (fileListMode == 2) {
                reportButton.setText("举报");
                reportButton.setVisibility((team == null || team.isAdmin != 1) ? View.VISIBLE : View.GONE);
            }

            if (fileListMode == 3) {
                presenter.loadPrivateSpaceInfo(ququiId);
            }
        }

        if (team != null) {
            // For non-admins the presenter decides, answering through showAnnouncementIcon; for
            // admins the icon is always shown.
            if (team.isAdmin != 1) {
                presenter.checkAnnouncement(ququiId);
            } else {
                announcementIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initView() {
        // Must run first, because the rest of setup reads ququiId, nodeId, dirName and isCollect.
        ARouter.getInstance().inject(this);

        collapsingToolbar = findViewById(R.id.ctl);
        batchTopBar = findViewById(R.id.bo_top_bar);
        transferFailedIcon = findViewById(R.id.iv_transfer_failed);

        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_layout);
        createEntryIcon = findViewById(R.id.iv_create_entry);
        refreshLayout = findViewById(R.id.refresh_layout);
        sortText = findViewById(R.id.iv_sort);
        appBarLayout = findViewById(R.id.appbar_layout);
        teamNameText = findViewById(R.id.tv_team_name);
        bannerLayout = findViewById(R.id.rl_banner);
        bannerImage = findViewById(R.id.iv_banner);
        memberCountText = findViewById(R.id.tv_member_count);
        storageMsgText = findViewById(R.id.tv_storage_msg);
        announcementIcon = findViewById(R.id.iv_announcement);
        reportButton = toolbar.findViewById(R.id.tv_report);
        rightIconTwo = toolbar.findViewById(R.id.iv_right_icon_two);
        switchIcon = findViewById(R.id.iv_switch);

        // A 12-span grid. Item types 1 and 122 take 4 spans, so three fit in a row (12 / 4 = 3),
        // and every other type fills the whole row.
        gridLayoutManager = new GridLayoutManager(context, 12);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = adapter.getItemViewType(position);
                if (itemViewType == 1 || itemViewType == 122) {
                    return 4;
                }
                return 12;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        FileOperationsBar operationsBar = FileOperationsBar.create();
        operationsBar.bindPage(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int action) {
                // Each action logs an analytics event for the current mode before handing off to
                // the presenter. Action 5 picks a target with true, action 4 with false, and
                // actions 3 and 2 have extra checks.
                switch (action) {
                    case 6:
                        if (fileListMode == 3) {
                            AnalyticsUtil.logEventWithLabel(context, "myCloud_actionSheet_collect", team != null ? team.type + "" : "");
                        } else if (fileListMode == 1) {
                            AnalyticsUtil.logEventWithLabel(context, "otherGroup_actionSheet_collect", team != null ? team.type + "" : "");
                        }

                        presenter.runActionOnSelected(action);
                        break;
                    case 5:
                        if (fileListMode == 3) {
                            AnalyticsUtil.logEventWithLabel(context, "myCloud_actionSheet_copyTo", team != null ? team.type + "" : "");
                        } else if (fileListMode == 1) {
                            AnalyticsUtil.logEventWithLabel(context, "otherGroup_actionSheet_copyTo", team != null ? team.type + "" : "");
                        } else {
                            AnalyticsUtil.logEvent(context, "superGroup_copy_click");
                        }

                        presenter.pickTargetForSelected(true);
                        break;
                    case 4:
                        if (fileListMode == 2) {
                            AnalyticsUtil.logEvent(context, "superGroup_remove_click");
                        }

                        presenter.pickTargetForSelected(false);
                        break;
                    case 3:
                        if (fileListMode == 2) {
                            AnalyticsUtil.logEvent(context, "superGroup_rename_click");
                        }

                        // With anything other than exactly one selected item, this makes the same
                        // call that back press uses while the batch bar is visible, instead of
                        // running the action.
                        if (selectedCount == 1) {
                            presenter.runActionOnSelected(action);
                        } else {
                            presenter.onSelectAllChanged(true);
                        }
                        break;
                    case 2:
                        if (fileListMode == 2) {
                            AnalyticsUtil.logEvent(context, "superGroup_delete_click");
                        }

                        // Asks for confirmation first. Confirm runs the action; cancel makes the
                        // same call the batch bar's left button uses.
                        CommonDialog.CommonDialogBuilder dialog = new CommonDialog.CommonDialogBuilder(context);
                        dialog.setTitle("删除");
                        dialog.setMessage("确认删除此文件么?");
                        dialog.setListener(new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                presenter.runActionOnSelected(action);
                            }

                            @Override
                            public void onCancel(boolean fromSystem) {
                                presenter.onSelectAllChanged(true);
                            }
                        });
                        dialog.create();
                        break;
                    default:
                        presenter.runActionOnSelected(action);
                        break;
                }
            }
        });
        operationsBar.bindActivity(this);
        popMenu = operationsBar;
        batchTopBar.setStatusBar(0, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logError("nimbo", "onActivityResult: requestCode = " + requestCode + " -- resultCode = " + resultCode);
        switch (requestCode) {
            case 2:
                PraiseDialog.PraiseBuilder praiseBuilder = PraiseDialog.PraiseBuilder.obtain(this);
                praiseBuilder.setSource(3);
                praiseBuilder.showIfDue();

                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Passes the source group and folder, then the target group and node from
                        // the picker's result.
                        presenter.markSelectedMoved(ququiId, nodeId, bundle.getLong("QUQI_ID"), bundle.getLong("NODE_ID"));
                    }
                }
                // falls through
            case 1:
                // Case 2 falls through to here, so both request codes show the praise prompt with
                // source 2 and make the selection-clearing call; case 2 has already tried source
                // 3.
                praiseBuilder = PraiseDialog.PraiseBuilder.obtain(this);
                praiseBuilder.setSource(2);
                praiseBuilder.showIfDue();
                presenter.onSelectAllChanged(true);
                break;
            case 217:
            case 218:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The returned NODE_ID comes from the child list's onBackPressed result
                        // and is passed as a string.
                        presenter.refreshNodeStatus(ququiId, bundle.getLong("NODE_ID") + "");
                    }
                }
                break;
            case 1111:
                if (data == null) {
                    return;
                } else {
                    List<BKFile> fileList = FilePicker.getResultFiles(context, data);
                    long quId = FilePicker.getSelectedQuQiId(context, data);
                    long treeId = FilePicker.getSelectedDirId(context, data);
                    // Returns without uploading for a non-positive group, a negative folder, or no
                    // files; for example, quId 0 stops here.
                    if (quId <= 0 || treeId < 0 || fileList.size() <= 0) {
                        return;
                    }

                    if (fileListMode == 3) {
                        AnalyticsUtil.logEvent(context, "myCloud_uploadBtn_click");
                    } else if (fileListMode == 1) {
                        AnalyticsUtil.logEventWithLabel(context, "otherGroup_uploadBtn_click", team != null ? team.type + "" : "");
                    } else {
                        AnalyticsUtil.logEvent(context, "superGroup_uploadBtn_click");
                    }

                    // The upload target is the group and folder chosen in the picker, which may
                    // differ from the folder on screen.
                    RequestController.INSTANCE.setCopyNode(quId, treeId, null);
                    uploadFiles(fileList, quId, treeId);
                }
                break;
            case 970:
                if (resultCode == Activity.RESULT_OK) {
                    uploadLocalFile();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (batchTopBar.getVisibility() == View.VISIBLE) {
            presenter.onSelectAllChanged(true);
        } else {
            Intent intent = new Intent();
            intent.putExtra("NODE_ID", nodeId);
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sort:
                AnalyticsUtil.logEvent(context, "groupPg_SequenceBtn_click");
                showSortMenu();
                break;
            case R.id.tv_report:
                // Branches on the label that initData set. Any label other than the report text
                // opens the upgrade dialog.
                if ("举报".equals(reportButton.getText())) {
                    AnalyticsUtil.logEvent(context, "group_reportBtn_click");
                    WebPageNavigator.openGroupReportPage(context, ququiId);
                } else {
                    AnalyticsUtil.logEvent(context, "groupPg_upGradeBtn_click");

                    TeamUpgradeDialog.Builder builder =
                            new TeamUpgradeDialog.Builder(context);
                    builder.setTeamId(ququiId);
                    builder.setUpgradeListener(new OnUpgradeListener() {
                        @Override
                        public void onUpgradeSuccess() {
                            if (team != null) {
                                // Setting the type locally to 21 makes updateSuperTeamBanner
                                // switch to mode 2 straight away.
                                team.type = 21;
                            }
                            updateSuperTeamBanner();
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.tv_storage_msg:
                AnalyticsUtil.logEvent(context, "groupPg_copyId");
                ClipboardHelper.create(context, ququiId + "").copyToClipboard();
                break;
            case R.id.iv_banner:
                onActionThree();
                break;
            case R.id.es_search: {
                if (fileListMode == 3) {
                    AnalyticsUtil.logEvent(context, "myCloud_searchFiles_click");
                } else if (fileListMode == 2) {
                    AnalyticsUtil.logEvent(context, "superGroup_search");
                }

                ARouter.getInstance().build("/app/innerWebPage")
                        .withInt("fileMode", 1)
                        .withString("WEB_PAGE_URL", WebPageUrls.searchFilePage + "?node_id=" + nodeId + "&type=2")
                        .navigation();
            }
                break;
            case R.id.iv_announcement: {
                AnalyticsUtil.logEvent(context, team != null && team.isAdmin == 1 ? "groupPg_notifyMaster_click" : "groupPg_notifyMember_click");
                if (team == null) return;

                // A TreeMap iterates in key order, so the parameters reach the query builder as
                // is_admin, then quqi_id.
                TreeMap<String, Object> params = new TreeMap<>();
                params.put("quqi_id", ququiId);
                params.put("is_admin", team.isAdmin);

                ARouter.getInstance().build("/app/innerWebPage")
                        .withString("WEB_PAGE_URL", WebPageUrls.buildDistPageUrl(WebPageUrls.groupAnnouncementPage) + "?" + UrlParamUtil.toQueryString(params))
                        .navigation();
            }
                break;
            case R.id.tv_member_count:
                AnalyticsUtil.logEvent(context, "groupPg_member_click");
                break;
            case R.id.iv_switch: {
                if (fileListMode == 3) {
                    AnalyticsUtil.logEvent(context, "myCloud__switchViews_click");
                } else if (fileListMode == 1) {
                    AnalyticsUtil.logEventWithLabel(context, "otherGroup_switchViews_click", team != null ? team.type + "" : "");
                }

                // 0-列表 1-缩略图
                viewMode = viewMode == 0 ? 1 : 0;
                presenter.saveOnOffSetting(1, viewMode);

                presenter.onSelectAllChanged(true);

                presenter.applyItemType(viewMode);
            }
            break;
            case R.id.iv_create_entry:
                showCreateMenu();
                break;
            case R.id.iv_right_icon_two:
                ARouter.getInstance().build("/app/transfer").navigation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        getDelegate().setLocalNightMode(SkinManager.getInstance(this).getMode());
        // Balances the register call made in setupListeners.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult event) {
        if (event == null) return;

        switch (event.code) {
            case 118:
            case 119: {
                TeamBaseInfo teamBaseInfo = (TeamBaseInfo) event.data;
                if (teamBaseInfo != null) {
                    updateTeamBanner(teamBaseInfo);
                }
            }
            break;
            case 220001:
                updateTransferFailedIcon();
                break;
            case 200: {
                FileOperation[] operations = (FileOperation[]) event.data;
                if (operations != null && operations.length > 0) {
                    // true marks a batch of operations; the single-operation case at 202 passes
                    // false.
                    presenter.insertFromOperations(ququiId, nodeId, viewMode, true, operations);
                }
            }
            break;
            case 202: {
                FileOperation operation = (FileOperation) event.data;
                if (operation != null) {
                    presenter.insertFromOperations(ququiId, nodeId, viewMode, false, new FileOperation[]{operation});
                }
            }
            break;
            case 203:
            case 204: {
                FileOperation[] fos = (FileOperation[]) event.data;
                if (fos != null && fos.length > 0) {
                    presenter.updateFromOperations(ququiId, nodeId, fos);
                }
            }
            break;
            case 205:
            case 206: {
                FileOperation fos = (FileOperation) event.data;
                if (fos != null) {
                    presenter.updateFromOperations(ququiId, nodeId, new FileOperation[]{fos});
                }
            }
            break;
            case 501: {
                hideLoading();
                FileOperateRes res = (FileOperateRes) event.data;
                // A null response or a non-zero err shows a delete failure; the server message is
                // preferred, with the string resource as fallback. err 0 shows nothing.
                if (res == null) {
                    showToastRes(R.string.delete_file_failed);
                } else if (res.err != 0) {
                    showToastWithFallback(res.msg, getString(R.string.delete_file_failed));
                }
            }
            break;
            case 600:
                presenter.loadTeamInfo(ququiId);
                break;
            case 509: {
                if (fileEventHandler == null) {
                    // Created on first use with this group and folder, so it only gathers child
                    // ids for this screen.
                    fileEventHandler = ChildIdCollector.create(ququiId, nodeId);
                }
                fileEventHandler.collect((DocNodeArgs) event.data);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed immediately so the popup does not stay attached while the activity is paused.
        if (transferTip != null) {
            transferTip.dismissImmediately();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Publishes this group as the session's current team each time the screen comes to the
        // front.
        SessionManager.getInstance().setCurrentTeamId(ququiId);
        updateTransferFailedIcon();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shake detection exists only at the root. The detector is created once, registered on
        // every start and unregistered in onStop.
        if (isRootDir) {
            if (shakeDetector == null) {
                shakeDetector = new ShakeDetector(context, new ShakeCallback() {
                    @Override
                    public void onShake() {
                        // Ignores shakes while the password dialog is showing. Otherwise it needs
                        // a private space with status 1 and its shake flag set.
                        if (shakeDialog != null && shakeDialog.isShowing()) return;

                        if (privateSpaceInfo != null
                                && privateSpaceInfo.status == 1
                                && NumberUtils.isFlagSet(privateSpaceInfo.onOffShake)) {
                            VoiceUtils.playVoice(context, R.raw.shake_audio);
                            showShakeDialog();
                        }
                    }
                });
            }

            shakeDetector.register();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (shakeDetector != null) {
            shakeDetector.unregister();
        }
    }

    @Override
    public void setLoading(boolean canLoad) {
        // Re-enables paging immediately, not after a delay; canLoad only decides whether the
        // load-more footer is visible.
        canLoadMore = true;
        adapter.setLoadMoreVisible(canLoad);
    }

    @Override
    public void appendFileList(List<FileData> files) {
        adapter.setDataWithBatch(files, isSelectMode);

        // A non-empty page hides the empty view; an empty page leaves it as it is.
        if (files != null && files.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDownloads(List<DownloadInfo> downloads) {
        if (fileListMode == 3) {
            AnalyticsUtil.logEvent(context, "myCloud_actionSheet_donwload");
        } else if (fileListMode == 1) {
            AnalyticsUtil.logEventWithLabel(context, "otherGroup_actionSheet_donwload", team != null ? team.type + "" : "");
        }

        // Clears the selection before the empty check, so even an empty result leaves selection
        // mode.
        presenter.onSelectAllChanged(true);
        if (downloads == null || downloads.size() <= 0) {
            return;
        }

        DownloadBuilder.batchDownload(FileListActivity.this, downloads, new AddQueueListener() {
            @Override
            public void onCancel(String message) {
                showToast(message);
            }

            @Override
            public void onComplete() {
                // The tip shows how many downloads were queued; the list is cleared only after
                // that count is read.
                showTransferTip(true, downloads.size());
                downloads.clear();
            }
        });
    }

    @Override
    public void showAnnouncementIcon(boolean refreshing) {
        // Changes the icon only for non-admins, because initData always shows it for admins.
        if (team != null && team.isAdmin != 1) {
            announcementIcon.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void setupListeners() {
        EventBus.getDefault().register(this);
        isRootDir = nodeId == 0;

        loadTeam();

        if (team != null) {
            if (team.type == 21) {
                fileListMode = 2;
            } else {
                Team privateTeam = SessionManager.getInstance().getPersonalTeam();
                // Mode 3 applies when this group id equals the personal team's quqiId, and mode 1
                // otherwise; for example, a missing personal team gives mode 1.
                fileListMode = privateTeam != null && ququiId == privateTeam.quqiId ? 3 : 1;
            }
        }

        bannerImage.setImageResource(fileListMode == 2 ? R.drawable.iv_super_team_file_list_banner : R.drawable.iv_normal_team_file_list_banner);

        viewMode = SessionManager.getInstance().getListMode();
        sortMode = SessionManager.getInstance().getSortType();
        updateSortText();

        presenter = new WeakFileListView(this);
        // The root flag, admin flag and mode are fixed when the adapter is built. A later switch
        // to mode 2 goes through setBrowseMode.
        adapter = new FileListAdapter(context, new ArrayList<FileData>(), isRootDir, team != null && team.isAdmin == 1, fileListMode);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnRangeChangeListener() {
            @Override
            public void onRangeChanged(int position, int mode, boolean isLongClick) {
                // A long click starts a drag selection at the adapter position and toggles that
                // item. toDataPosition converts the position, and negative results are ignored.
                if (isLongClick) {
                    dragSelectHelper.startSelect(position);
                    int dataPosition = adapter.toDataPosition(position);
                    if (dataPosition < 0) return;
                    presenter.toggleItemChecked(dataPosition, viewMode);
                    return;
                }

                // Uses the raw adapter position to read the row, but the converted data position
                // for every presenter call.
                FileData file = (FileData) adapter.getData().get(position);
                // Rows of types 121 and 122 open the shake password dialog, and type 123 opens the
                // encrypted space; selection mode blocks both.
                if (file.itemType == 121 || file.itemType == 122) {
                    if (isSelectMode) {
                        return;
                    }

                    if (shakeDialog == null || !shakeDialog.isShowing()) {
                        MobclickAgent.onEvent(context, "myCloud__privateSpace_click");
                        showShakeDialog();
                    }

                    return;
                } else if (file.itemType == 123) {
                    if (isSelectMode) {
                        return;
                    }

                    showEncryptedSpace();
                    return;
                }

                int dataPosition = adapter.toDataPosition(position);
                if (dataPosition < 0) return;

                // For types 100/101, mode 10002 toggles selection and anything else goes to
                // onItemSelected.
                if (file.itemType == 100 || file.itemType == 101) {
                    if (mode == 10002) {
                        presenter.toggleItemChecked(dataPosition, viewMode);
                    } else {
                        // Any mode other than 10002 expands or collapses the group row instead of
                        // selecting it.
                        presenter.toggleGroupExpanded(dataPosition);
                    }
                    return;
                }

                // Mode 10002, or an active selection, toggles the item instead of opening it.
                if (mode == 10002 || isSelectMode) {
                    presenter.toggleItemChecked(dataPosition, viewMode);
                    return;
                }

                // Images, videos and audio open the media previewer with the presenter's whole
                // list. Everything else goes to FileNavigator, with isDir as the list mode.
                if (file.isImg) {
                    MediaPreviewLauncher launcher = MediaPreviewLauncher.create(FileListActivity.this);
                    launcher.setMediaType(MediaType.PICTURE);
                    launcher.openFromList(file.quqiId, file.nodeId, presenter.getFileList());
                } else if (file.isVideo) {
                    MediaPreviewLauncher launcher = MediaPreviewLauncher.create(FileListActivity.this);
                    launcher.setMediaType(MediaType.VIDEO);
                    launcher.openFromList(file.quqiId, file.nodeId, presenter.getFileList());
                } else if (FileTypePredicates.isAudioType(file.fileType)) {
                    MediaPreviewLauncher launcher = MediaPreviewLauncher.create(FileListActivity.this);
                    launcher.setMediaType(MediaType.AUDIO);
                    launcher.openFromList(file.quqiId, file.nodeId, presenter.getFileList());
                } else {
                    FileNavigator navigator = FileNavigator.from(FileListActivity.this);
                    navigator.setListMode(file.isDir());
                    navigator.setQuqiId(file.quqiId);
                    navigator.setNodeId(file.nodeId);
                    navigator.setParentId(file.parentId);
                    navigator.setFileType(file.fileType);
                    navigator.setDirName(file.name);
                    navigator.setPersonal(false);
                    navigator.checkAndOpen();
                }
            }
        });

        adapter.setGroupActionListener(new OnNameCheckedListener() {
            @Override
            public void onNameChecked(String name, boolean checked) {
                // An unchecked name opens the camera for "img" or starts video recording into this
                // folder for "video"; other names do nothing.
                if (!checked) {
                    if ("img".equals(name)) {
                        MediaCaptureHelper captureHelper = MediaCaptureHelper.getInstance();
                        captureHelper.setActivity(FileListActivity.this);
                        captureHelper.openCamera();
                    } else if ("video".equals(name)) {
                        MediaCaptureHelper captureHelper = MediaCaptureHelper.getInstance();
                        captureHelper.setActivity(FileListActivity.this);
                        captureHelper.startVideoRecord(ququiId, nodeId);
                    }

                    return;
                }

                int flag = -1;
                // Unknown names leave flag at -1, which matches no case below; for example, "wiki"
                // gives 1 and opens the document dialog.
                switch (name) {
                    case "dir":
                        flag = 0;
                        break;
                    case "wiki":
                        flag = 1;
                        break;
                    case "img":
                        flag = 2;
                        break;
                    case "video":
                        flag = 3;
                        break;
                }

                switch (flag) {
                    case 0:
                        showCreateFileDialog(false);
                        break;
                    case 1:
                        showCreateFileDialog(true);
                        break;
                    case 2: {
                        MediaCaptureHelper captureHelper = MediaCaptureHelper.getInstance();
                        captureHelper.setActivity(FileListActivity.this);
                        captureHelper.pickFile(FileTypes.getTypeImage(), new FileQuery(ququiId, nodeId, dirName, true));
                    }
                    break;
                    case 3: {
                        MediaCaptureHelper captureHelper = MediaCaptureHelper.getInstance();
                        captureHelper.setActivity(FileListActivity.this);
                        captureHelper.pickFile(FileTypes.getTypeVideo(), new FileQuery(ququiId, nodeId, dirName, true));
                    }
                    break;
                }
            }
        });

        batchTopBar.setOnButtonsClick(new TopBarListener() {
            @Override
            public void onLeftClick() {
                // Left makes the same call as back press; right passes false, and
                // updateSelectionMode flips the right label between select all and select none.
                presenter.onSelectAllChanged(true);
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {
                presenter.onSelectAllChanged(false);
            }
        });

        createEntryIcon.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        rightIconTwo.setOnClickListener(this);

        // The collapsing toolbar's params are AppBarLayout.LayoutParams, which extend
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams abLayoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        if (isRootDir && fileListMode != 3) {
            int screenHeight = StatusBarUtils.getScreenHeight(context);
            // Scales the banner to a 375:285 width-to-height ratio, capped at half the screen
            // height. For example, width 1080 gives 820, and a 1600 screen caps it at 800.
            int height = StatusBarUtils.getScreenWidth(context) * 285 / 375;
            height = height > screenHeight / 2 ? (screenHeight / 2) : height;

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bannerImage.getLayoutParams();
            layoutParams.height = height;
            bannerImage.setLayoutParams(layoutParams);
            abLayoutParams.height = height;
            collapsingToolbar.setLayoutParams(abLayoutParams);
        } else {
            // Subfolders and mode 3 have no banner.
            bannerLayout.setVisibility(View.GONE);
        }
        onLayoutReady();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (fileListMode == 3) {
                    AnalyticsUtil.logEvent(context, isRootDir ? "personal_rootPage_dropdownRefresh" : "personal_nonRootPage_dropdownRefresh");
                }

                // A pull refresh resets paging and reloads from page 0.
                adapter.enableLoadMore();
                pageIndex = 0;
                presenter.reloadList(ququiId, nodeId, viewMode, sortMode);
            }
        });

        dragSelectHelper = new DragSelectHelper();
        recyclerView.addOnItemTouchListener(dragSelectHelper);
        dragSelectHelper.setListener(new DragSelectHelper.DragSelectListener() {
            @Override
            public void onDragSelect(int start, int end, boolean isSelected) {
                // Both ends of the drag are converted to data positions before the range is
                // marked.
                presenter.setRangeChecked(
                        adapter.toDataPosition(start),
                        adapter.toDataPosition(end),
                        isSelected, viewMode);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Requests the next page once scrolling stops within two items of the end. For
                    // example, with 40 items a last visible index of 38 qualifies (38 >= 38).
                    // canLoadMore is cleared before the request, so further idle events cannot ask
                    // again until it is set back.
                    if (canLoadMore && !isSelectMode && adapter.getItemCount() > 0
                            && gridLayoutManager.findLastCompletelyVisibleItemPosition() >= adapter.getItemCount() - 2) {
                        adapter.updateLoadMoreText(getString(R.string.loading));
                        canLoadMore = false;
                        pageIndex += 1;
                        presenter.loadFolderPage(ququiId, nodeId, viewMode, sortMode, pageIndex);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The toolbar title appears once the bar is within 95dp of full collapse. For example, a
        // 600px scroll range with a 285px bound shows it from an offset of 315px.
        final int bound = DensityUtils.dpToPx(context, 95.0f);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (viewMode == 2) return;

                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - bound) {
                    isCollapsed = true;
                    toolbar.setLeftTitleVisible(View.VISIBLE);
                } else {
                    isCollapsed = false;
                    toolbar.setLeftTitleVisible(View.INVISIBLE);
                }
            }
        });

        sortText.setOnClickListener(this);
        switchIcon.setOnClickListener(this);
        findViewById(R.id.es_search).setOnClickListener(this);
        memberCountText.setOnClickListener(this);
        storageMsgText.setOnClickListener(this);
        announcementIcon.setOnClickListener(this);
        bannerImage.setOnClickListener(this);
    }

    /**
     * isDocument selects the labels and the create call. An empty name shows a toast and keeps the
     * dialog open, because dismiss only runs for a valid name.
     */
    public void showCreateFileDialog(final boolean isDocument) {
        InputDialog.Builder builder = new InputDialog.Builder(context);
        builder.setTitle(isDocument ? "新建文档" : "新建文件夹");
        builder.setHint(isDocument ? "新建Nimbo文档" : "新建文件夹");
        builder.setText(isDocument ? "新建Nimbo文档" : "新建文件夹");
        builder.setMaxLength(50);
        builder.setCallback(new InputCallback() {
            @Override
            public void onConfirm(InputDialog dialog, String text) {
                if (TextUtils.isEmpty(text)) {
                    showToast(isDocument ? "文档名不能为空!" : "文件夹名不能为空!");
                    return;
                }

                dialog.dismiss();
                presenter.createFolderOrDoc(ququiId, nodeId, text, isDocument, viewMode, sortMode);
            }

            @Override
            public void onCancel() {

            }
        });

        builder.show();
    }

    public void updateSelectionMode(int selectedCount, boolean state) {
        this.selectedCount = selectedCount;
        // Reads the field that the caller has just set. Items 0 and 3 are enabled only for a
        // single selection, and leaving selection restores the create entry unless viewMode is 2.
        if (isSelectMode) {
            createEntryIcon.setVisibility(View.GONE);
            batchTopBar.show();
            batchTopBar.setCenterText(getString(R.string.title_selectd_files, selectedCount));
            batchTopBar.setRightText(state ? R.string.select_none : R.string.select_all);
            popMenu.setVisible(true);
            popMenu.setItemsEnabled(selectedCount == 1, 0, 3);
        } else {
            if (viewMode != 2) {
                createEntryIcon.setVisibility(View.VISIBLE);
            }
            batchTopBar.hide();
            popMenu.setVisible(false);
        }
    }

    @Override
    public void onTypeSortUnavailable() {
        // Stores the fallback sort in session settings slots 4 and 5, reloads from page 0 with
        // sort 3, and then shows a notice that cannot be cancelled.
        SessionManager.getInstance().setOnOffCharAt(4, 0);
        SessionManager.getInstance().setOnOffCharAt(5, 3);
        sortMode = 3;
        pageIndex = 0;
        presenter.reloadList(ququiId, nodeId, viewMode, 3);

        CommonDialog.CommonDialogBuilder dialog = new CommonDialog.CommonDialogBuilder(context);
        dialog.setMessage("当前目录文件过多,无法按类型排序,\n已切换至按时间降序");
        dialog.setGravity(Gravity.CENTER);
        dialog.setShowCancel(false);
        dialog.setCancelable(false);
        dialog.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel(boolean fromSystem) {

            }
        });
        dialog.create();
    }

    @Override
    public void showRenameDialog(String title) {
        InputDialog.Builder builder = new InputDialog.Builder(context);
        builder.setTitle("重命名");
        builder.setText(title);
        builder.setHint(title);
        builder.setSelectAllOnFocus(true);
        builder.setMaxLength(50);
        builder.setCallback(new InputCallback() {
            @Override
            public void onConfirm(InputDialog dialog, String text) {
                if (TextUtils.isEmpty(text)) {
                    showToast("文件名不能为空!");
                    return;
                }

                dialog.dismiss();
                presenter.renameSelected(text);
            }

            @Override
            public void onCancel() {
                presenter.onSelectAllChanged(true);
            }
        });

        builder.show();
    }

    public void loadBanner(String url) {
        if (bannerImage == null || TextUtils.isEmpty(url)) {
            return;
        }

        // Reads team without a null check; the only caller, updateTeamBanner, returns early when
        // team is null. The current drawable is used as the placeholder, so the old banner stays
        // visible while the new one loads.
        bannerImage.setColorFilter(ContextCompat.getColor(context, team.isDefaultBanner ? R.color.transparent : R.color.banner_tint));
        GlideHelper.getGlideRequests(context)
                .load(url)
                .placeholder(bannerImage.getDrawable())
                .error(R.drawable.ic_banner_error)
                .into(bannerImage);
    }

    @Override
    public void showFileList(List<FileData> fileDataList) {
        LogUtils.log("getListSuccess: isCollapse = " + isCollapsed);

        // The icon state uses the viewMode from before the session value is read on the next line.
        switchIcon.setSelected(viewMode == 1);
        if ((viewMode = SessionManager.getInstance().getListMode()) == 1) {
            recyclerView.setPaddingRelative(paddingPx, 0, paddingPx, 0);
        } else {
            recyclerView.setPaddingRelative(0, 0, 0, 0);
        }

        hidePageLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // A null list is treated as empty, which shows the empty view.
        if (fileDataList == null) {
            fileDataList = new ArrayList<FileData>();
        }

        if (fileDataList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            onEmptyList();
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setErrMsgVisible(false);
            emptyView.setMsg(R.string.default_empty_msg);
        }

        // Paging is set again 500 ms later, after the full list replaces the adapter data.
        enableLoadMore();
        adapter.setData(fileDataList, viewMode, isNotifyOpen());
    }

    @Override
    public void showFolderInfo(String title, boolean flag) {
        // An empty title keeps the existing folder name, but the collect flag is always taken.
        if (!TextUtils.isEmpty(title)) {
            dirName = title;
            toolbar.setLeftTitle(title);
            teamNameText.setText(title);
        }
        isCollect = flag;
    }

    @Override
    public void showTeam(TeamInfo team) {
        if (team != null) {
            memberCountText.setText(team.userCount + "个成员");
        }
    }

    @Override
    public void showPrivateSpace(PrivateSpaceInfo privateSpaceInfo) {
        if (privateSpaceInfo == null) return;

        // Stored for the shake callback. The header entry is shown only when status is 1 and the
        // shake flag is not set, so the visible entry and shake access never apply together.
        this.privateSpaceInfo = privateSpaceInfo;
        boolean privateSpace = privateSpaceInfo.status == 1 && !NumberUtils.isFlagSet(privateSpaceInfo.onOffShake);
        adapter.setEntryHeader(privateSpace, FileUtils.formatSize(privateSpaceInfo.usedSize) + "/" + FileUtils.formatSize(privateSpaceInfo.maxSize));
        onEmptyList();
    }

    @Override
    public void showMessage(String msg) {
        // Takes back the failed page increment so the next scroll requests the same page again.
        // For example, a failure at page 3 sets it to 2, and the next scroll requests 3.
        if (pageIndex > 0) {
            pageIndex -= 1;
        }

        hidePageLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        showToast(msg);
        // Paging is set again at once, and the load-more footer stays visible.
        setLoading(true);
    }

    public void updateTeamBanner(TeamBaseInfo teamInfo) {
        // Each URL is applied only when it is non-empty, so one field can update without the
        // other.
        if (teamInfo == null || team == null) return;

        if (!TextUtils.isEmpty(teamInfo.bannerUrl)) {
            team.isDefaultBanner = teamInfo.bannerType == 1;
            loadBanner(teamInfo.bannerUrl);
        }

        if (!TextUtils.isEmpty(teamInfo.avatarUrl)) {
            team.avatarUrl = teamInfo.avatarUrl;
            refreshAvatar();
        }
    }

    @Override
    public void showFileListAt(List<FileData> fileDataList, int position) {
    }

    @Override
    public void showFileListWithMode(List<FileData> fileDataList, int selectedCount, boolean state) {
        // Selection mode follows the selected count, and pull-to-refresh is disabled while items
        // are selected.
        isSelectMode = selectedCount > 0;
        updateSelectionMode(selectedCount, state);
        adapter.setDataWithBatch(fileDataList, isSelectMode);

        if (refreshLayout != null) {
            refreshLayout.setEnabled(!isSelectMode);
        }
    }

    @Override
    public void showSharePopup(FileData fileData) {
        if (fileListMode == 2) {
            // The analytics event is sent before the null check, so a null item is still counted.
            AnalyticsUtil.logEvent(context, "superGroup_share_click");
        }

        if (fileData == null) return;

        ShareInfo shareInfo = new ShareInfo(fileData.quqiId, fileData.nodeId, fileData.fileType, fileData.getName(), fileData.getExt());
        SharePopup.Builder builder = new SharePopup.Builder(this);
        builder.setShareInfo(shareInfo);

        builder.setListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int action) {
                // Whichever popup item is picked, the selection is cleared.
                presenter.onSelectAllChanged(true);
            }
        });

        builder.show(getWindow().getDecorView());
    }

    @Override
    public void openTargetPicker(boolean isPrivateSpace, String title) {
        CloudDirectoryPickerNavigator navigator = CloudDirectoryPickerNavigator.create();
        // Config type 1 and request code 1 are used for the private space, and type 2 with request
        // code 2 otherwise. onActivityResult marks items moved only for code 2. The title argument
        // is passed through as the source node ids.
        CloudDirectoryPickerConfig config = CloudDirectoryPickerConfig.create(isPrivateSpace ? 1 : 2);
        config.setSourceQuqiId(ququiId);
        config.setSourceNodeIds(title);
        config.setQuqiId(ququiId);
        navigator.withConfig(config);

        navigator.navigateForResult(this, !isPrivateSpace ? 2 : 1);
    }

    @Override
    public void openCreatedNode(long oldQuqiId, long oldNodeId, long nodeId, String nodeName, boolean isDocument) {
        // A document opens the web preview in edit mode, with its name escaped by Uri.encode. A
        // folder opens a new instance of this screen with request 218, whose result refreshes that
        // node.
        if (isDocument) {
            ARouter.getInstance().build("/app/innerWebPage")
                    .withString("WEB_PAGE_URL", WebPageUrls.docPreviewPage + "?quqi_id=" + oldQuqiId + "&tree_id=" + oldNodeId + "&node_id=" + nodeId + "&node_name=" + Uri.encode(nodeName) + "&is_open_edit=1&is_personal=false")
                    .withString("FILE_TYPE", "t-quqi")
                    .navigation();
        } else {
            ARouter.getInstance().build("/app/superFileListActivity")
                    .withLong("QUQI_ID", oldQuqiId)
                    .withLong("NODE_ID", nodeId)
                    .withString("DIR_NAME", nodeName)
                    .withBoolean("DIR_IS_COLLECT", false)
                    .navigation(FileListActivity.this, 218);
        }
    }

    public void uploadFiles(List<BKFile> fileList, long quqiId, long parentId) {
        final List<UploadInfo> uploads = new ArrayList<>();
        // Files whose UploadInfo builds as null are skipped. The tip counts only the queued
        // uploads; for example, 3 files with one null give a count of 2.
        for (int i = 0; i < fileList.size(); i++) {
            BKFile file = fileList.get(i);
            UploadInfo uploadInfo = new UploadInfoBuilder()
                    .setPath(file.getPath())
                    .setQuqiId(quqiId + "")
                    .setTreeId("1")
                    .setMimeType(file.getAlbum())
                    .setParentId(parentId + "")
                    .build();

            if (uploadInfo != null) {
                uploads.add(uploadInfo);
            }
        }

        UploadBuilder.batchUpload(this, uploads, new AddQueueListener() {
            @Override
            public void onCancel(String message) {
                showToast(message);
            }

            @Override
            public void onComplete() {
                showTransferTip(false, uploads.size());
                uploads.clear();
            }
        });
    }

    public void showTransferTip(boolean isDownload, int total) {
        // Returns early when the activity is finishing or destroyed, so the popup is never shown
        // on a dead window. The popup is stored so that onPause can dismiss it, and isDownload
        // decides the arrow direction.
        if (isFinishing() || isDestroyed()) return;

        TransferTipPopup.TransferTipPopupBuilder builder = new TransferTipPopup.TransferTipPopupBuilder(context);
        builder.setMessage(getString(R.string.has_added_to_transfer_list, total));
        builder.setArrowDown(isDownload);
        builder.setUseSoftBounce(true);
        builder.setSecondaryView(transferFailedIcon);
        builder.setAnchorView(findViewById(R.id.iv_transfer_new));
        transferTip = builder.show(getWindow().getDecorView());
    }
}
