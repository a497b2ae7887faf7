/*
 * Shows one folder of the private space as a paged list, grid or album in a 12-span grid, with
 * sorting, drag and batch selection, and file operations. initView binds the views and the
 * operations panel. setupListeners reads the root node, team, view mode and sort, creates the
 * presenter and adapter, and wires the listeners. initData checks the ids and starts the first
 * load, so the code needs initView, then setupListeners, then initData, because each uses what the
 * one before it set. User actions call the presenter, which answers through view methods such as
 * refreshList, showAlbumList, setHasMore, showError and onSelectChanged; these methods and the
 * listeners share viewMode, sortType, pageIndex, canLoadMore, selectMode and selectedCount.
 */
package com.alranix.quqioffice.pages.PrivateSpace;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.prirevio.filepicker.bean.BKFile;
import com.prirevio.library.widget.EEmptyView;
import com.prirevio.library.widget.ETextWithIcon;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.annotations.MediaType;
import com.alranix.quqioffice.listeners.OnRangeChangeListener;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.socket.res.FileOperateRes;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DragSelectHelper;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.UrlParamUtil;
import com.alranix.quqioffice.fileopen.FileNavigator;
import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerConfig;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerNavigator;
import com.alranix.quqioffice.pages.webView.WebPageUrls;
import com.alranix.quqioffice.pages.docPreview.mediaPreview.MediaPreviewLauncher;
import com.alranix.quqioffice.pages.fileList.h.OperationsPanel;
import com.alranix.quqioffice.pages.newFileList.FileListAdapter;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.event.FileEntry;
import com.alranix.quqioffice.widget.inputdialog.InputCallback;
import com.alranix.quqioffice.widget.inputdialog.InputDialog;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import com.alranix.quqioffice.widget.praise.PraiseDialog;
import com.alranix.quqioffice.widget.share.ShareInfo;
import com.alranix.quqioffice.widget.share.popup.SharePopup;
import com.alranix.quqioffice.widget.sort.SortListener;
import com.alranix.quqioffice.widget.sort.SortWindow;
import com.alranix.quqioffice.utils.transfer.iterface.AddQueueListener;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadBuilder;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfoBuilder;

import app.dialog.CommonDialog;
import app.dialog.IconDialog;
import app.filepicker.FilePicker;
import app.util.DensityUtils;
import app.util2.LogUtils;
import app.util2.StatusBarUtils;
import file.type.FileTypePredicates;
import app.callback.DialogCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/privateFileListActivity")
public class PrivateSpaceActivity extends BaseActivity implements PrivateSpaceView, View.OnClickListener {
    /**
     * Filled from launch extras by the generated injector at the start of initView. initData
     * finishes the activity unless quqiId is positive and nodeId is non-negative.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;
    @Autowired(name = "NODE_ID")
    public long nodeId;
    @Autowired(name = "DIR_NAME")
    public String dirName;
    @Autowired(name = "DIR_IS_COLLECT")
    public boolean dirIsCollect;
    @Autowired(name = "REQUEST_TOKEN")
    public String requestToken;

    /**
     * Read from AppPreferences in setupListeners. isRootNode compares nodeId with it, and it is
     * also passed to the search page and to the directory picker.
     */
    public long rootNodeId;

    private RecyclerView recyclerView;
    private EEmptyView emptyView;
    private FileListAdapter fileListAdapter;
    CollapsingToolbarLayout collapsingToolbar;
    private ImageView createEntryView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Panel shown only in selection mode. initView's listener maps its zero-based item positions
     * to menu ids position + 1.
     */
    private OperationsPanel popMenuHelper;
    /**
     * A long press starts it at the raw adapter index, and it reports dragged ranges to
     * onDragSelect.
     */
    private DragSelectHelper selectionHelper;
    private ETextWithIcon sortView;
    private ImageView switchView;
    private RelativeLayout batchBar;
    private TextView batchLeftView;
    private TextView batchCenterView;
    private TextView batchRightView;
    private View privateSpaceMsgView;
    private TextView storageMsgView;
    private TextView spaceDescView;

    /**
     * Created in setupListeners as a PrivateSpaceProxy. Loading, selection and operations all go
     * through it.
     */
    private PrivateSpaceModelContract presenter;
    private Team team;// 目录属于哪个团队
    /**
     * Recomputed in setupListeners as nodeId == rootNodeId. It decides whether storage info is
     * shown, the empty-view offset, the finish animation and the search type (3 or 4).
     */
    private boolean isRootNode = true;// 是否是根目录

    /**
     * Becomes true when onSelectChanged reports any selected item or when the album select button
     * is pressed. While it is true, pull-to-refresh and paging stay off.
     */
    public boolean selectMode;
    /**
     * Stays -1 until setupListeners reads the stored list mode. The switch button toggles 0 and 1,
     * showAlbumList sets 2 for album mode, and refreshList re-reads it from SessionManager.
     */
    public int viewMode = -1;
    /**
     * Stays -1 until read from SessionManager. updateSortText labels 0 and 1 by name, 2 and 3 by
     * time, and 4 by type.
     */
    public int sortType = -1;// 排序方式

