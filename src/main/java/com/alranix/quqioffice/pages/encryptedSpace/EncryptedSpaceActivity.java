/*
 * Shows one folder of an encrypted space as a paged list or grid, and drives creating, uploading,
 * selecting, batch actions, search and previews for it. initView injects the Intent extras.
 * setupListeners builds the presenter and adapter and wires every listener, and initData issues
 * the first load, so presenter calls assume setupListeners has run. The presenter answers through
 * the EncryptedSpaceScreen callbacks such as refreshList, onSelectChanged and showError. EventBus
 * codes and activity results feed file changes, transfer state and picked destinations back into
 * it. viewMode, sortMode, pageIndex, canLoadMore and selectMode are the shared state that these
 * paths read and update.
 */
package com.alranix.quqioffice.pages.encryptedSpace;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;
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
import com.prirevio.library.widget.bannerView.BannerBuilder;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.annotations.MediaType;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.event.DocNodeArgs;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.socket.res.FileOperateRes;
import com.alranix.quqioffice.listeners.OnMessageListener;
import com.alranix.quqioffice.listeners.OnNameCheckedListener;
import com.alranix.quqioffice.listeners.OnRangeChangeListener;
import com.alranix.quqioffice.model.PrivateSpaceToken;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerConfig;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerNavigator;
import com.alranix.quqioffice.pages.docPreview.mediaPreview.MediaPreviewLauncher;
import com.alranix.quqioffice.pages.encryptedSpace.fileOperations.OperationListener;
import com.alranix.quqioffice.pages.encryptedSpace.fileOperations.OperationsPanel;
import com.alranix.quqioffice.pages.highlight.HighlightGuideFragment;
import com.alranix.quqioffice.pages.newFileList.FileListActivity;
import com.alranix.quqioffice.pages.newFileList.FileListAdapter;
import com.alranix.quqioffice.pages.webView.WebPageUrls;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DragSelectHelper;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.MediaCaptureHelper;
import com.alranix.quqioffice.util.UrlParamUtil;
import com.alranix.quqioffice.fileopen.ChildIdCollector;
import com.alranix.quqioffice.fileopen.FileNavigator;
import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.widget.TransferTipPopup;
import com.alranix.quqioffice.widget.inputdialog.InputCallback;
import com.alranix.quqioffice.widget.inputdialog.InputDialog;
import com.alranix.quqioffice.widget.popup3.CreatePopupWindow;
import com.alranix.quqioffice.widget.popup3.OnItemClickListener;
import com.alranix.quqioffice.widget.praise.PraiseDialog;
import com.alranix.quqioffice.widget.share.ShareInfo;
import com.alranix.quqioffice.widget.share.popup.SharePopup;
import com.alranix.quqioffice.widget.sort.SortListener;
import com.alranix.quqioffice.widget.sort.SortWindow;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadBuilder;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.iterface.AddQueueListener;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadBuilder;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfoBuilder;
import com.umeng.analytics.MobclickAgent;

import app.util.DensityUtils;
import app.util2.LogUtils;
import app.util2.StatusBarUtils;
import file.type.FileTypePredicates;
import app.skin.SkinManager;
import app.filepicker.FilePicker;
import app.dialog.CommonDialog;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import app.callback.DialogCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/encryptedSpace")
public class EncryptedSpaceActivity extends BaseActivity implements EncryptedSpaceScreen, View.OnClickListener {
    /**
     * Space id. initData closes the screen unless it is above zero.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;

    /**
     * Folder shown here. initData closes the screen for negative values, and a value equal to the
     * stored root node id marks the space's own root.
     */
    @Autowired(name = "NODE_ID")
    public long nodeId;

    @Autowired(name = "DIR_NAME")
    public String dirName;

    /**
     * Overwritten by showTitle with the collected flag the presenter reports.
     */
    @Autowired(name = "DIR_IS_COLLECT")
    public boolean dirIsCollect;

    /**
     * Sent with previews, search and navigation. onResume replaces it with the session's
     * private-space token whenever that token is non-empty.
     */
    @Autowired(name = "REQUEST_TOKEN")
    public String requestToken;

    /**
     * When true, onActionThree goes to the main route instead of back to the folder list.
     */
    @Autowired(name = "IS_FROM_TRANSFER_PAGE")
    public boolean isFromTransferPage;

    /**
     * Created in setupListeners with the token known at that moment; every use below assumes it
     * already exists.
     */
    private EncryptedSpaceActions presenter;

    private RecyclerView recyclerView;

    private FileListAdapter fileAdapter;

    /**
     * Stays -1 until setupListeners copies the session's list mode. The switch icon toggles 0 and
     * 1, and the value 2 changes how back, paging and the create icon behave.
     */
    public int viewMode = -1;
    /**
     * Also -1 until setupListeners reads the session; updateSortLabel maps 0–1 to name, 2–3 to
     * time and 4 to type.
     */
    public int sortMode = -1;

    private GridLayoutManager gridLayoutManager;

    private Team team;

    private EEmptyView emptyView;

    private ImageView createEntryIcon;
    private TextView sortText;
    private RelativeLayout batchBar;
    public ImageView transferFailedIcon;
    public boolean selectMode;
    private TextView batchLeftText;
    private TextView batchCenterText;
    private TextView batchRightText;
    private ImageView rightIconTwo;
    private ViewGroup tipLayout;
    private TextView tipText;
    private ImageView switchIcon;
    private ChildIdCollector childIdCollector;
    /**
     * Operations panel that updateSelection shows while items are selected and hides otherwise.
     */
    private OperationsPanel actionMenu;
    private TransferTipPopup transferTip;

    private DragSelectHelper dragSelectHelper;
    /**
     * setupListeners recomputes this as nodeId == rootNodeId. It then picks the close animation,
     * the tip banner, team-info loading and the search type.
     */
    private boolean isOwnSpace = true;

