/*
 * Shows one space's files of a single category in a four-column grid, with paging,
 * pull-to-refresh, tap-to-open, selecting by tap or drag, and batch actions. The activity
 * implements FileCategoryPresenter and hands user input to the FileCategoryBridge held in
 * presenter; the interface methods it overrides redraw the list, end paging, report errors and
 * open dialogs. initView injects quqiId and pageType from the intent; setupListeners then decides
 * isPersonalSpace and builds the presenter and adapter; initData picks the toolbar title and
 * requests the first page. Paging state is kept in pageIndex and canLoadMore, and selection state
 * in inSelectionMode and selectedCount.
 */
package com.alranix.quqioffice.pages.fileCategory;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.ctdialog.menuPopup.MenuItemBuilder;
import com.prirevio.ctdialog.menuPopup.MenuPopup;
import com.prirevio.filepicker.bean.BKFile;
import com.prirevio.library.widget.EEmptyView;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.annotations.MediaType;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.listeners.OnMessageListener;
import com.alranix.quqioffice.listeners.OnRangeChangeListener;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerConfig;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerNavigator;
import com.alranix.quqioffice.pages.docPreview.mediaPreview.MediaPreviewLauncher;
import com.alranix.quqioffice.pages.fileList.h.OperationsPanel;
import com.alranix.quqioffice.pages.webView.WebPageUrls;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DragSelectHelper;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.fileopen.FileNavigator;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadBuilder;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.iterface.AddQueueListener;
import com.alranix.quqioffice.utils.transfer.iterface.SimpleTransferListener;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadBuilder;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfoBuilder;
import com.alranix.quqioffice.widget.inputdialog.InputCallback;
import com.alranix.quqioffice.widget.inputdialog.InputDialog;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import com.alranix.quqioffice.widget.praise.PraiseDialog;
import com.alranix.quqioffice.widget.share.ShareInfo;
import com.alranix.quqioffice.widget.share.popup.SharePopup;
import com.umeng.analytics.MobclickAgent;

import app.util2.LogUtils;
import app.util2.StatusBarUtils;
import file.type.FileTypePredicates;
import app.callback.DialogCallback;
import app.dialog.CommonDialog;
import app.filepicker.FilePicker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件分类页
 *
 * 1. 按类型分页展示文件
 * 2. 支持多选，批量操作
 * 3. 支持拖动选择
 */