    /**
     * Holds the last size passed to updateSelectionBar. Menu id 3 acts only when it is exactly 1.
     */
    private int selectedCount = 0;
    /**
     * Holds 12 dp in pixels, computed in initData and used as side padding only in view mode 1.
     */
    private int listPaddingPx;

    /**
     * Set on ACTION_UP to whether the finger ended above the point where it went down. Paging
     * starts only after such an upward drag.
     */
    private boolean dragUp = false;
    /**
     * Cleared when a page request starts. It is restored by setHasMore, or 500 ms after
     * refreshList/showAlbumList, so one idle scroll starts at most one page request.
     */
    private boolean canLoadMore = true;
    /**
     * Reset to 0 on every full reload and incremented before each page request. showError steps
     * it back on failure so the same page is requested again. It never drops below 0.
     */
    private int pageIndex = 0;
    /**
     * Set true in setupListeners and later passed to FileNavigator.setPersonal for every file
     * opened.
     */
    private boolean loaded = false;
    /**
     * 12-span grid. initView's span lookup decides how many items share a row.
     */
    GridLayoutManager gridLayoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.private_file_list_activity_layout;
    }

    @Override
    protected void close() {
        super.close();
    }

    /**
     * Re-enables paging 500 ms after a full list is shown. The runnable is posted through the
     * RecyclerView, so it runs on the main thread.
     */
    private void delayEnableLoadMore() {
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
        fileListAdapter.refreshSettings();
        int mode = SessionManager.getInstance().getListMode();
        int sort = SessionManager.getInstance().getSortType();
        if (sort != sortType) {// 排序方式改变了
            sortType = sort;
            viewMode = mode;
            pageIndex = 0;
            presenter.loadList(quqiId, nodeId, viewMode, sortType, requestToken);
        } else if (viewMode != mode) {// 显示模式变了
            if (viewMode != 2) {
                viewMode = mode;
                presenter.setItemType(viewMode);
            }
        }
        // The sort label is refreshed in every case, and at the root the storage info is reloaded.
        updateSortText();
        if (isRootNode) {// 展示私密空间信息
            presenter.loadStorageInfo(quqiId, requestToken);
        }

        PraiseDialog.PraiseBuilder.obtain(this)
                .showAfterPurchase();
    }

    @Override
    protected void onActionThree() {
        super.onActionThree();
        onBackPressed();
        ARouter.getInstance()
                .build("/app/main")
                .navigation();
        overridePendingTransition(0, R.anim.push_bottom_out_100);
    }

    @Override
    protected void onActionFour() {
        super.onActionFour();
    }

    /**
     * Builds the query from a TreeMap, which iterates keys in sorted order: node_id, root_node_id,
     * token, type. type is 3 at the private-space root and 4 in a subfolder.
     */
    public void openSearchPage() {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("node_id", nodeId);
        params.put("type", isRootNode ? 3 : 4);
        params.put("token", requestToken);
        params.put("root_node_id", rootNodeId);
        ARouter.getInstance()
                .build("/app/innerWebPage")
                .withString("WEB_PAGE_URL", WebPageUrls.searchFilePage + "?" + UrlParamUtil.toUrlParams(params))
                .withInt("fileMode", 2)
                .withString("REQUEST_TOKEN", requestToken)
                .navigation();
    }

    /**
     * Looks the team up by quqiId only while team is null. If the lookup returns null, team stays
     * null, the next call tries again, and isNotifyEnabled stays false.
     */
    public void loadTeamIfNeeded() {
        if (team == null) {
            Team mTeam = SessionManager.getInstance().getTeamById(quqiId);
            team = mTeam;
        }
    }

    public boolean isNotifyEnabled() {
        return team != null && team.isNodeNotifyOpen;
    }

    /**
     * Only at the root: shifts the empty view up 150 dp in album mode and uses 0 otherwise. In a
     * subfolder the offset is left unchanged.
     */
    public void updateEmptyViewOffset() {
        if (isRootNode) {
            emptyView.setTopOffset(DensityUtils.dpToPx(viewMode == 2 ? context : context, viewMode == 2 ? -150.0f : 0.0f));
        }
    }

    /**
     * Opens the cloud file picker with the current folder as target_node_id, file mode 2 and the
     * request token.
     */
    public void openCreateEntry() {
        ARouter.getInstance()
                .build("/app/cloudFilePicker")
                .withLong("QUQI_ID", quqiId)
                .withLong("target_node_id", nodeId)
                .withInt("fileMode", 2)
                .withString("REQUEST_TOKEN", requestToken)
                .navigation();
    }

    /**
     * When an option is picked, reads sortType back from SessionManager instead of from the
     * callback, reloads from page 0, and shows the picked title only if it is non-empty. Cancel
     * does nothing.
     */
    public void showSortMenu() {
        SortWindow.SortWindowBuilder builder = new SortWindow.SortWindowBuilder(context);
        builder.setListener(new SortListener() {
            @Override
            public void onSortSelected(String title) {
                pageIndex = 0;
                sortType = SessionManager.getInstance().getSortType();
                presenter.loadList(
                        quqiId,
                        nodeId,
                        viewMode,
                        sortType,
                        requestToken
                );
                if (sortView != null && !TextUtils.isEmpty(title)) {
                    sortView.setText(title);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        builder.build().showAnchored(getWindow().getDecorView());
    }

    /**
     * Toggles album mode. It first clears the selection, shows loading and resets paging, then
     * sends the new mode: 1 when leaving album mode, 2 when entering it. Leaving loads page 0 with
     * the stored list mode, and entering loads page 0 of the album. viewMode itself changes later,
     * in refreshList or showAlbumList.
     */
    public void openAlbumView() {
        presenter.selectAll(true);
        showLoading("加载中...");
        pageIndex = 0;
        presenter.setFileListMode(quqiId, nodeId, viewMode == 2 ? 1 : 2);
        if (viewMode == 2) {
            presenter.loadFileList(quqiId, nodeId, SessionManager.getInstance().getListMode(), sortType, pageIndex, requestToken);
        } else {
            presenter.loadAlbumList(quqiId, nodeId, pageIndex, requestToken);
        }
    }

    /**
     * For example, sortType 3 shows the time label. Any value outside 0 to 4, such as the initial
     * -1, leaves the text as it was.
     */
    public void updateSortText() {
        int i = this.sortType;
        if (i != 0 && i != 1) {
            if (i != 2 && i != 3) {
                if (i == 4) {
                    this.sortView.setText("按类型");
                    return;
                }
                return;
            }
            this.sortView.setText("按时间");
            return;
        }
        this.sortView.setText("按名称");
    }

    @Override
    public void finish() {
        super.finish();
        if (isRootNode) {
            overridePendingTransition(0, R.anim.push_bottom_out_100);
        } else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    protected void initData() {
        listPaddingPx = DensityUtils.dpToPx(context, 12.0f);
        showPageLoading();
        // Invalid ids end the screen before any request. The page loading indicator was already
        // shown just above.
        if (quqiId <= 0 || nodeId < 0) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(dirName)) {// 设置标题
            toolbar.setLeftTitle(dirName);
        }
        // Placeholders with empty sizes and ratio 0 stay until showStorageInfo receives data.
        storageMsgView.setText(getString(R.string.my_private_space, "", ""));
        spaceDescView.setText(getString(R.string.private_space_desc, 0));
        // reloadList takes no view mode or page index. pageIndex is still 0 at this point.
        presenter.reloadList(quqiId, nodeId, sortType, requestToken);
        if (isRootNode) {// 展示私密空间信息
            presenter.loadStorageInfo(quqiId, requestToken);
        } else {
            privateSpaceMsgView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        // Injection must come first so that nodeId is set before the toolbar's left icon is hidden
        // for node 0.
        ARouter.getInstance().inject(this);
        setFileMode(2);
        collapsingToolbar = findViewById(R.id.ctl);
        toolbar.setRightIcon(R.drawable.ic_private_space_close);
        toolbar.setLeftIconVisible(nodeId == 0 ? View.GONE : View.VISIBLE);
        batchBar = findViewById(R.id.ll_batch_bar);
        batchLeftView = findViewById(R.id.tv_batch_left);
        batchCenterView = findViewById(R.id.tv_batch_center);
        batchRightView = findViewById(R.id.tv_batch_right);
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_layout);
        createEntryView = findViewById(R.id.iv_create_entry);
        refreshLayout = findViewById(R.id.refresh_layout);
        sortView = findViewById(R.id.iv_sort);
        switchView = findViewById(R.id.iv_switch);
        privateSpaceMsgView = findViewById(R.id.cl_private_space_msg);
        storageMsgView = findViewById(R.id.tv_storage_msg);
        spaceDescView = findViewById(R.id.tv_space_desc);

        // With 12 spans, view type 1 takes 4 spans (3 per row), type 2 takes 3 spans (4 per row),
        // and every other type takes the full row, as headers and list rows do.
        gridLayoutManager = new GridLayoutManager(context, 12);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int viewType = fileListAdapter.getItemViewType(i);
                if (viewType == 1) {
                    return 4;
                } else if (viewType == 2) {
                    return 3;
                } else {
                    return 12;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        OperationsPanel helper = OperationsPanel.create();
        helper.setItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 becomes id 1, position 1 becomes id 2, and so on.
                int menuId = position + 1;
                switch (menuId) {
                    // In this dialog the confirm text is the cancel label and the cancel text is
                    // the continue-delete label. Only onCancel with checked true forwards id 2 to
                    // the presenter, and onConfirm just clears the selection.
                    case 2:// 删除
                        IconDialog.IconDialogBuilder builder = new IconDialog.IconDialogBuilder(context);
                        builder.setContainer((ViewGroup) getWindow().getDecorView());
                        builder.setTitle("确认永久删除此文件？");
                        builder.setMessage("私密空间文件删除后自动粉碎，无法找回");
                        builder.setIconType(2);
                        builder.setConfirmText("取消");
                        builder.setCancelText("继续删除");
                        builder.setListener(new DialogCallback() {
                            @Override
                            public void onCancel(boolean checked) {
                                if (checked) {
                                    presenter.onMenuAction(menuId);
                                }
                            }

                            @Override
                            public void onConfirm() {// 点击取消
                                presenter.selectAll(true);
                            }
                        });
                        builder.create();
                        break;
                    // Ids 4 and 5 share one call; handleSelectedNodeIds receives true only for 5.
                    case 4:// 全选或反选
                    case 5:
                        presenter.handleSelectedNodeIds(menuId == 5);
                        break;
                    // Id 3 acts only with exactly one item selected, matching setItemsChecked(size
                    // == 1, 3) in updateSelectionBar. Otherwise it just resets the selection.
                    case 3:
                        if (selectedCount != 1) {
                            presenter.selectAll(true);
                            return;
                        }
                        presenter.onMenuAction(menuId);
                        break;
                    default:
                        presenter.onMenuAction(menuId);
                        break;
                }
            }
        });
        helper.setTransferMode(true);
        helper.bind(this);
        popMenuHelper = helper;

        // 处理顶部
        int statusBarHeight = StatusBarUtils.getStatusBarHeightLollipop(context);

        // Pushes the storage block down by the status bar height, pulls the search bar up by the
        // same amount, and pads the toolbar's bottom with it. The casts go to the parents'
        // LayoutParams types, which extend the declared ones.
        FrameLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) privateSpaceMsgView.getLayoutParams();
        layoutParams.topMargin = layoutParams.topMargin + statusBarHeight;
        privateSpaceMsgView.setLayoutParams(layoutParams);

        View searchBar = findViewById(R.id.ll_search_bar);
        LinearLayout.LayoutParams searchLayoutParams = (AppBarLayout.LayoutParams) searchBar.getLayoutParams();
        searchLayoutParams.topMargin = searchLayoutParams.topMargin - statusBarHeight;
        searchBar.setLayoutParams(searchLayoutParams);
        toolbar.setPaddingRelative(0, 0, 0, statusBarHeight);
    }

    /**
     * Code 6 copies into the picked target with false as the last flag. Code 218 passes the picked
     * node id as a string to loadFileStatus. Code 1111 uploads the picked files. Code 5 resets the
     * selection. Other codes are ignored. Results without data or extras are dropped silently, and
     * absent longs read as 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logError("quqi", "onActivityResult: requestCode = " + requestCode + " -- resultCode = " + resultCode);
        // This branch has no return, so after the copy it also reaches the selection reset at the
        // end. onSelectedNodeIds launches the picker with code 6 when isCopyOrMove is false.
        if (requestCode == 6) {// 复制文件
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    presenter.copyFile(quqiId, nodeId, bundle.getLong("QUQI_ID"), bundle.getLong("NODE_ID"), false);
                }
            }
        } else if (requestCode == 218) {// 移动到..
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    presenter.loadFileStatus(quqiId, bundle.getLong("NODE_ID") + "", requestToken);
                }
            }
            return;
        } else if (requestCode == 1111) {
            if (data == null) {
                return;
            }
            List<BKFile> result = FilePicker.getResultFiles(context, data);
            long targetQuqiId = FilePicker.getSelectedQuQiId(context, data);
            long targetNodeId = FilePicker.getSelectedDirId(context, data);

            // Uploads only with a positive team id, a non-negative folder and at least one file.
            // setCopyNode records the target before the upload starts.
            if (targetQuqiId > 0 && targetNodeId >= 0 && result.size() > 0) {
                RequestController.INSTANCE.setCopyNode(targetQuqiId, targetNodeId, null);
                uploadFiles(result, targetQuqiId, targetNodeId);
            }
            return;
        } else if (requestCode != 5) {
            return;
        }
        presenter.selectAll(true);
    }

    @Override
    public void onBackPressed() {
        // Back leaves selection first, then album mode. Only when neither applies does it return
        // RESULT_OK with this folder's NODE_ID and close.
        if (batchBar.getVisibility() == View.VISIBLE) {// 批量选择模式
            presenter.selectAll(true);
            return;
        }
        if (viewMode == 2) {
            openAlbumView();
            return;
        }
        Intent broadcast = new Intent();
        broadcast.putExtra("NODE_ID", nodeId);
        setResult(RESULT_OK, broadcast);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_batch_left:
                presenter.selectAll(true);
                break;
            case R.id.tv_batch_right:
                presenter.selectAll(false);
                break;
            case R.id.iv_create_entry:// 新增条目
                openCreateEntry();
                break;
            case R.id.iv_album_back:
            case R.id.iv_album:
                openAlbumView();
                break;
            case R.id.iv_sort:
                showSortMenu();
                break;
            case R.id.iv_switch:// 切换显示模式
                // Flips between 0 and 1; from album mode (2) it goes to 0. The mode is stored
                // through updateOnOff(1, ...), and the selection is cleared before the item type
                // changes.
                viewMode = viewMode == 0 ? 1 : 0;
                presenter.updateOnOff(1, viewMode);
                presenter.selectAll(true);
                presenter.setItemType(viewMode);
                break;
            case R.id.es_search:
                openSearchPage();
                break;
            case R.id.tv_album_select:
                // Enters selection mode with the current count and turns off pull-to-refresh while
                // selecting.
                selectMode = true;
                updateSelectionBar(selectedCount, false);
                fileListAdapter.setBatchMode(selectMode);
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(!selectMode);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in setupListeners.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult result) {
        if (result == null) return;
        switch (result.code) {
            case 201:
                FileOperation[] operations = (FileOperation[]) result.data;
                // A null or empty array is ignored.
                if (operations == null || operations.length <= 0) {
                    return;
                }
                presenter.insertOperations(quqiId, nodeId, viewMode, true, operations);
                break;
            case 502:
                // Delete results are handled only while the screen is in the foreground, so a
                // screen in the background neither hides loading nor shows a dialog.
                if (!isForeground()) {
                    return;
                }
                hideLoading();
                FileOperateRes operateRes = (FileOperateRes) result.data;
                if (operateRes == null) {
                    showToastRes(R.string.delete_file_failed);
                    return;
                }
                if (operateRes.err != 0) {
                    // A non-zero err passes the server msg, together with the delete-failure text,
                    // to showToastWithFallback.
                    showToastWithFallback(operateRes.msg, getString(R.string.delete_file_failed));
                    return;
                }
                IconDialog.IconDialogBuilder builder = new IconDialog.IconDialogBuilder(context);
                builder.setContainer((ViewGroup) getWindow().getDecorView());
                builder.setTitle("删除成功");
                builder.setIconType(2);
                builder.setConfirmText("知道了");
                builder.setShowCancel(false);
                builder.create();
                break;
            case 207:
                FileEntry entry = (FileEntry) result.data;
                LogUtils.log("onMessageEvent: nodeId = " + nodeId);
                // copyFile gets the entry's file id and file size in the positions that
                // onActivityResult fills with the picked team and node, and true as the last flag
                // instead of false.
                presenter.copyFile(quqiId, nodeId, entry.getFileId(), entry.getFileSize(), true);
                break;
            case 206:
                FileOperation operation = (FileOperation) result.data;
                if (operation != null) {
                    presenter.updateOperations(quqiId, nodeId, new FileOperation[]{operation});
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Marks this team as current on every resume, including the first.
        super.onResume();
        SessionManager.getInstance().setCurrentTeamId(quqiId);
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        // Night mode 2 is AppCompatDelegate's MODE_NIGHT_YES, so this screen always uses the night
        // resources.
        getDelegate().setLocalNightMode(2);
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
                    return;
                }
                dialog.dismiss();
                presenter.renameSelected(text);
            }

            @Override
            public void onCancel() {
                presenter.selectAll(true);
            }
        });
        builder.show();
    }

    @Override
    public void onTypeSortUnavailable() {
        SessionManager.getInstance().setOnOffCharAt(4, 0);
        SessionManager.getInstance().setOnOffCharAt(5, 3);
        sortType = 3;
        pageIndex = 0;
        presenter.loadList(quqiId, nodeId, viewMode, sortType, requestToken);
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
        builder.setMessage((CharSequence) "当前目录文件过多,无法按类型排序,\n已切换至按时间降序");
        builder.setGravity(17);
        builder.setShowCancel(false);
        builder.setCancelable(false);
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel(boolean checked) {

            }
        });
        builder.create();
    }

    @Override
    public void openMoveOutPicker(String path) {
        CloudDirectoryPickerNavigator navigator = CloudDirectoryPickerNavigator.create();
        CloudDirectoryPickerConfig pickerConfig = CloudDirectoryPickerConfig.create(4);
        pickerConfig.setQuqiId(quqiId);
        pickerConfig.setToken(requestToken);
        pickerConfig.setSourceNodeIds(path);
        navigator.withConfig(pickerConfig);
        navigator.navigate();
    }

    @Override
    protected void setupListeners() {
        // Sets the state that the rest of the screen reads (root id, isRootNode, team, view mode,
        // sort, presenter and adapter) before any listener can fire.
        rootNodeId = AppPreferences.getInstance().getPrivateSpaceRootNodeId();
        EventBus.getDefault().register(this);
        isRootNode = nodeId == rootNodeId;
        loadTeamIfNeeded();
        loaded = true;
        viewMode = SessionManager.getInstance().getListMode();
        sortType = SessionManager.getInstance().getSortType();
        updateSortText();
        presenter = new PrivateSpaceProxy(this, requestToken);
        fileListAdapter = new FileListAdapter(context, new ArrayList<>(), isRootNode, true, 4);
        recyclerView.setAdapter(fileListAdapter);
        fileListAdapter.setOnItemClickListener(new OnRangeChangeListener() {
            @Override
            public void onRangeChanged(int index, int from, boolean longPress) {
                if (longPress) {
                    // Adapter indexes include headers, so they are shifted by the header count;
                    // presses on headers are ignored. The drag helper is anchored at the unshifted
                    // adapter index.
                    int position = index - fileListAdapter.getHeaderCount();
                    if (position < 0) {
                        return;
                    }
                    presenter.onItemClick(position, viewMode);
                    selectionHelper.startSelect(index);
                    return;
                }
                // A press with from 10001 opens the album view whatever the index is.
                if (from == 10001) {// 查看相册
                    openAlbumView();
                    return;
                }
                int pos = index - fileListAdapter.getHeaderCount();
                if (pos < 0) {
                    return;
                }
                FileData fileData = fileListAdapter.getData().get(index);
                // Item types 100 and 101 are group rows. With from 10002 they are selected like
                // items; otherwise toggleGroup is called for them.
                if (fileData.itemType == 100 || fileData.itemType == 101) {
                    if (from == 10002) {
                        presenter.onItemClick(pos, viewMode);
                    } else {
                        presenter.toggleGroup(pos);
                    }
                    return;
                }
                // When not in selection mode and from is not 10002, a tap opens the item. Images,
                // videos and audio go to the media previewer with the presenter's whole file list,
                // and everything else, folders included, goes to FileNavigator.
                if (from != 10002 && !selectMode) {
                    if (fileData.isImg) {// 打开图片
                        MediaPreviewLauncher launcher = MediaPreviewLauncher.create(PrivateSpaceActivity.this);
                        launcher.setRequestToken(requestToken);
                        launcher.setFileMode(2);
                        launcher.setMediaType(MediaType.PICTURE);
                        launcher.openFromList(fileData.quqiId, fileData.nodeId, presenter.getFiles());
                    } else if (fileData.isVideo) {// 视频
                        MediaPreviewLauncher launcher = MediaPreviewLauncher.create(PrivateSpaceActivity.this);
                        launcher.setRequestToken(requestToken);
                        launcher.setFileMode(2);
                        launcher.setMediaType(MediaType.VIDEO);
                        launcher.openFromList(fileData.quqiId, fileData.nodeId, presenter.getFiles());
                    } else if (FileTypePredicates.isAudioType(fileData.fileType)) {// 音频
                        MediaPreviewLauncher launcher = MediaPreviewLauncher.create(PrivateSpaceActivity.this);
                        launcher.setRequestToken(requestToken);
                        launcher.setFileMode(2);
                        launcher.setMediaType(MediaType.AUDIO);
                        launcher.openFromList(fileData.quqiId, fileData.nodeId, presenter.getFiles());
                    } else {
                        FileNavigator navigator = FileNavigator.from(PrivateSpaceActivity.this);
                        navigator.setListMode(fileData.isDir());
                        navigator.setQuqiId(fileData.quqiId);
                        navigator.setNodeId(fileData.nodeId);
                        navigator.setParentId(fileData.parentId);
                        navigator.setRequestToken(requestToken);
                        navigator.setFileType(fileData.fileType);
                        navigator.setDirName(fileData.name);
                        navigator.setPersonal(loaded);
                        navigator.setFileMode(2);
                        navigator.checkAndOpen();
                    }
                } else {// 选择模式
                    presenter.onItemClick(pos, viewMode);
                }
            }
        });

        batchLeftView.setOnClickListener(this);
        batchRightView.setOnClickListener(this);
        createEntryView.setOnClickListener(this);
        sortView.setOnClickListener(this);
        switchView.setOnClickListener(this);
        findViewById(R.id.es_search).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh turns the load-more footer back on and reloads from page 0.
                fileListAdapter.enableLoadMore();
                pageIndex = 0;
                presenter.loadList(
                        quqiId,
                        nodeId,
                        viewMode,
                        sortType,
                        requestToken
                );
            }
        });
        // Only tracks the drag direction and returns false, so the list still scrolls. For
        // example, a press down at y 800 and release at y 300 sets dragUp to true.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A downY of 0 means no start point yet, so the first move sets it when
                        // ACTION_DOWN was not seen.
                        if (downY == 0) {
                            downY = event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        dragUp = downY > event.getY();
                        downY = 0;
                        break;
                }
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page loads only when scrolling stops after an upward drag, no request
                // is pending, nothing is being selected, the list is non-empty, and
                // gridLayoutManager.findLastVisibleItemPosition() is within 2 of the item count.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        dragUp &&
                        canLoadMore &&
                        !selectMode &&
                        fileListAdapter.getItemCount() > 0 &&
                        gridLayoutManager.findLastVisibleItemPosition() >= fileListAdapter.getItemCount() - 2) {
                    // For example, with 40 items, a last visible position of 38 or 39 requests
                    // page pageIndex + 1.
                    fileListAdapter.updateLoadMoreText(getString(R.string.loading));
                    canLoadMore = false;
                    pageIndex++;
                    // Album mode pages through loadAlbumList; the other modes page through
                    // loadFileList with the current sort.
                    if (viewMode == 2) {
                        presenter.loadAlbumList(quqiId, nodeId, pageIndex, requestToken);
                    } else {
                        presenter.loadFileList(quqiId, nodeId, viewMode, sortType, pageIndex, requestToken);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        selectionHelper = new DragSelectHelper();
        recyclerView.addOnItemTouchListener(selectionHelper);
        selectionHelper.setListener(new DragSelectHelper.DragSelectListener() {
            @Override
            public void onDragSelect(int start, int end, boolean isSelected) {
                LogUtils.log("onSelectChange: start = " + (start - fileListAdapter.getHeaderCount()) + "  -- end = " + (end - fileListAdapter.getHeaderCount()) + " -- isSelected = " + isSelected);
                // Both ends are shifted by the header count, as on the long-press path, before
                // toggleRange receives them.
                presenter.toggleRange(start - fileListAdapter.getHeaderCount(), end - fileListAdapter.getHeaderCount(), isSelected, viewMode);
            }
        });

        // In album mode the empty-view button leaves the album; otherwise it opens the cloud file
        // picker.
        emptyView.setButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewMode == 2) {
                    openAlbumView();
                } else {
                    openCreateEntry();
                }
            }
        });
        // Posts event code 7003 with the request token once the listeners are in place.
        EventBus.getDefault().post(new CodedResult<String>(7003, requestToken));
    }

    @Override
    public void showStorageInfo(PrivateSpaceInfo info) {
        if (info == null) {
            return;
        }
        storageMsgView.setText(getString(R.string.my_private_space, FileUtils.formatSize(info.usedSize), FileUtils.formatSize(info.maxSize)));
        spaceDescView.setText(getString(R.string.private_space_desc, info.ratio));
    }

    /**
     * In selection mode it hides the create button and shows the batch bar with the count; the
     * right label offers select-none once everything is selected. Outside selection mode the
     * create button comes back except in album mode. The status bar style follows selectMode.
     */
    public void updateSelectionBar(int size, boolean selectAll) {
        selectedCount = size;
        if (selectMode) {
            createEntryView.setVisibility(View.GONE);
            batchBar.setVisibility(View.VISIBLE);
            batchCenterView.setText(getString(R.string.title_selectd_files, size));
            popMenuHelper.setVisible(true);
            batchRightView.setText(selectAll ? R.string.select_none : R.string.select_all);
            // Item id 3 is enabled only when exactly one item is selected.
            popMenuHelper.setItemsEnabled(size == 1, 3);
        } else {
            if (viewMode != 2) {
                createEntryView.setVisibility(View.VISIBLE);
            }
            batchBar.setVisibility(View.GONE);
            popMenuHelper.setVisible(false);
        }
        StatusBarUtils.setStatusBarDark(this, selectMode);
    }

    @Override
    public void setHasMore(boolean isLoading) {
        canLoadMore = true;
        fileListAdapter.setLoadMoreVisible(isLoading);
    }

    @Override
    public void notifyListChanged(List<FileData> list) {
        fileListAdapter.setDataWithBatch(list, selectMode);
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshList(List<FileData> list) {
        switchView.setSelected(viewMode == 1);
        if (viewMode == 2) {
            collapsingToolbar.setVisibility(View.VISIBLE);
            createEntryView.setVisibility(View.VISIBLE);
            sortView.setEnabled(true);
        }
        viewMode = SessionManager.getInstance().getListMode();
        if (viewMode == 1) {
            recyclerView.setPaddingRelative(listPaddingPx, 0, listPaddingPx, 0);
        } else {
            recyclerView.setPaddingRelative(0, 0, 0, 0);
        }
        hidePageLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // A null list is treated as empty, which shows the default empty message with the error
        // line hidden.
        if (null == list) {
            list = new ArrayList<>();
        }
        if (list.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            updateEmptyViewOffset();
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setErrMsgVisible(false);
            emptyView.setMsg(R.string.default_empty_msg);
        }
        delayEnableLoadMore();
        fileListAdapter.setData(list, viewMode, isNotifyEnabled());
    }

    @Override
    public void showError(String msg) {
        // Undoes the page increment of the failed request. setHasMore(true) then re-enables
        // load-more and shows the footer.
        if (pageIndex > 0) {
            pageIndex--;
        }
        hidePageLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        showToast(msg);
        setHasMore(true);
    }

    @Override
    public void showAlbumList(List<FileData> list, int errorCount) {
        // Only the switch into album mode resets paging, hides the header and create button,
        // scrolls to the top and disables sorting. Later album pages skip this block.
        if (viewMode != 2) {
            pageIndex = 0;
            viewMode = 2;
            collapsingToolbar.setVisibility(View.GONE);
            recyclerView.scrollToPosition(0);
            createEntryView.setVisibility(View.GONE);
            sortView.setEnabled(false);
        }
        hidePageLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (null == list) {
            list = new ArrayList<>();
        }
        if (list.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            updateEmptyViewOffset();
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setMsg("此文件夹内没有图片和视频");
            emptyView.setButton("切换模式");
            // The error line appears only when errorCount is above 0. For example, 3 is formatted
            // into empty_error_msg.
            if (errorCount > 0) {
                emptyView.setErrMsg(getString(R.string.empty_error_msg, errorCount));
                emptyView.setErrMsgVisible(true);
            }
        }
        delayEnableLoadMore();
        fileListAdapter.setData(list, viewMode, isNotifyEnabled());
    }

    @Override
    public void onSelectChanged(List<FileData> fileList, int selectSize, boolean isSelect) {
        this.selectMode = selectSize > 0;
        updateSelectionBar(selectSize, isSelect);
        fileListAdapter.setDataWithBatch(fileList, selectMode);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(!selectMode);
        }
    }

    @Override
    public void showShare(FileData fileData) {
        if (fileData == null) {
            return;
        }
        ShareInfo shareInfo = new ShareInfo(fileData.quqiId, fileData.nodeId, fileData.fileType, fileData.getName(), fileData.getExt());
        SharePopup.Builder builder = new SharePopup.Builder(PrivateSpaceActivity.this);
        builder.setShareInfo(shareInfo);
        builder.setListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int which) {
                presenter.selectAll(true);
            }
        });
        builder.show(getWindow().getDecorView());
    }

    @Override
    public void showOperationResult(int type, boolean success, String message) {
        showToast(message);
        presenter.selectAll(true);
        if (success) {
            if (type == 3) {// 彻底删除
                IconDialog.IconDialogBuilder builder = new IconDialog.IconDialogBuilder(context);
                builder.setContainer((ViewGroup) getWindow().getDecorView());
                builder.setTitle("文件彻底删除，无法找回");
                builder.setIconType(2);
                builder.setConfirmText("知道了");
                builder.setShowCancel(false);
                builder.create();
                presenter.loadList(
                        quqiId,
                        nodeId,
                        viewMode,
                        sortType,
                        requestToken
                );
            }
        }
    }

    @Override
    public void onSelectedNodeIds(boolean isCopyOrMove, String path) {
        CloudDirectoryPickerNavigator navigator = CloudDirectoryPickerNavigator.create();
        CloudDirectoryPickerConfig pickerConfig = CloudDirectoryPickerConfig.create(isCopyOrMove ? 5 : 6);
        pickerConfig.setSourceQuqiId(quqiId);
        pickerConfig.setSourceNodeIds(path);
        pickerConfig.setToken(requestToken);
        pickerConfig.setQuqiId(quqiId);
        pickerConfig.setRootId(rootNodeId);
        pickerConfig.setType(fileMode);
        navigator.withConfig(pickerConfig);
        navigator.navigateForResult(PrivateSpaceActivity.this, isCopyOrMove ? 5 : 6);
    }

    @Override
    public void showTitle(String title, boolean isCollect) {
        // Replaces dirName and the toolbar title only when the title is non-empty.
        if (!TextUtils.isEmpty(title)) {// 设置标题
            dirName = title;
            toolbar.setLeftTitle(title);
        }
        // dirIsCollect is updated even when the title is empty.
        dirIsCollect = isCollect;
    }

    /**
     * Builds one UploadInfo per picked file for the target team and parent, with tree id 1 and the
     * file's getAlbum value as the mime type. Null builds are skipped. On onComplete,
     * onUploadCountChanged receives the batch size before the list is cleared; on onCancel, the
     * message is shown as a toast.
     */
    public void uploadFiles(List<BKFile> result, long targetQuqiId, long parentId) {
        List<UploadInfo> uploads = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            BKFile bkFile = result.get(i);
            UploadInfo upload = new UploadInfoBuilder()
                    .setPath(bkFile.getPath())
                    .setQuqiId(targetQuqiId + "")
                    .setTreeId("1")
                    .setMimeType(bkFile.getAlbum())
                    .setParentId(parentId + "")
                    .build();
            if (upload != null) {
                uploads.add(upload);
            }
        }
        UploadBuilder.batchUpload(PrivateSpaceActivity.this, uploads, new AddQueueListener() {
            @Override
            public void onCancel(String message) {
                showToast(message);
            }

            @Override
            public void onComplete() {
                onUploadCountChanged(false, uploads.size());
                uploads.clear();
            }
        });
    }

    /**
     * uploadFiles calls it with false and the batch size. Its dragUp parameter shadows the field
     * of the same name.
     */
    public void onUploadCountChanged(boolean dragUp, int count) {
    }
}