    public SwipeRefreshLayout refreshLayout;
    private View settingView;
    /**
     * Written by updateSelection; the rename action proceeds only when it is exactly 1.
     */
    private int selectedCount = 0; // 当前选中的个数
    private boolean canLoadMore = true; // 是否能上拉加载更多
    /**
     * Page of the current listing. It is reset to 0 on every full reload and advanced by the
     * scroll listener.
     */
    private int pageIndex = 0;
    /**
     * Paging is re-enabled 500 ms after a listing is shown. canLoadMore is cleared when the scroll
     * listener starts a page request, and is set again only here or in setHasMore.
     */
    private void enableLoadMore() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                canLoadMore = true;
            }
        }, 500);
    }
    /**
     * Root node of the encrypted space, read from preferences in setupListeners and sent as
     * root_node_id in search.
     */
    public long rootNodeId;

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after super.finish(). The own root slides down and out,
        // while a subfolder slides out to the right.
        if (isOwnSpace) {
            overridePendingTransition(0, R.anim.push_bottom_out_100);
        } else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    /**
     * On return to the screen, re-reads the session's list mode and sort type. A sort change
     * forces a full reload from page 0 with both new values. Otherwise a mode change only retypes
     * the items, and not while viewMode is 2. Example: sort 1→3 reloads; with the sort unchanged,
     * mode 0→1 calls setItemType(1).
     */
    @Override
    protected void onResumeAgain() {
        super.onResumeAgain();
        fileAdapter.refreshSettings();

        int newMode = SessionManager.getInstance().getListMode();
        int newSort = SessionManager.getInstance().getSortType();
        if (sortMode != newSort) {
            sortMode = newSort;
            viewMode = newMode;
            pageIndex = 0;
            presenter.loadList(quqiId, nodeId, newMode, newSort);
        } else {
            if (viewMode != newMode && viewMode != 2) {
                viewMode = newMode;
                presenter.setItemType(newMode);
            }
        }
        updateSortLabel();
        // Child IDs gathered from event 509 while the screen was away are passed to
        // clearUpdateCount here.
        if (childIdCollector != null) {
            presenter.clearUpdateCount(quqiId, childIdCollector.getChildIds());
        }
        // The praise builder's after-purchase prompt is requested on every return to this screen.
        PraiseDialog.PraiseBuilder.obtain(this).showAfterPurchase();
    }

    /**
     * Entered from the transfer page, this opens the main route. Otherwise it returns to
     * FileListActivity for this space, and CLEAR_TOP reuses an existing instance in the task and
     * closes everything above it.
     */
    @Override
    protected void onActionThree() {
        super.onActionThree();
        if (isFromTransferPage) {// 从传输页面进入的
            ARouter.getInstance().build("/app/main").navigation();
        } else {
            Intent intent = new Intent(this, FileListActivity.class);
            intent.putExtra("QUQI_ID", quqiId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        overridePendingTransition(0, R.anim.push_bottom_out_100);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.encrypted_space_file_list_activity_layout;
    }

    /**
     * Looks the team up once and caches it; a null result is looked up again on the next call.
     */
    public void loadTeam() {
        if (team == null) {
            team = SessionManager.getInstance().getTeamById(quqiId);
        }
    }

    /**
     * A missing team counts as notifications off; the value is passed to the adapter with each
     * listing.
     */
    public boolean isNotifyOn() {
        return team != null && team.isNodeNotifyOpen;
    }

    /**
     * Menu item 0 opens the document dialog and any other index opens the folder dialog. The
     * FileQuery points the picker at this folder.
     */
    public void showAddMenu() {
        MobclickAgent.onEvent(context,"superGroup_encrytedAddbtn_click");
        CreatePopupWindow.Builder builder = new CreatePopupWindow.Builder(context);
        FileQuery query = new FileQuery(quqiId, nodeId, dirName, true);
        builder.setPickerOptions(query);
        builder.setItemListener(new OnItemClickListener() {
            @Override
            public void onItemSelected(int i) {
                showCreateDialog(i == 0);
            }
        });
        builder.show(getWindow().getDecorView());
    }

    /**
     * Copies the Uri left in LaunchState to a temporary file and uploads it into this folder with
     * tree id "1". A null Uri and an empty copy path both show the storage-permission toast. Once
     * the upload is queued, the transfer tip shows a count of 1.
     */
    public void handlePickedFile() {
        Uri uri = LaunchState.getInstance().sharedUri;
        if (uri != null) {
            FileUtils.copyUriToTempFile(context, uri, new OnMessageListener() {
                @Override
                public void onMessage(String path) {
                    if (TextUtils.isEmpty(path)) {
                        showToast("打开错误, 请检查是否有SD卡读写权限");
                    } else {
                        LogUtils.logError("quqi", "onActivityResult: path:" + path);
                        UploadInfo uploadInfo = new UploadInfoBuilder().setPath(path).setQuqiId("" + quqiId)
                            .setTreeId("1").setParentId(String.valueOf(nodeId)).build();
                        UploadBuilder.upload(EncryptedSpaceActivity.this, uploadInfo, new AddQueueListener() {
                            @Override
                            public void onCancel(String err) {
                                showToast(err);
                            }

                            @Override
                            public void onComplete() {
                                showTransferToast(false, 1);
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
     * Runs only for admins and only while the guide preference says it is needed. The work is
     * posted to settingView, and the preference is marked before the fragment is added, so a later
     * call skips it. commitAllowingStateLoss lets the add go through even after the state was
     * saved.
     */
    public void showGuidePage() {
        if (team != null && team.isAdmin == 1 && AppPreferences.getInstance().isEncryptedSpaceGuideNeeded()) {
            settingView.post(new Runnable() {
                @Override
                public void run() {
                    AppPreferences.getInstance().markEncryptedSpaceGuideShown();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    HighlightGuideFragment fragment = HighlightGuideFragment.newInstance(R.layout.guide_page_of_encrypted_space);
                    fragment.setTargets(new View[]{settingView});
                    ft.add(R.id.rl_root, fragment);
                    ft.commitAllowingStateLoss();
                }
            });
        }
    }

    /**
     * On a choice, the sort is read back from SessionManager rather than from the title, and the
     * list reloads. The label changes only for a non-empty title, and cancel does nothing.
     */
    public void showSortDialog() {
        SortWindow.SortWindowBuilder builder = new SortWindow.SortWindowBuilder(context);
        builder.setListener(new SortListener() {
            @Override
            public void onSortSelected(String title) {
                sortMode = SessionManager.getInstance().getSortType();
                presenter.loadList(quqiId, nodeId, viewMode, sortMode);
                if (sortText != null && !TextUtils.isEmpty(title)) {
                    sortText.setText(title);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        SortWindow window = builder.build();
        window.showAnchored(getWindow().getDecorView());
    }

    /**
     * Ends selection, shows the loading dialog and restarts at page 0. The presenter's mode is set
     * to 1 when viewMode is 2 and to 2 otherwise. Mode 2 then loads the file list with the
     * session's list mode, and any other mode loads album page 0.
     */
    public void refreshList() {
        presenter.selectAll(true);
        showLoading("加载中...");
        pageIndex = 0;
        presenter.setFileListMode(quqiId, nodeId, viewMode == 2 ? 1 : 2);
        if (viewMode == 2) {
            presenter.loadFileList(quqiId, nodeId, SessionManager.getInstance().getListMode(), sortMode, pageIndex);
        } else {
            presenter.loadAlbumList(quqiId, nodeId, pageIndex);
        }
    }

    /**
     * Returns early until initView has found the icon. INVISIBLE rather than GONE keeps the icon's
     * layout space when no failed transfers are counted.
     */
    public void updateTransferBadge() {
        if (transferFailedIcon == null) {
            return;
        }
        boolean hasFailed = AppPreferences.getInstance().getTransferFailedTotal() > 0;
        if (hasFailed) {
            transferFailedIcon.setVisibility(View.VISIBLE);
        } else {
            transferFailedIcon.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Any value outside 0–4, including the initial -1, leaves the label text unchanged.
     */
    public void updateSortLabel() {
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
     * Requires quqiId > 0 and nodeId >= 0, otherwise the screen closes at once; nodeId 0 is
     * accepted. Team info and the tip text are fetched only at the space's own root.
     */
    @Override
    protected void initData() {
        // 12 dp of side padding, used in list view mode 1 by refreshList.
        paddingPx = DensityUtils.dpToPx(context, 12);
        showPageLoading();
        if (quqiId <= 0 || nodeId < 0) {
            finish();
        } else {
            if (!TextUtils.isEmpty(dirName)) {
                toolbar.setLeftTitle(dirName);
            }
            // The first load passes the sort but not the view mode.
            presenter.reloadList(quqiId, nodeId, sortMode);
            if (isOwnSpace) {
                presenter.loadTeamInfo(quqiId);
                presenter.loadEncryptedTip(quqiId);
            }
        }
    }

    @Override
    protected void initView() {
        // Fills the @Autowired fields from the Intent before anything in this class reads them.
        ARouter.getInstance().inject(this);
        // File mode 3 matches the mode passed to every previewer and navigator opened from this
        // screen.
        setFileMode(3);
        batchBar = findViewById(R.id.ll_batch_bar);
        batchLeftText = findViewById(R.id.tv_batch_left);
        batchCenterText = findViewById(R.id.tv_batch_center);
        batchRightText = findViewById(R.id.tv_batch_right);
        transferFailedIcon = findViewById(R.id.iv_transfer_failed);
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.empty_layout);
        tipLayout = findViewById(R.id.ll_tip);
        tipText = findViewById(R.id.tv_tip);
        createEntryIcon = findViewById(R.id.iv_create_entry);
        refreshLayout = findViewById(R.id.refresh_layout);
        settingView = findViewById(R.id.iv_encrypted_setting);
        sortText = findViewById(R.id.iv_sort);
        switchIcon = findViewById(R.id.iv_switch);
        rightIconTwo = toolbar.findViewById(R.id.iv_right_icon_two);

        // Twelve spans let a row hold 3 cells of type 1 or 122 (4 spans each) or 4 cells of type 2
        // (3 spans each). Every other type takes a full row. The lookup reads fileAdapter, which
        // setupListeners must create before the first layout.
        gridLayoutManager = new GridLayoutManager(context, 12);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = fileAdapter.getItemViewType(position);
                if (type == 1 || type == 122) {
                    return 4;
                }
                else if (type == 2) return 3;
                return 12;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // Delete asks for confirmation first and rename needs exactly one selected item. Copy and
        // move pass the selected node ids to the presenter with a copy flag, and any other title
        // goes straight to onMenuAction.
        OperationsPanel panel = OperationsPanel.create();
        panel.setListener(new OperationListener() {
            @Override
            public void onOperationClick(BannerBuilder banner) {
                switch (banner.getTitle()){
                    case "delete":
                        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
                        builder.setTitle("删除");
                        builder.setMessage("确认删除此文件么?");
                        builder.setListener(new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                presenter.onMenuAction(banner.getTitle());
                            }

                            // Dismissing the delete dialog calls selectAll(true), the same call
                            // that every cancel and back path in this class makes.
                            @Override
                            public void onCancel(boolean byBackPressed) {
                                presenter.selectAll(true);
                            }
                        });
                        builder.create();
                        break;
                    case "rename":
                        if (selectedCount == 1) {
                            presenter.onMenuAction(banner.getTitle());
                        } else {
                            // With any count other than one, the rename tap only calls
                            // selectAll(true).
                            presenter.selectAll(true);
                        }
                        break;
                    case "copy":
                        presenter.handleSelectedNodeIds(true);
                        break;
                    case "move":
                        presenter.handleSelectedNodeIds(false);
                        break;
                    default:
                        presenter.onMenuAction(banner.getTitle());
                }
            }
        });
        panel.bindActivity(this, quqiId);
        actionMenu = panel;
        // The status bar style depends on whether the skin mode is 2 and on the current selection
        // state.
        StatusBarUtils.setStatusBarStyleBySdk(this, SkinManager.getInstance(context).getMode()!=2, selectMode);
    }

    /**
     * Request codes are 1111 for the file-picker upload, 970 for the shared-file upload, 2 for the
     * move destination, 217/218 for a file-status refresh and 1 for copy. Only codes 1 and 2 reach
     * the tail, which shows the praise prompt with source 2 and calls selectAll(true); every other
     * code returns first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logError("quqi", "onActivityResult: requestCode = " + requestCode + " -- resultCode = " + resultCode);
        switch (requestCode) {
            case 1111:
                if (data == null) return;
                List<BKFile> fileList = FilePicker.getResultFiles(context, data);
                long selectedQuQiId = FilePicker.getSelectedQuQiId(context, data);
                long selectedNodeId = FilePicker.getSelectedDirId(context, data);
                // Uploads only when the picker returned a space id above zero, a folder id of zero
                // or more and at least one file.
                if (selectedQuQiId > 0 && selectedNodeId >= 0 && fileList.size() > 0) {
                    MobclickAgent.onEvent(context,"superGroup_encrytedSpace_uploadBtn_click");
                    RequestController.INSTANCE.setCopyNode(selectedQuQiId, selectedNodeId, null);
                    uploadFiles(fileList, selectedQuQiId, selectedNodeId);
                }
                return;
            case 970:
                if (resultCode == RESULT_OK) {
                    handlePickedFile();
                }
                return;
            // For a move, the praise prompt with source 3 runs even when data is null. Missing
            // QUQI_ID or NODE_ID keys read as 0 through Bundle.getLong.
            case 2:
                PraiseDialog.PraiseBuilder moveBuilder = PraiseDialog.PraiseBuilder.obtain(this);
                moveBuilder.setSource(3);
                moveBuilder.showIfDue();
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        presenter.moveSelected(quqiId, nodeId, extras.getLong("QUQI_ID"), extras.getLong("NODE_ID"));
                    }
                }
                break;
            case 217:
            case 218:
                if (data == null) {
                    return;
                }
                // The returned NODE_ID is sent to the presenter as a decimal string.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    presenter.loadFileStatus(quqiId, extras.getLong("NODE_ID") + "");
                }
                return;
            // A copy result (request code 1 from showDirectoryPicker) needs nothing beyond the
            // shared tail.
            case 1:
                break;
            default:
                return;
        }
        PraiseDialog.PraiseBuilder builder = PraiseDialog.PraiseBuilder.obtain(this);
        builder.setSource(2);
        builder.showIfDue();
        presenter.selectAll(true);
    }

    /**
     * Back first leaves batch selection. In viewMode 2 it reloads through refreshList instead of
     * closing. Otherwise the activity closes with RESULT_OK and this folder's NODE_ID.
     */
    @Override
    public void onBackPressed() {
        if (batchBar.getVisibility() == View.VISIBLE) {
            presenter.selectAll(true);
        } else {
            if (viewMode == 2) {
                refreshList();
            } else {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("NODE_ID", nodeId);
                setResult(RESULT_OK, resultIntent);
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_create_entry:// 新建文档入口
                showAddMenu();
                break;
            case R.id.iv_right_icon_two:// 传输
                ARouter.getInstance().build("/app/transfer").navigation();
                break;
            case R.id.iv_album:
            case R.id.iv_album_back:// 返回
                refreshList();
                break;
            // Enters selection while keeping the current count; swipe refresh is turned off while
            // selecting.
            case R.id.tv_album_select:// 选择
                selectMode = true;
                updateSelection(selectedCount, false);
                fileAdapter.setBatchMode(selectMode);
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(!selectMode);
                }
                break;
            case R.id.tv_batch_left:
                presenter.selectAll(true);
                break;
            case R.id.tv_batch_right:// 取消选中文件或全选
                presenter.selectAll(false);
                break;
            case R.id.iv_sort:
                showSortDialog();
                break;
            // Toggles between 0 and 1, and any other value, such as 2, becomes 0. The new mode is
            // stored through updateOnOff(1, viewMode), then selection ends and the items are
            // retyped.
            case R.id.iv_switch:// 切换显示方式
                if (viewMode == 0) {
                    viewMode = 1;
                } else {
                    viewMode = 0;
                }
                presenter.updateOnOff(1, viewMode);
                presenter.selectAll(true);
                presenter.setItemType(viewMode);
                break;
            case R.id.es_search:// 点击搜索
                MobclickAgent.onEvent(context, "superGroup_search_encrytedFiles");
                // A TreeMap orders its keys, so the query is always built as node_id,
                // root_node_id, token, type. The type is 5 at the own root and 6 in subfolders.
                TreeMap<String, Object> params = new TreeMap<>();
                params.put("node_id", nodeId);
                params.put("type", isOwnSpace ? 5 : 6);
                params.put("token", requestToken);
                params.put("root_node_id", rootNodeId);
                ARouter.getInstance().build("/app/innerWebPage")
                    .withString("WEB_PAGE_URL", WebPageUrls.searchFilePage + "?" + UrlParamUtil.toUrlParams(params))
                    .withInt("fileMode", 3)
                    .withString("REQUEST_TOKEN", requestToken)
                    .navigation();
                break;
            case R.id.iv_encrypted_setting:// 受限空间设置
                MobclickAgent.onEvent(context, "encrytedSpace_setupBtn_click");
                ARouter.getInstance().build("/app/encryptedSpaceSetting")
                    .withLong("QUQI_ID", quqiId)
                    .navigation();
                break;
            case R.id.iv_recycle_bin:// 回收站点击事件
                ARouter.getInstance().build("/app/recyclerPage").withLong("QUQI_ID", quqiId).navigation();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Restores the skin's night mode on the delegate before teardown, and unregisters from the
        // EventBus registration made in setupListeners.
        AppCompatDelegate delegate = getDelegate();
        delegate.setLocalNightMode(SkinManager.getInstance(this).getMode());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Each code casts data to its own type: 509 DocNodeArgs, 501
     * FileOperateRes, 200 and 203/204 FileOperation arrays, and 202/205/206 a single
     * FileOperation. Codes not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult codedResult) {
        if (codedResult == null) {
            return;
        }
        switch (codedResult.code) {
            case 509:
                // The collector is built lazily for this space and folder, and onResumeAgain
                // passes its ids on.
                if (childIdCollector == null) {
                    childIdCollector = ChildIdCollector.create(quqiId, nodeId);
                }
                childIdCollector.collect((DocNodeArgs)codedResult.data);
                break;
            case 501:
                hideLoading();
                FileOperateRes operateRes = (FileOperateRes) codedResult.data;
                // A null result and a non-zero err both report a failed delete; err 0 shows
                // nothing.
                if (operateRes == null) {
                    showToastRes(R.string.delete_file_failed);
                } else if (operateRes.err != 0) {
                    showToastWithFallback(operateRes.msg, getString(R.string.delete_file_failed));
                }
                break;
            case 600:
                presenter.loadTeamInfo(quqiId);
                break;
            // Code 200 inserts a batch with the flag true, while 202 wraps one item in an array
            // and passes false.
            case 200:
                FileOperation[] files = (FileOperation[]) codedResult.data;
                if (files != null && files.length > 0) {
                    presenter.insertOperations(quqiId, nodeId, viewMode, true, files);
                }
                break;
            case 202:
                FileOperation file1 = (FileOperation)codedResult.data;
                if (file1 != null) {
                    presenter.insertOperations(quqiId, nodeId, viewMode, false, new FileOperation[]{file1});
                }
                break;
            // Codes 205 and 206 both update a single item in place.
            case 205:
            {
                FileOperation file = (FileOperation)codedResult.data;
                if (file != null) {
                    presenter.updateOperations(quqiId, nodeId, new FileOperation[]{file});
                }
            }
                break;
            case 206:
            {
                FileOperation cutFile = (FileOperation)codedResult.data;
                if (cutFile != null) {
                    presenter.updateOperations(quqiId, nodeId, new FileOperation[]{cutFile});
                }
            }
                break;
            case 203:
            case 204:
            {
                FileOperation[] files1 = (FileOperation[])codedResult.data;
                if (files1 != null && files1.length > 0) {
                    presenter.updateOperations(quqiId, nodeId, files1);
                }
            }
                break;
            case 220001:
                updateTransferBadge();
                break;
        }
    }

    /**
     * The transfer tip is dismissed at once so it does not stay up over another screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (transferTip != null) {
            transferTip.dismissImmediately();
        }
    }

    /**
     * Marks this team as current. When the session holds a non-empty private-space token, it
     * replaces requestToken and the presenter's token.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SessionManager.getInstance().setCurrentTeamId(quqiId);
        PrivateSpaceToken spaceToken = SessionManager.getInstance().getPrivateSpaceToken(quqiId);
        if (spaceToken != null && spaceToken.getToken() != null && spaceToken.getToken().length() > 0) {
            requestToken = spaceToken.getToken();
            presenter.setToken(requestToken);
        }
        updateTransferBadge();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Registers for events and decides own root versus subfolder and admin rights. It then builds
     * the presenter and adapter before wiring clicks, drag selection, swipe refresh and paging,
     * and both must exist before any listener or load uses them.
     */
    @Override
    protected void setupListeners() {
        EventBus.getDefault().register(this);
        rootNodeId = AppPreferences.getInstance().getEncryptedSpaceRootNodeId();
        // The root gets no back icon and has 16 dp of left padding on its title instead.
        isOwnSpace = nodeId == rootNodeId;
        if (isOwnSpace) {// 受限空间
            MobclickAgent.onEvent(context,"superGroup_enterEncrytedSpace");
            toolbar.setLeftIconVisible(View.GONE);
            toolbar.getLeftTitle().setPadding(DensityUtils.dpToPx(context, 16), 0, 0, 0);
        }
        loadTeam();
        // Settings and create icons appear only when isAdmin == 1; a team the session does not
        // return counts as non-admin.
        if (team != null && team.isAdmin == 1) {
            settingView.setVisibility(View.VISIBLE);// 设置
            createEntryIcon.setVisibility(View.VISIBLE);// 创建文件
        } else {
            settingView.setVisibility(View.GONE);
            createEntryIcon.setVisibility(View.GONE);
        }
        // The -1 defaults are replaced by the session's values here, before the sort label is
        // drawn.
        viewMode = SessionManager.getInstance().getListMode();
        sortMode = SessionManager.getInstance().getSortType();
        updateSortLabel();
        presenter = new EncryptedSpaceViewBridge(this, requestToken);
        // The adapter starts empty and is told whether this is the own root and whether the user
        // is an admin.
        fileAdapter = new FileListAdapter(context, new ArrayList<FileData>(), isOwnSpace,
                team != null && team.isAdmin == 1, 5);
        recyclerView.setAdapter(fileAdapter);//绑定适配器，加载数据
        fileAdapter.setOnItemClickListener(new OnRangeChangeListener() {

            // When changed is true, drag selection starts at this position and the item's
            // selection toggles. Otherwise action 10001 reloads, action 10002 or selection mode
            // toggles the item, and a plain tap opens it by kind.
            @Override
            public void onRangeChanged(int position, int action, boolean changed) {
                if (changed) {
                    dragSelectHelper.startSelect(position);
                    // Adapter positions are mapped to data indexes, and a negative index is
                    // ignored.
                    int index = fileAdapter.toDataPosition(position);
                    if (index < 0) {
                        return;
                    }
                    presenter.onItemClick(index, viewMode);
                } else {
                    if (action == 10001) {
                        refreshList();
                    } else {
                        FileData fileData = (FileData) fileAdapter.getData().get(position);
                        int index = fileAdapter.toDataPosition(position);
                        if (index < 0) {
                            return;
                        }
                        // Item types 100 and 101 use toggleGroup on a plain tap and onItemClick on
                        // action 10002.
                        if (fileData.itemType == 100 || fileData.itemType == 101) {
                            if (action == 10002) {
                                presenter.onItemClick(index, viewMode);
                            } else {
                                presenter.toggleGroup(index);
                            }
                        } else if (action == 10002 || selectMode) {
                            // While selecting, a tap toggles the item instead of opening it.
                            presenter.onItemClick(index, viewMode);
                        } else if (fileData.isImg) {
                            // Images are checked before videos and videos before audio. Each opens
                            // in the media previewer with the whole current adapter list and this
                            // screen's token.
                            MobclickAgent.onEvent(context, "encrytedSpace_image_click");
                            MediaPreviewLauncher launcher = MediaPreviewLauncher.create(EncryptedSpaceActivity.this);
                            launcher.setMediaType(MediaType.PICTURE);
                            launcher.setFileMode(3);
                            launcher.setRequestToken(requestToken);
                            launcher.openFromList(fileData.quqiId, fileData.nodeId, fileAdapter.getData());
                        } else if (fileData.isVideo) {
                            MediaPreviewLauncher launcher = MediaPreviewLauncher.create(EncryptedSpaceActivity.this);
                            launcher.setMediaType(MediaType.VIDEO);
                            launcher.setFileMode(3);
                            launcher.setRequestToken(requestToken);
                            launcher.openFromList(fileData.quqiId, fileData.nodeId, fileAdapter.getData());
                        } else if (FileTypePredicates.isAudioType(fileData.fileType)) {
                            MobclickAgent.onEvent(context,"encrytedSpace_Audio_click");
                            MediaPreviewLauncher launcher = MediaPreviewLauncher.create(EncryptedSpaceActivity.this);
                            launcher.setMediaType(MediaType.AUDIO);
                            launcher.setFileMode(3);
                            launcher.setRequestToken(requestToken);
                            launcher.openFromList(fileData.quqiId, fileData.nodeId, fileAdapter.getData());
                        } else {
                            // Every other item, folders included, opens through FileNavigator,
                            // with list mode set for directories.
                            FileNavigator navigator = FileNavigator.from(EncryptedSpaceActivity.this);
                            navigator.setListMode(fileData.isDir());
                            navigator.setQuqiId(fileData.quqiId);
                            navigator.setNodeId(fileData.nodeId);
                            navigator.setParentId(fileData.parentId);
                            navigator.setFileType(fileData.fileType);
                            navigator.setRequestToken(requestToken);
                            navigator.setFromTransferPage(isFromTransferPage);
                            navigator.setDirName(fileData.name);
                            navigator.setPersonal(false);
                            navigator.setFileMode(3);
                            navigator.checkAndOpen();
                        }
                    }
                }
            }
        });
        // When checked is false, img opens the camera, video starts recording into this folder,
        // and other names do nothing. When checked is true, dir and wiki open the create dialog,
        // and img and video open a picker filtered to that type for this folder.
        fileAdapter.setGroupActionListener(new OnNameCheckedListener() {
            @Override
            public void onNameChecked(String name, boolean checked) {

                if (!checked) {
                    if ("img".equals(name)) {// 图片
                        MediaCaptureHelper helper = MediaCaptureHelper.getInstance();
                        helper.setActivity(EncryptedSpaceActivity.this);
                        helper.openCamera();
                    } else if ("video".equals(name)) {// 视频
                        MediaCaptureHelper helper = MediaCaptureHelper.getInstance();
                        helper.setActivity(EncryptedSpaceActivity.this);
                        helper.startVideoRecord(quqiId, nodeId);
                    }
                    return;
                }
                switch (name) {
                    case "dir":// 文件夹
                        showCreateDialog(false);
                        break;
                    case "wiki":// 文档
                        showCreateDialog(true);
                        break;
                    case "img":// 图片
                        MediaCaptureHelper helper = MediaCaptureHelper.getInstance();
                        helper.setActivity(EncryptedSpaceActivity.this);
                        helper.pickFile(FileTypes.getTypeImage(), new FileQuery(quqiId, nodeId, dirName, true));
                        break;
                    case "video":// 视频
                        MediaCaptureHelper mediaCaptureHelper = MediaCaptureHelper.getInstance();
                        mediaCaptureHelper.setActivity(EncryptedSpaceActivity.this);
                        mediaCaptureHelper.pickFile(FileTypes.getTypeVideo(), new FileQuery(quqiId, nodeId, dirName, true));
                        break;
                }
            }
        });
        // The transfer icon, like settings and create, is shown only to admins.
        rightIconTwo.setVisibility(team != null && team.isAdmin == 1 ? View.VISIBLE : View.GONE);
        batchLeftText.setOnClickListener(this);
        batchRightText.setOnClickListener(this);
        createEntryIcon.setOnClickListener(this);
        rightIconTwo.setOnClickListener(this);
        showGuidePage();
        // Resets the adapter's load-more footer and reloads page 0 with the current modes.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fileAdapter.enableLoadMore();
                pageIndex = 0;
                presenter.loadList(quqiId, nodeId, viewMode, sortMode);
            }
        });
        // Both ends of a dragged range are mapped to data indexes before the presenter toggles
        // them.
        dragSelectHelper = new DragSelectHelper();
        recyclerView.addOnItemTouchListener(dragSelectHelper);// 拖动选择
        dragSelectHelper.setListener(new DragSelectHelper.DragSelectListener() {
            @Override
            public void onDragSelect(int start, int end, boolean isSelected) {
                presenter.toggleRange(fileAdapter.toDataPosition(start),
                        fileAdapter.toDataPosition(end), isSelected, viewMode);
            }
        });
        // The next page loads only when scrolling has stopped, paging is allowed, nothing is
        // selected, the list is non-empty and the last visible row is within the final two.
        // Example: with 20 items and last visible position 18, page pageIndex+1 is requested.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && canLoadMore && !selectMode
                        && fileAdapter.getItemCount() > 0) {
                    int position = gridLayoutManager.findLastVisibleItemPosition();
                    if (position >= fileAdapter.getItemCount() - 2) {
                        fileAdapter.updateLoadMoreText(getString(R.string.loading));
                        // Blocks repeat requests until refreshList, setHasMore or showError
                        // re-enables paging.
                        canLoadMore = false;
                        // pageIndex is advanced before the request. showError steps it back on
                        // failure, so the next scroll asks for the same page again.
                        pageIndex++;
                        // viewMode 2 pages the album list, and other modes page the file list with
                        // the current sort.
                        if (viewMode == 2) {
                            presenter.loadAlbumList(quqiId, nodeId, pageIndex);
                        } else {
                            presenter.loadFileList(quqiId, nodeId, viewMode, sortMode, pageIndex);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        sortText.setOnClickListener(this);
        switchIcon.setOnClickListener(this);
        findViewById(R.id.es_search).setOnClickListener(this);
        settingView.setOnClickListener(this);
    }
    /**
     * Names are capped at 50 characters, and an empty name shows a toast while the dialog stays
     * open. On confirm, the presenter creates a document or folder under this node using the
     * current modes.
     */
    public void showCreateDialog(final boolean isDocument) {
        InputDialog.Builder builder = new InputDialog.Builder(context);
        builder.setTitle(isDocument ? "新建文档" : "新建文件夹");
        builder.setHint(isDocument ? "新建曲奇文档" : "新建文件夹");
        builder.setText(isDocument ? "新建曲奇文档" : "新建文件夹");
        builder.setMaxLength(50);
        builder.setCallback(new InputCallback() {
            @Override
            public void onConfirm(final InputDialog dialog, final String text) {
                if (TextUtils.isEmpty(text)) {
                    showToast(isDocument ? "文档名不能为空!" : "文件夹名不能为空!");
                    return;
                }
                dialog.dismiss();
                presenter.createDirOrDoc(quqiId, nodeId, text, isDocument, viewMode, sortMode);
            }

            @Override
            public void onCancel() {

            }
        });
        builder.show();
    }

    /**
     * switchIcon's state is set from viewMode before viewMode is re-read from the session, and
     * mode 1 gets the side padding. A null list counts as empty, which shows the empty view and,
     * at the own root, the tip banner.
     */
    @Override
    public void refreshList(List<FileData> files) {
        switchIcon.setSelected(viewMode == 1);
        viewMode = SessionManager.getInstance().getListMode();
        if (viewMode == 1) {
            recyclerView.setPaddingRelative(paddingPx, 0, paddingPx, 0);
        } else {
            recyclerView.setPaddingRelative(0, 0, 0, 0);
        }
        hidePageLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false); // hide refresh
        }
        if (files == null) {
            files = new ArrayList<>();
        }
        if (files.size() > 0) {
            emptyView.setVisibility(View.GONE);
            if (isOwnSpace) {
                tipLayout.setVisibility(View.GONE);
            }
        } else {
            onNoFiles();
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setErrMsgVisible(false);
            emptyView.setMsg(R.string.default_empty_msg);
            if (isOwnSpace) {
                tipLayout.setVisibility(View.VISIBLE);
            }
        }
        enableLoadMore();
        fileAdapter.setData(files, viewMode, isNotifyOn());
    }

    /**
     * Any selected item turns selection mode on and zero turns it off. Swipe refresh stays
     * disabled while it is on.
     */
    @Override
    public void onSelectChanged(List<FileData> files, int count, boolean allSelected) {
        selectMode = count > 0;
        updateSelection(count, allSelected);
        fileAdapter.setDataWithBatch(files, selectMode);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(!selectMode);
        }
    }

    @Override
    public void showAlbumList(List<FileData> files, int index) {

    }

    /**
     * hasNone picks the right-hand label, select_none when true and select_all when false, and
     * rename is enabled only for exactly one item. Leaving selection restores the create icon only
     * outside viewMode 2 and only for admins.
     */
    public void updateSelection(int selectCount, boolean hasNone) {
        selectedCount = selectCount;
        if (selectMode) {
            createEntryIcon.setVisibility(View.GONE);
            batchBar.setVisibility(View.VISIBLE);
            String text = getString(R.string.title_selectd_files, selectCount);
            batchCenterText.setText(text);
            actionMenu.setPanelVisible(true);
            batchRightText.setText(hasNone ? R.string.select_none : R.string.select_all);
            actionMenu.setItemsEnabled(selectCount == 1, new String[]{"rename"});
        } else {
            if (viewMode != 2 && team != null && team.isAdmin == 1) {
                createEntryIcon.setVisibility(View.VISIBLE);// 新建文件或文件夹
            }
            batchBar.setVisibility(View.GONE);
            actionMenu.setPanelVisible(false);
        }
        StatusBarUtils.applyStatusBarStyle(this, true, selectMode);
    }

    public void onNoFiles() {
    }

    /**
     * The page is stepped back only while it is above 0, so a failed first page stays at 0.
     * setHasMore(true) then shows the footer and re-allows paging.
     */
    @Override
    public void showError(String msg) {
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

    /**
     * Keeps the current selection mode. The empty view and tip are hidden when items exist, but
     * this method never shows them again.
     */
    @Override
    public void notifyListChanged(List<FileData> files) {
        fileAdapter.setDataWithBatch(files, selectMode);
        if (files != null && files.size() > 0) {
            emptyView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pre-filled with the current name, which is selected on focus. An empty name keeps the dialog
     * open, and cancel calls selectAll(true).
     */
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
            public void onConfirm(final InputDialog dialog, final String text) {
                if (TextUtils.isEmpty(text)) {
                    showToast("文件名不能为空!");
                } else {
                    dialog.dismiss();
                    presenter.renameSelected(text);
                }
            }

            @Override
            public void onCancel() {
                presenter.selectAll(true);
            }
        });
        builder.show();
    }

    private int paddingPx;

    /**
     * selectAll(true) runs before queueing, even when the list is empty. The tip's count is read
     * before the list is cleared on completion.
     */
    @Override
    public void showDownloads(List<DownloadInfo> downloads) {
        presenter.selectAll(true);
        if (downloads != null && downloads.size() > 0) {
            DownloadBuilder.batchDownload(this, downloads, new AddQueueListener() {
                @Override
                public void onCancel(String message) {
                    showToast(message);
                }

                @Override
                public void onComplete() {
                    showTransferToast(true, downloads.size());
                    downloads.clear();
                }
            });
        }
    }

    /**
     * Session flags at positions 4 and 5 are set to 0 and 3, and the list reloads from page 0 with
     * sort 3, which updateSortLabel shows as time. A one-button, non-cancelable dialog then tells
     * the user about the switch.
     */
    @Override
    public void onTypeSortUnavailable() {
        SessionManager.getInstance().setOnOffCharAt(4, 0);
        SessionManager.getInstance().setOnOffCharAt(5, 3);
        sortMode = 3;
        pageIndex = 0;
        presenter.loadList(quqiId, nodeId, viewMode, 3);
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
        builder.setMessage("当前目录文件过多,无法按类型排序,\n已切换至按时间降序");
        builder.setGravity(Gravity.CENTER);
        builder.setShowCancel(false);
        builder.setCancelable(false);
        builder.setListener(new DialogCallback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel(boolean byBackPressed) {

            }
        });
        builder.create();
    }

    /**
     * Guards against the tip view not having been found.
     */
    @Override
    public void showTip(String value) {
        if (tipText != null) {
            tipText.setText(value);
        }
    }

    /**
     * Builds one upload per picked file into the chosen space and folder, with tree id "1" and the
     * file's album as its MIME type, and drops builds that return null. The tip count is the
     * number queued, read before the list is cleared.
     */
    public void uploadFiles(List<BKFile> fileList, long selectedQuQiId, long selectedNodeId) {
        final List<UploadInfo> uploads = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            BKFile file = fileList.get(i);
            final UploadInfo uploadInfo = new UploadInfoBuilder().setPath(file.getPath())
                .setQuqiId("" + selectedQuQiId).setTreeId("1").setMimeType(file.getAlbum())
                .setParentId("" + selectedNodeId).build();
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
                showTransferToast(false, uploads.size());
                uploads.clear();
            }
        });
    }

    /**
     * Does nothing once the activity is finishing or destroyed. The arrow points down for
     * downloads, and the popup is anchored at iv_transfer_new and kept in transferTip so onPause
     * can dismiss it.
     */
    public void showTransferToast(final boolean isDownload, final int total) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        TransferTipPopup.TransferTipPopupBuilder builder = new TransferTipPopup.TransferTipPopupBuilder(context);
        builder.setMessage(getString(R.string.has_added_to_transfer_list, total));
        builder.setArrowDown(isDownload);
        builder.setUseSoftBounce(true);
        builder.setSecondaryView(transferFailedIcon);
        builder.setAnchorView(findViewById(R.id.iv_transfer_new));
        transferTip = builder.show(getWindow().getDecorView());
    }

    /**
     * The config type and request code are 1 for copy and 2 for move, so the result arrives in
     * onActivityResult's case 1 or 2. Source and target space are both this quqiId, and the type
     * comes from the base class's fileMode.
     */
    @Override
    public void showDirectoryPicker(boolean isCopy, String nodeIds) {
        CloudDirectoryPickerNavigator navigator = CloudDirectoryPickerNavigator.create();
        CloudDirectoryPickerConfig config = CloudDirectoryPickerConfig.create(isCopy ? 1 : 2);
        config.setSourceQuqiId(quqiId);
        config.setSourceNodeIds(nodeIds);
        config.setQuqiId(quqiId);
        config.setType(fileMode);
        navigator.withConfig(config);
        navigator.navigateForResult(this, isCopy ? 1 : 2);
    }

    @Override
    public void showTeamInfo(TeamInfo data) {

    }

    /**
     * Null data is ignored, and any menu choice calls selectAll(true).
     */
    @Override
    public void showShare(FileData fileData) {
        if (fileData == null) {
            return;
        }
        ShareInfo shareInfo = new ShareInfo(fileData.quqiId, fileData.nodeId,
                fileData.fileType, fileData.getName(), fileData.getExt());
        SharePopup.Builder builder = new SharePopup.Builder(this);
        builder.setShareInfo(shareInfo);
        builder.setListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                presenter.selectAll(true);
            }
        });
        builder.show(getWindow().getDecorView());
    }

    /**
     * An empty title keeps the old name and toolbar text, but the collected flag is always taken.
     */
    @Override
    public void showTitle(String text, boolean isColleted) {
        if (!TextUtils.isEmpty(text)) {
            dirName = text;
            toolbar.setLeftTitle(text);
        }
        dirIsCollect = isColleted;
    }

    /**
     * Paging is re-allowed whatever hasMore is; hasMore only controls whether the footer shows.
     */
    @Override
    public void setHasMore(boolean hasMore) {
        this.canLoadMore = true;
        fileAdapter.setLoadMoreVisible(hasMore);
    }

    /**
     * Opens a node the presenter has just created. Documents open as files and folders in list
     * mode, with the same token and file mode 3 as taps from the list.
     */
    @Override
    public void openNewNode(long quqiId, long treeId, long nodeId, long parentId, String name,
            boolean isDoc) {
        FileNavigator navigator = FileNavigator.from(EncryptedSpaceActivity.this);
        navigator.setListMode(!isDoc);
        navigator.setQuqiId(quqiId);
        navigator.setNodeId(nodeId);
        navigator.setParentId(parentId);
        // Documents open as type "t-quqi" and folders as "dir".
        navigator.setFileType(isDoc ? "t-quqi" : "dir");
        navigator.setRequestToken(requestToken);
        navigator.setDirName(name);
        navigator.setFromTransferPage(isFromTransferPage);
        navigator.setPersonal(false);
        navigator.setFileMode(3);
        navigator.checkAndOpen();
    }

}