@Route(path = "/app/teamFilesActivity")
public class FileCategoryActivity extends BaseActivity
        implements FileCategoryPresenter, View.OnClickListener {
    private RecyclerView recyclerView;
    private EEmptyView emptyLayout;
    /**
     * Adapter positions count header rows; the presenter works in list positions, found by
     * subtracting adapter.getHeaderCount().
     */
    private FileCategoryAdapter adapter;
    /**
     * Four columns; the span lookup set in initView gives view type 2 one cell and any other type
     * the whole row.
     */
    private GridLayoutManager gridLayoutManager;

    /**
     * Batch action panel built in initView; updateSelectionBar toggles its visibility and enabled
     * items.
     */
    private OperationsPanel selectionMenu;

    /**
     * Visible only while AppPreferences reports failed transfers; refreshed in onResume and on
     * event code 220001.
     */
    public ImageView transferFailedIcon;
    /**
     * Its visibility decides whether back leaves the page or calls onSelectAllChanged(true).
     */
    private RelativeLayout batchBar;
    private TextView batchLeftText;
    private TextView batchCenterText;
    private TextView batchRightText;

    public SwipeRefreshLayout refreshLayout;

    /**
     * quqiId must be positive, or initData finishes the activity without loading.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;
    @Autowired(name = "PAGE_TYPE")
    public int pageType;
    /**
     * Starts at 0 and is not reassigned in this class; it is the upload parent, the search page
     * node_id and the move source.
     */
    public long parentNodeId = 0;

    public boolean isPersonalSpace;           // 是否为个人空间
    /**
     * Set by showFileListWithMode whenever a list arrives with at least one selected item; while
     * true, taps toggle selection instead of opening files, and load-more is not triggered.
     */
    public boolean inSelectionMode;

    /**
     * Created in setupListeners; initView's span lookup, initData and the listeners use it
     * afterwards.
     */
    private FileCategoryListener presenter;

    /**
     * Drag-select helper: startSelect receives an adapter position, and its ranges are shifted to
     * list positions before they reach the presenter.
     */
    private DragSelectHelper selectionTouchListener;

    /**
     * Page of the last list request. It is raised before a load-more request and lowered again by
     * setLoading and showLoadError.
     */
    private int pageIndex = 0;
    /**
     * Copied in updateSelectionBar; rename, secure link and panel item 3 need it to equal 1.
     */
    private int selectedCount = 0;
    /**
     * Cleared when a load-more request starts so that scrolling can't send a second one; set again
     * by setLoading and showFileList.
     */
    private boolean canLoadMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.team_files_activity_layout;
    }

    @Override
    protected void onResumeAgain() {
        super.onResumeAgain();
        PraiseDialog.PraiseBuilder.obtain(this).showAfterPurchase();
    }

    @Override
    protected void onActionThree() {
        super.onActionThree();
        ARouter.getInstance().build("/app/transfer").navigation();
    }

    /**
     * Uploads the URI in LaunchState.sharedUri into the current folder: the URI is copied to a
     * temp file, then one upload with tree id 1 under parentNodeId is queued. A null URI or an
     * empty copied path only shows an error toast. onActivityResult calls this when request 970
     * returns RESULT_OK.
     */
    public void uploadPendingFile() {
        Uri curDragUri = LaunchState.getInstance().sharedUri;
        if (curDragUri != null) {
            FileUtils.copyUriToTempFile(context, curDragUri, new OnMessageListener() {
                @Override
                public void onMessage(String path) {
                    if (TextUtils.isEmpty(path)) {
                        showToast("打开错误, 请检查是否有SD卡读写权限");
                    } else {
                        UploadInfo uploadInfo = new UploadInfoBuilder()
                                .setPath(path)
                                .setQuqiId(quqiId + "")
                                .setTreeId("1")
                                .setParentId(parentNodeId + "")
                                .setUploadListener(new SimpleTransferListener() {
                                    @Override
                                    public void onSuccess() {
                                        // Reloads the current page once the upload succeeds, so
                                        // the new file appears in the list.
                                        if (quqiId > 0 && parentNodeId >= 0) {
                                            presenter.loadCategoryPage(quqiId, pageType, isPersonalSpace, pageIndex);
                                        }
                                    }
                                })
                                .build();

                        UploadBuilder.upload(FileCategoryActivity.this,
                                uploadInfo, new AddQueueListener() {
                                    @Override
                                    public void onCancel(String msg) {
                                        showToast(msg);
                                    }

                                    @Override
                                    public void onComplete() {
                                        // The toast reports one file added to the transfer list.
                                        showToast(context.getString(R.string.has_added_to_transfer_list, 1));
                                    }
                                });
                    }
                }
            });
        } else {
            showToast("打开错误, 请检查是否有SD卡读写权限");
        }
    }

    /**
     * Shows the icon when the stored failed-transfer total is above 0, otherwise hides it; it
     * returns early if the view was not found in the layout.
     */
    public void updateTransferFailedIcon() {
        if (transferFailedIcon == null) {
            return;
        }
        transferFailedIcon.setVisibility(AppPreferences.getInstance().getTransferFailedTotal() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Relies on setupListeners having already set presenter and isPersonalSpace; otherwise the
     * label choice and the first request below break.
     */
    @Override
    protected void initData() {
        showPageLoading();
        //判空
        if (quqiId <= 0 || parentNodeId < 0) {
            // Finishes without sending a request when quqiId isn't positive, for example when the
            // QUQI_ID extra was missing and the field kept 0.
            finish();
            return;
        }

        // Fallback title when no case matches, for example personal-space pageType 8 or
        // other-group pageType 3.
        int labelResId = R.string.team_file_type_other;
        // 文件分类区分 个人空间 和 其他群组
        if (isPersonalSpace) {
            switch (pageType) {
                case 1:
                    labelResId = R.string.team_file_type_img;
                    break;
                case 2:
                    labelResId = R.string.team_file_type_video;
                    break;
                case 3:
                    labelResId = R.string.team_file_type_audio;
                    break;
                case 4:
                    labelResId = R.string.team_file_type_doc;
                    break;
                case 5:
                    labelResId = R.string.team_file_type_zip;
                    break;
                case 6:
                    labelResId = R.string.team_file_type_app;
                    break;
                case 7:
                    labelResId = R.string.team_file_type_bt;
                    break;
            }
        } else {
            // The team is looked up only for the analytics label; a missing team sends an empty
            // string.
            Team curTeam = SessionManager.getInstance().getTeamById(quqiId);
            switch (pageType) {
                case 1:
                    labelResId = R.string.team_file_type_img_and_video;
                    //添加标记
                    MobclickAgent.onEvent(context, "otherGroup_picVideo_click",
                            (curTeam != null ? "" + curTeam.type : ""));
                    break;
                case 2:
                    labelResId = R.string.team_file_type_doc;
                    MobclickAgent.onEvent(context, "otherGroup_doc_click",
                            (curTeam != null ? "" + curTeam.type : ""));
                    break;
                // For other groups, any pageType except 1 and 2 keeps the fallback title and logs
                // the "other" event.
                default:
                    MobclickAgent.onEvent(context, "otherGroup_other_click",
                            (curTeam != null ? "" + curTeam.type : ""));
                    break;
            }
        }
        toolbar.setLeftTitle(labelResId);

        // pageIndex is still 0 here, so the first request asks for page 0.
        presenter.loadCategoryPage(quqiId, pageType, isPersonalSpace, pageIndex);
    }

    @Override
    protected void initView() {
        // Fills quqiId and pageType before anything else. setupListeners needs recyclerView and
        // initData needs presenter, so the order must be initView, then setupListeners, then
        // initData.
        ARouter.getInstance().inject(this);

        batchBar = findViewById(R.id.ll_batch_bar);
        batchLeftText = findViewById(R.id.tv_batch_left);
        batchCenterText = findViewById(R.id.tv_batch_center);
        batchRightText = findViewById(R.id.tv_batch_right);
        transferFailedIcon = findViewById(R.id.iv_transfer_failed);

        recyclerView = findViewById(R.id.recycler_view);
        emptyLayout = findViewById(R.id.empty_layout);
        refreshLayout = findViewById(R.id.refresh_layout);

        gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter created later in setupListeners. Type 2 items take 1 of the 4
                // columns, so four share a row; any other type takes all 4.
                int viewType = adapter.getItemViewType(position);
                if (viewType != 2) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);

        // 批量操作菜单
        OperationsPanel menu = OperationsPanel.create();
        // Panel positions map to presenter calls: 2 asks for confirmation first, 3 checks for a
        // single selection, 4 and 5 ask for a target directory, and the rest run the action at
        // once.
        menu.setItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    // Delete only runs after confirmation. Cancelling or backing out of the dialog
                    // calls onSelectAllChanged(true).
                    case 2:     //删除
                        CommonDialog.CommonDialogBuilder builder4 = new CommonDialog.CommonDialogBuilder(context);
                        builder4.setTitle("删除");
                        builder4.setMessage("确认删除此文件么?");
                        builder4.setListener(new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // The panel position, here 2, is passed on as the action id.
                                presenter.runActionOnSelected(position);
                            }

                            @Override
                            public void onCancel(boolean isBackPressed) {
                                presenter.onSelectAllChanged(true);
                            }
                        });
                        builder4.create();
                        break;
                    case 3:
                        // Item 3 needs exactly one selected file. With more or fewer, only
                        // onSelectAllChanged(true) is called.
                        if (selectedCount != 1) {
                            presenter.onSelectAllChanged(true);
                            break;
                        }
                        presenter.runActionOnSelected(position);
                        break;
                    case 4:
                    case 5:
                        // Passes true only for position 5; showMoreMenu passes true for its copy
                        // item.
                        presenter.pickTargetForSelected(position == 5);
                        break;
                    default:
                        presenter.runActionOnSelected(position);
                        break;
                }
            }
        });

        // Binds the panel to this activity; updateSelectionBar controls it afterwards.
        menu.bind(this);
        this.selectionMenu = menu;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request codes 1 and 2 match those passed by openTargetPicker to the directory picker:
            // 1 for copy, 2 for move.
            case 1:     // 复制
            case 2:     // 移动
                PraiseDialog.PraiseBuilder builder;
                // A move also shows the prompt with source 3 and passes the source and destination
                // ids to markSelectedMoved. Copy and move then both reach the source-2 prompt and
                // onSelectAllChanged(true) below.
                if (requestCode == 2) {
                    builder = PraiseDialog.PraiseBuilder.obtain(this);
                    builder.setSource(3);
                    builder.showIfDue();

                    if (data != null) {
                        Bundle dataBundle = data.getExtras();
                        if (dataBundle != null) {
                            // Bundle.getLong returns 0 for a missing key, so an absent QUQI_ID or
                            // NODE_ID reaches the presenter as 0.
                            long quQiIdDst = dataBundle.getLong("QUQI_ID");
                            long parentNodeIdDest = dataBundle.getLong("NODE_ID");
                            presenter.markSelectedMoved(quqiId, parentNodeId, quQiIdDst, parentNodeIdDest);
                        }
                    }
                }
                // Runs for both copy and move, after the move-only step above.
                builder = PraiseDialog.PraiseBuilder.obtain(this);
                builder.setSource(2);
                builder.showIfDue();
                presenter.onSelectAllChanged(true);
                break;
            case 970:
                if (resultCode == Activity.RESULT_OK) {
                    // Only RESULT_OK uploads the shared URI; any other result code is ignored.
                    uploadPendingFile();
                }
                break;
            case 1111:
                if (data == null) {
                    break;
                }
                List<BKFile> pathList = FilePicker.getResultFiles(context, data);
                long dstQuQiId = FilePicker.getSelectedQuQiId(context, data);
                long dstParentNodeId = FilePicker.getSelectedDirId(context, data);
                // Picked files go to the space and directory the picker reports. A space id of 0
                // or less, a negative directory id or an empty list uploads nothing.
                if (dstQuQiId > 0 && dstParentNodeId >= 0 && pathList.size() > 0) {
                    // Hands the destination to RequestController.setCopyNode, with null as the
                    // third argument, before the uploads are queued.
                    RequestController.INSTANCE.setCopyNode(dstQuQiId, dstParentNodeId, null);
                    uploadFiles(pathList, dstQuQiId, dstParentNodeId);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the batch bar is shown, back calls onSelectAllChanged(true) instead of leaving the
        // page.
        if (batchBar.getVisibility() == View.VISIBLE) {
            presenter.onSelectAllChanged(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Left text sends true and right text sends false to onSelectAllChanged;
        // updateSelectionBar sets the right text's label from checkAll.
        switch (view.getId()) {
            case R.id.tv_batch_left:
                presenter.onSelectAllChanged(true);
                break;
            case R.id.tv_batch_right:
                presenter.onSelectAllChanged(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus registration made in setupListeners.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the icon view can be changed directly. Only code 220001 is
     * handled; any other code does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult event) {
        if (event == null) {
            return;
        }

        switch (event.code) {
            case 220001:
                updateTransferFailedIcon();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this space as the current team in SessionManager whenever the page resumes.
        SessionManager.getInstance().setCurrentTeamId(quqiId);
        updateTransferFailedIcon();
    }

    @Override
    protected void setupListeners() {
        EventBus.getDefault().register(this);

        // Personal space means quqiId equals the personal team's quqiId; with no personal team the
        // flag is false. It chooses the title set in initData, the search page type and the flag
        // sent with each page request.
        Team personalTeam = SessionManager.getInstance().getPersonalTeam();
        if (personalTeam != null) {
            isPersonalSpace = quqiId == personalTeam.quqiId;
        } else {
            isPersonalSpace = false;
        }
        presenter = new FileCategoryBridge(this);

        // Starts empty; showFileList and showFileListWithMode replace its contents.
        adapter = new FileCategoryAdapter(context, new ArrayList<FileData>());
        recyclerView.setAdapter(adapter);
        // index is an adapter position; subtracting adapter.getHeaderCount() gives the list
        // position, and negative results are ignored.
        adapter.setItemListener(new OnRangeChangeListener() {
            @Override
            public void onRangeChanged(int index, int action, boolean isSelected) {
                // A selected-state callback toggles that list item and starts the drag helper at
                // the same adapter position; header rows give a negative position and are skipped.
                if (isSelected) {
                    int position = index - adapter.getHeaderCount();
                    if (position < 0) {
                        return;
                    }
                    presenter.toggleItemChecked(position);
                    // Passes the adapter position to the drag-select helper.
                    selectionTouchListener.startSelect(index);
                    return;
                }
                // Action 10004 opens the search web page for this folder, with type 1 for personal
                // space and 2 otherwise; with parentNodeId 0 in personal space the query is
                // node_id=0&type=1.
                if (action == 10004) {
                    ARouter.getInstance().build("/app/innerWebPage")
                            .withInt("fileMode", 1)
                            .withString("WEB_PAGE_URL",
                                    WebPageUrls.searchFilePage + "?node_id=" + parentNodeId + "&type=" + (isPersonalSpace ? "1" : "2"))
                            .navigation();
                    return;
                }
                FileData data = (FileData) adapter.getFileList().get(index);
                int position = index - adapter.getHeaderCount();
                if (position < 0) {
                    return;
                }
                // Items of type 100 and 101 never open. Action 10002 toggles their check state; any
                // other action expands or collapses the group of a type 100 header.
                if (data.itemType != 100 && data.itemType != 101) {
                    // Outside selection mode, any action except 10002 opens the file. Images,
                    // videos and audio go to the media previewer together with the presenter's
                    // file list; anything else, folders included, goes through FileNavigator.
                    if (action != 10002 && !inSelectionMode) {
                        if (data.isImg) {
                            MediaPreviewLauncher launcher = MediaPreviewLauncher.create(FileCategoryActivity.this);
                            launcher.setMediaType(MediaType.PICTURE);
                            launcher.openFromList(data.quqiId, data.nodeId, presenter.getFileList());
                        } else if (data.isVideo) {
                            MediaPreviewLauncher launcher = MediaPreviewLauncher.create(FileCategoryActivity.this);
                            launcher.setMediaType(MediaType.VIDEO);
                            launcher.openFromList(data.quqiId, data.nodeId, presenter.getFileList());
                        } else if (FileTypePredicates.isAudioType(data.fileType)) {
                            MediaPreviewLauncher launcher = MediaPreviewLauncher.create(FileCategoryActivity.this);
                            launcher.setMediaType(MediaType.AUDIO);
                            launcher.openFromList(data.quqiId, data.nodeId, presenter.getFileList());
                        } else {
                            FileNavigator navigator = FileNavigator.from(FileCategoryActivity.this);
                            // Folders are opened in list mode.
                            navigator.setListMode(data.isDir());
                            navigator.setQuqiId(data.quqiId);
                            navigator.setNodeId(data.nodeId);
                            navigator.setParentId(data.parentId);
                            navigator.setFileType(data.fileType);
                            navigator.setDirName(data.name);
                            navigator.setPersonal(isPersonalSpace);
                            navigator.checkAndOpen();
                        }
                        return;
                    }
                    // In selection mode, or for action 10002, the tap toggles the item's check
                    // state instead of opening it.
                    presenter.toggleItemChecked(position);
                    return;
                }
                if (action == 10002) {
                    presenter.toggleItemChecked(position);
                } else {
                    presenter.toggleGroupExpanded(position);
                }
            }
        });
        batchLeftText.setOnClickListener(this);
        batchRightText.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging from page 0.
                pageIndex = 0;
                presenter.loadCategoryPage(quqiId, pageType, isPersonalSpace, pageIndex);
            }
        });

        // Added as an item touch listener so it sees drags across the grid; it reports the dragged
        // ranges through onDragSelect.
        selectionTouchListener = new DragSelectHelper();
        recyclerView.addOnItemTouchListener(selectionTouchListener);
        selectionTouchListener.setListener(new DragSelectHelper.DragSelectListener() {
            @Override
            public void onDragSelect(int start, int end, boolean isSelected) {
                LogUtils.log("onSelectChange: start = " + start + "  -- end = " + end + " -- isSelected = " + isSelected);
                // 减去列表头部偏移
                presenter.setRangeChecked(start - adapter.getHeaderCount(), end - adapter.getHeaderCount(), isSelected);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滑动到底部时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && canLoadMore) {
                    // Needs an idle list, selection mode off and the last adapter item fully
                    // visible; for example, with 41 items the last completely visible position
                    // must be 40. The footer text then changes to loading, and canLoadMore blocks
                    // repeat requests until setLoading or showFileList runs.
                    if (!inSelectionMode
                            && adapter.getItemCount() > 0
                            && gridLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1)
                    {
                        adapter.updateLastItemName(getString(R.string.loading));
                        canLoadMore = false;
                        pageIndex++;
                        presenter.loadCategoryPage(quqiId, pageType, isPersonalSpace, pageIndex);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Overflow menu with four items; rename and secure link are enabled only when exactly one item
     * is selected. Positions 0 and 1 ask for a target directory, with 0 passing true. Positions 2
     * and 3 check for a single selection again and then run as actions 7 and 8.
     */
    public void showMoreMenu(View view) {
        MenuPopup.Builder menu = new MenuPopup.Builder(context);
        menu.addItem(MenuItemBuilder.create("复制到"));
        menu.addItem(MenuItemBuilder.create("移动到"));

        MenuItemBuilder renameItem = MenuItemBuilder.create("重命名");
        renameItem.setEnabled(selectedCount == 1);
        menu.addItem(renameItem);

        MenuItemBuilder linkItem = MenuItemBuilder.create("安全链接");
        linkItem.setEnabled(selectedCount == 1);
        menu.addItem(linkItem);
        menu.setListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:     // 复制
                    case 1:     // 移动
                        presenter.pickTargetForSelected(position == 0);
                        break;
                    case 2:     //重命名
                    case 3:     //安全链接
                        if (selectedCount != 1) {
                            presenter.onSelectAllChanged(true);
                            break;
                        }
                        // Position 2 becomes action 7 and position 3 becomes action 8.
                        presenter.runActionOnSelected(position + 5);
                        break;
                }
            }
        });

        menu.show(view);
    }

    @Override
    public void setLoading(boolean showMore) {
        pageIndex--;
        canLoadMore = true;
        adapter.updateLastItemName(getString(showMore ? R.string.pull_up_load_more : R.string.no_more));
    }

    @Override
    public void showRenameDialog(String name) {
        InputDialog.Builder builder = new InputDialog.Builder(context);
        builder.setTitle("重命名");
        builder.setText(name);
        builder.setHint(name);
        builder.setSelectAllOnFocus(true);
        builder.setMaxLength(50);
        builder.setCallback(new InputCallback() {
            @Override
            public void onConfirm(InputDialog dialog, String text) {
                if (TextUtils.isEmpty(text)) {
                    showToast("文件名不能为空!");
                } else {
                    dialog.dismiss();
                    presenter.renameSelected(text);
                }
            }

            @Override
            public void onCancel() {
                presenter.onSelectAllChanged(true);
            }
        });
        builder.show();
    }

    @Override
    public void showDownloadTasks(final List<DownloadInfo> tasks) {
        presenter.onSelectAllChanged(true);
        if (tasks != null && tasks.size() > 0) {
            DownloadBuilder.batchDownload(this, tasks, new AddQueueListener() {
                @Override
                public void onCancel(String msg) {
                    showToast(msg);
                }

                @Override
                public void onComplete() {
                    showToast(context.getString(R.string.has_added_to_transfer_list, tasks.size()));
                    tasks.clear();
                }
            });
        }
    }

    /**
     * Turns the selection count into UI state. Above 0, it shows the bar and panel with an
     * N-selected title, labels the right text from checkAll, and calls setItemsEnabled with
     * selectedCount == 1 and the arguments 0 and 3; at 0 it hides both. The status bar is set to
     * light mode while anything is selected.
     */
    public void updateSelectionBar(int selectedCount, boolean checkAll) {
        this.selectedCount = selectedCount;
        if (selectedCount > 0) {
            batchBar.setVisibility(View.VISIBLE);

            batchCenterText.setText(getString(R.string.title_selectd_files, selectedCount));

            selectionMenu.setVisible(true);
            batchRightText.setText(checkAll ? "全不选" : "全选");
            selectionMenu.setItemsEnabled(selectedCount == 1, 0, 3);
        } else {
            batchBar.setVisibility(View.GONE);
            selectionMenu.setVisible(false);
        }

        StatusBarUtils.setLightStatusBar(this, selectedCount > 0);
    }

    @Override
    public void showFileList(List<FileData> files) {
        hidePageLoading();
        canLoadMore = true;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (files != null) {
            emptyLayout.setVisibility(files.size() > 0 ? View.GONE : View.VISIBLE);

            adapter.setFileList(files);
        }
    }

    @Override
    public void showLoadError(String msg) {
        // The guard keeps pageIndex at 0 or above: an error while loading page 2 leaves it at 1,
        // and an error on page 0 leaves it at 0.
        if (pageIndex > 0) {
            pageIndex--;
        }
        hidePageLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        showToast(msg);
    }

    /**
     * The mode flag is passed to the adapter, turns pull-to-refresh off, stops load-more and makes
     * taps toggle selection.
     */
    @Override
    public void showFileListWithMode(List<FileData> files, int selectedCount, boolean checkAll) {
        // 有选中项即进入批量模式
        inSelectionMode = selectedCount > 0;
        updateSelectionBar(selectedCount, checkAll);
        adapter.setFileListInBatchMode(files, inSelectionMode);
        // 批量模式下禁用下拉刷新
        if (refreshLayout != null) {
            refreshLayout.setEnabled(!inSelectionMode);
        }
    }

    @Override
    public void showSharePopup(FileData file) {
        // A null file shows nothing; otherwise a share popup for that file is anchored on the
        // window's decor view.
        if (file == null) {
            return;
        }

        ShareInfo shareInfo =
                new ShareInfo(file.quqiId, file.nodeId, file.fileType, file.getName(), file.getExt());

        SharePopup.Builder builder = new SharePopup.Builder(this);
        builder.setShareInfo(shareInfo);
        builder.setListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int action) {
                // Every share action, whichever is picked, ends with onSelectAllChanged(true).
                presenter.onSelectAllChanged(true);
            }
        });
        builder.show(getWindow().getDecorView());
    }

    @Override
    public void showOperationResult(int menuId, boolean isSuccess, String message) {
        // Shows the message whatever the outcome, then calls onSelectAllChanged(true).
        showToast(message);
        presenter.onSelectAllChanged(true);
    }

    @Override
    public void openTargetPicker(boolean isCopy, String nodeIds) {
        CloudDirectoryPickerNavigator navigator = CloudDirectoryPickerNavigator.create();
        CloudDirectoryPickerConfig config = CloudDirectoryPickerConfig.create(isCopy ? 1 : 2);
        config.setSourceQuqiId(quqiId);
        config.setSourceNodeIds(nodeIds);
        config.setQuqiId(quqiId);
        navigator.withConfig(config);
        navigator.navigateForResult(FileCategoryActivity.this, isCopy ? 1 : 2);
    }


    /**
     * Builds one upload with tree id 1 per picked file, under parentId in the given space, and
     * queues them all as one batch. A null UploadInfo is skipped; the toast uses the size of
     * uploadInfos before the list is cleared.
     */
    public void uploadFiles(List<BKFile> pathList, final long quqiId, final long parentId) {
        final List<UploadInfo> uploadInfos = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            BKFile bkFile = pathList.get(i);

            UploadInfo uploadInfo = new UploadInfoBuilder()
                    .setPath(bkFile.getPath())
                    .setQuqiId(quqiId + "")
                    .setTreeId("1")
                    .setMimeType(bkFile.getMimeType())
                    .setParentId(parentId + "")
                    .setUploadListener(new SimpleTransferListener() {
                        @Override
                        public void onSuccess() {
                            // quqiId here is the parameter, which hides the field; the field is
                            // read through FileCategoryActivity.this. The page reloads only when
                            // the upload landed in the folder shown, for example space 5 at node 0
                            // while this page shows space 5 with parentNodeId 0.
                            if (quqiId > 0 && parentNodeId >= 0
                                    && FileCategoryActivity.this.quqiId == quqiId && parentNodeId == parentId) {
                                presenter.loadCategoryPage(FileCategoryActivity.this.quqiId, pageType, isPersonalSpace, pageIndex);
                            }
                        }
                    }).build();

            if (uploadInfo != null) {
                uploadInfos.add(uploadInfo);
            }
        }

        UploadBuilder.batchUpload(this, uploadInfos, new AddQueueListener() {
            @Override
            public void onCancel(String msg) {
                showToast(msg);
            }

            @Override
            public void onComplete() {
                showToast(context.getString(R.string.has_added_to_transfer_list, uploadInfos.size()));
                uploadInfos.clear();
            }
        });
    }
}
