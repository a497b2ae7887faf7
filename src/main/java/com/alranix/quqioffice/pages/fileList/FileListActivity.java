/*
 * Shows one directory of a team's cloud space as a paged list or as an album of its images and
 * videos, with batch selection, upload, create, move or copy, share and download. initView injects
 * the routed ids and finds the views. setupListeners then derives isRoot and isPersonal, creates
 * the FileListProxy presenter and the adapter, and wires every listener. initData needs all of
 * that, so it must run last. User actions and EventBus codes go to the presenter, which answers
 * through the FileListPageView callbacks that refill the adapter. The fields viewType (2 means
 * album), sortType, pageIndex, canLoadMore and isSelectMode are shared by those paths.
 */
package com.alranix.quqioffice.pages.fileList;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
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
import com.prirevio.library.widget.batchBar.BatchOperationTopBar;
import com.prirevio.library.widget.batchBar.TopBarListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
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
import com.alranix.quqioffice.model.SelectMedia;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamBaseInfo;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.model.footprint.Footprint;
import com.alranix.quqioffice.pages.base.BaseActivity;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerConfig;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerNavigator;
import com.alranix.quqioffice.pages.fileList.h.OperationsPanel;
import com.alranix.quqioffice.pages.highlight.HighlightGuideFragment;
import com.alranix.quqioffice.pages.webView.WebPageUrls;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DragSelectHelper;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.MediaCaptureHelper;
import com.alranix.quqioffice.util.ViewSlideAnimator;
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
import com.alranix.quqioffice.widget.popup2.ActionListener;
import com.alranix.quqioffice.widget.popup2.CreatePopup.CreatePopupBuilder;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
import com.alranix.quqioffice.widget.praise.PraiseDialog.PraiseBuilder;
import com.alranix.quqioffice.widget.share.ShareInfo;
import com.alranix.quqioffice.widget.share.popup.SharePopup;
import com.alranix.quqioffice.widget.popup.SortListener;
import com.alranix.quqioffice.widget.popup.FileSortPopup.Builder;

import app.callback.DialogCallback;
import app.util.DensityUtils;
import app.util2.LogUtils;
import app.util2.NumberUtils;
import app.util2.StatusBarUtils;
import file.type.FileTypePredicates;
import app.skin.SkinManager;
import app.filepicker.FilePicker;
import app.dialog.CommonDialog.CommonDialogBuilder;
import com.alranix.quqioffice.widget.inputdialog.InputCallback;
import com.alranix.quqioffice.widget.inputdialog.InputDialog;
import com.prirevio.library.widget.actionSheet.ActionSheetPopup;
import com.prirevio.library.widget.bannerView.BannerBuilder;
import app.callback.TextCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Callers must pass a positive QUQI_ID and a NODE_ID of at least 0, or initData closes the screen
 * at once. A NODE_ID of 0 marks the root, which gets the banner header for a team or the
 * private-space header for the personal space.
 */
@Route(path = "/app/fileListActivity")
public class FileListActivity extends BaseActivity implements FileListPageView, View.OnClickListener {

    // appBar
    private ImageView recycleBinIcon, sortIcon, albumIcon, createEntryIcon;
    private ImageView teamIcon;
    private TextView teamNameText;
    private AppBarLayout appBarLayout;

    // banner
    private ConstraintLayout contentsLayout;
    private TextView reportText;
    private ImageView transferIcon;
    private ImageView bannerImage;

    private TextView memberCountText, storageMsgText;

    private RelativeLayout albumToolbar;
    private TextView albumSelectText;
    private GridLayoutManager gridLayoutManager;
    private CollapsingToolbarLayout collapsingToolbar;
    private View searchBar;
    /**
     * Layout params of collapsingToolbar, captured near the end of setupListeners.
     * updateToolbarHeight, showFileList and showFileListAt edit and reapply them, and each of them
     * skips that work while they are still null.
     */
    private AppBarLayout.LayoutParams toolbarLayoutParams;
    private RelativeLayout footprintLayout;


    /**
     * Filled by ARouter inject in initView. The field default of 0 stays when the extra is absent,
     * and initData then finishes the activity.
     */
    @Autowired(name = "QUQI_ID")
    public long quqiId;
    /**
     * 0 is the root (isRoot) and a negative value closes the screen in initData. onBackPressed
     * returns this value to the caller as NODE_ID.
     */
    @Autowired(name = "NODE_ID")
    public long nodeId;
    @Autowired(name = "DIR_NAME")
    public String dirName;
    @Autowired(name = "DIR_IS_COLLECT")
    public boolean dirIsCollect;

    private RecyclerView recyclerView;
    private FileListAdapter adapter;
    private FileListPresenter presenter;
    private EEmptyView emptyLayout;
    /**
     * transferFailedIcon is also the secondary view of the transfer tip popup in
     * showTransferToast.
     */
    public ImageView transferFailedIcon, categoryTagIcon;
    public SwipeRefreshLayout refreshLayout;
    private BatchOperationTopBar batchTopBar;
    private LinearLayout functionLayout;
    private ImageView chatIcon;

    /**
     * Both stay -1 until setupListeners reads them from SessionManager. A viewType of 2 means
     * album mode, which is loaded with loadAlbumPage. Any other value is passed as the list mode
     * to loadFolderPage and applyItemType, and the iv_switch button flips it between 0 and 1.
     */
    public int viewType = -1, sortType = -1;

    private OperationsPanel actionSheet;
    /**
     * Set by the recyclerView touch listener on each ACTION_UP. It is true when the finger lifted
     * higher than it went down. The scroll listener requests a next page only while it is true.
     */
    private boolean isScrollingUp = false;
    /**
     * isRoot is true and isPersonal false until setupListeners derives them from nodeId and the
     * session's personal team.
     */
    private boolean isRoot = true, isPersonal = false;
    /**
     * Starts null. Each use passes the current value back into ViewSlideAnimator.obtain and, in
     * the scroll listener, stores the result.
     */
    private ViewSlideAnimator fabScrollHelper;
    /**
     * The count last handed to setSelectMode. Panel action 3 runs only when it is exactly 1, and
     * setSelectMode enables panel items 0 and 3 only in that case.
     */
    private int selectedCount = 0;
    /**
     * Goes false while a next-page request is running. It becomes true again in
     * showMoreAvailable, in showMessage, or 500 ms after a list is set.
     */
    private boolean canLoadMore = true;
    /**
     * Zero-based page of the current listing. Every full reload resets it to 0, and the scroll
     * listener raises it by one before each next-page request. After a failed request for page 3
     * it falls back to 2, so the next scroll asks for page 3 again.
     */
    private int pageIndex = 0;

    /**
     * Works through post so the toolbar has been measured before getHeight is read. The new height
     * is the measured height minus the status bar, so a 300 px toolbar with a 60 px status bar
     * gets 240 px.
     */
    private void updateToolbarHeight() {
        if (collapsingToolbar == null || toolbarLayoutParams == null) return;
        collapsingToolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbarLayoutParams.height = collapsingToolbar.getHeight() - StatusBarUtils.getStatusBarHeight(context);
                collapsingToolbar.setLayoutParams(toolbarLayoutParams);
            }
        });
    }

    /**
     * Cached team for quqiId, filled lazily by loadTeam from SessionManager. It can stay null, so
     * most readers check it first. showTeamBaseInfo writes isDefaultBanner, avatarUrl and type
     * into this same object.
     */
    private Team team;
    public boolean isSelectMode;
    /**
     * Set by the app bar offset listener and only read in the log lines of showFileList and
     * showFileListAt.
     */
    public boolean isCollapsed;
    /**
     * Latest value from showPrivateSpaceInfo. The shake callback and updateEmptyLayout read its
     * status and onOffShake.
     */
    private PrivateSpaceInfo privateSpaceInfo;
    /**
     * Last dialog built by showShakeDialog. Its isShowing check keeps shakes and taps on items 121
     * or 122 from stacking a second dialog.
     */
    private PrivateSpacePwdDialog shakeDialog;
    /**
     * Created on the first onStart, and only in the personal root. It is registered in each
     * onStart, unregistered in each onStop, and paused while the shake dialog is open.
     */
    private ShakeDetector shakeHelper;

    /**
     * Null until the first event 509 creates it for this quqiId and nodeId. onResumeAgain passes
     * the child ids it has collected to clearUpdateCounts.
     */
    private ChildIdCollector nodeNotifyHelper;
    /**
     * Created in setupListeners and added to the list as an item touch listener. The item listener
     * calls startSelect on it for an anchor event, so it must exist before the first touch.
     */
    private DragSelectHelper rangeSelectHelper;

    /**
     * Posted on recyclerView, so the flag changes on the main thread, where the scroll listener
     * reads it. Until the 500 ms pass, a scroll that ends at the bottom requests no page.
     */
    private void enableLoadMoreDelayed() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                canLoadMore = true;
            }
        }, 500);
    }

    /**
     * The popup starts from the current sortType and from whether viewType is 1. Its callback
     * takes the new values from SessionManager rather than from its arguments. A sort change
     * reloads from page 0 with both new values. A change of only the order relayouts the items
     * without fetching. A config change also refreshes the adapter and can come with either of the
     * other two.
     */
    public void showSortMenu() {
        Builder builder = new Builder(context);
        builder.setInitialMode(sortType, viewType == 1);
        builder.setSortListener(new SortListener() {
            @Override
            public void onSortChanged(boolean sort, boolean config, boolean order) {
                if (config) {
                    adapter.onConfigChanged();
                }
                if (sort) {
                    pageIndex = 0;
                    sortType = SessionManager.getInstance().getSortType();
                    viewType = SessionManager.getInstance().getListMode();
                    presenter.reloadList(quqiId, nodeId, viewType, sortType);
                } else if (order) {
                    viewType = SessionManager.getInstance().getListMode();
                    presenter.applyItemType(viewType);
                }
            }
        });
        builder.build().showAtBottom(getWindow().getDecorView());
    }

    /**
     * Toggles between album and folder listing by reading the current viewType. From album (2) it
     * saves mode 1 and loads folder page 0 in the session's list mode; from any other mode it
     * saves 2 and loads album page 0. viewType itself is not changed here: showFileListAt sets it
     * to 2, and showFileList reads it back from SessionManager.
     */
    public void reloadList() {
        presenter.onSelectAllChanged(true);
        showLoading("加载中...");
        pageIndex = 0;
        presenter.saveListMode(quqiId, nodeId, viewType == 2 ? 1 : 2);
        if (viewType == 2) {
            presenter.loadFolderPage(quqiId, nodeId, SessionManager.getInstance().getListMode(), sortType, pageIndex);
        } else {
            presenter.loadAlbumPage(quqiId, nodeId, pageIndex);
        }
    }

    /**
     * Called from onResume and on event 220001. INVISIBLE rather than GONE keeps the icon's space
     * in the layout when no failed transfer is counted.
     */
    public void updateTransferBadge() {
        if (transferFailedIcon == null) return;
        transferFailedIcon.setVisibility(AppPreferences.getInstance().getTransferFailedTotal() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Dereferences team, so callers must check it is non-null first. initData and showTeamBaseInfo
     * both do.
     */
    public void loadTeamIcon() {
        GlideHelper.getGlideRequests(context).load(team.avatarUrl).placeholder(R.drawable.default_team_icon).into(teamIcon);
    }

    @Override
    protected void initData() {
        showPageLoading();
        // quqiId is 0 when the extra was absent, because that is the field default, so a missing
        // id closes the screen. nodeId 0 passes as the root.
        if (quqiId <= 0 || nodeId < 0) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(dirName)) {
            toolbar.setLeftTitle(dirName);
            teamNameText.setText(dirName);
        }

        // The first page is requested with the sortType read in setupListeners.
        presenter.reloadWithSessionMode(quqiId, nodeId, sortType);

        // setupListeners hides contentsLayout except in a team root, so base info and the avatar
        // load only there, and only once loadTeam has found the team.
        if (team != null && contentsLayout.getVisibility() == View.VISIBLE) {
            presenter.loadTeamBaseInfo(quqiId);
            loadTeamIcon();
        }

        // A team root loads team info, footprints and team type, and shows the report link unless
        // the user is an admin (isAdmin 1). The personal root loads only private-space info.
        // Subdirectories load none of these.
        if (isRoot && !isPersonal) {
            presenter.loadTeamInfo(quqiId);
            presenter.loadFootprints(quqiId);
            presenter.loadTeamType(quqiId);
            reportText.setVisibility((team != null && team.isAdmin == 1) ? View.GONE : View.VISIBLE);
        } else if (isRoot){
            presenter.loadPrivateSpaceInfo(quqiId);
        }

        // The category tag shows only to an admin of a team whose parentType is 0, outside the
        // personal space. onTeamTypeLoaded applies the same rule, and event 114 applies it for any
        // non-zero isAdmin.
        categoryTagIcon.setVisibility((team != null && !isPersonal && team.isAdmin == 1 && team.parentType == 0) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.file_list_activity_layout;
    }

    @Override
    protected void initView() {
        // Must come before anything reads quqiId, nodeId, dirName or dirIsCollect; setupListeners
        // and initData both depend on those values.
        ARouter.getInstance().inject(this);
        collapsingToolbar = findViewById(R.id.ctl);
        searchBar = findViewById(R.id.ll_search_bar);

        batchTopBar = findViewById(R.id.bo_top_bar);
        transferFailedIcon = findViewById(R.id.iv_transfer_failed);
        categoryTagIcon = findViewById(R.id.iv_category_tag);

        recyclerView = findViewById(R.id.recycler_view);
        emptyLayout = findViewById(R.id.empty_layout);
        createEntryIcon = findViewById(R.id.iv_create_entry);
        refreshLayout = findViewById(R.id.refresh_layout);
        functionLayout = findViewById(R.id.ll_function);
        chatIcon = findViewById(R.id.iv_chat);

        recycleBinIcon = findViewById(R.id.iv_recycle_bin);
        sortIcon = findViewById(R.id.iv_sort);
        albumIcon = findViewById(R.id.iv_album);

        appBarLayout = findViewById(R.id.appbar_layout);
        teamIcon = findViewById(R.id.iv_team_icon);

        teamNameText = findViewById(R.id.tv_team_name);
        contentsLayout = findViewById(R.id.cl_contents);
        bannerImage = findViewById(R.id.iv_banner);

        memberCountText = findViewById(R.id.tv_member_count);

        storageMsgText = findViewById(R.id.tv_storage_msg);

        // These two views sit inside the toolbar, so they are looked up through it.
        reportText = toolbar.findViewById(R.id.tv_report);
        transferIcon = toolbar.findViewById(R.id.iv_right_icon_two);

        albumToolbar = findViewById(R.id.rl_album_toolbar);
        albumSelectText = findViewById(R.id.tv_album_select);
        footprintLayout = findViewById(R.id.ll_footprint);

        // Twelve spans allow mixed widths per row. Item types 1 and 122 take 4 spans, so 3 fit in
        // a row. Type 2 takes 3 spans, so 4 fit in a row. Every other type takes all 12 and fills
        // its own row.
        gridLayoutManager = new GridLayoutManager(context, 12);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // This local holds the adapter's item view type and shadows the viewType field.
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 1:
                    case 122:
                        return 4;
                    case 2:
                        return 3;
                    default:
                        return 12;

                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);

        // Batch action panel shown by setSelectMode while selecting. It must be stored in
        // actionSheet before setSelectMode first runs, because that method uses it without a null
        // check.
        OperationsPanel actionPoint = OperationsPanel.create();
        actionPoint.setItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(final int action) {
                switch (action) {
                    // Action 2 asks for confirmation first. Cancelling clears the selection the
                    // same way the batch bar's left button does, and confirming runs the action on
                    // the selection.
                    case 2:
                        CommonDialogBuilder dialogBuilder = new CommonDialogBuilder(context);
                        dialogBuilder.setTitle("删除");
                        dialogBuilder.setMessage("确认删除此文件么?");
                        dialogBuilder.setListener(new DialogCallback() {
                            @Override
                            public void onCancel(boolean dismiss) {
                                presenter.onSelectAllChanged(true);
                            }
                            @Override
                            public void onConfirm() {
                                presenter.runActionOnSelected(action);
                            }
                        });
                        dialogBuilder.create();
                        break;
                    // Action 3 runs only with exactly one item selected. With any other count, the
                    // selection is cleared instead.
                    case 3:
                        if (selectedCount == 1) {
                            presenter.runActionOnSelected(action);
                        } else {
                            presenter.onSelectAllChanged(true);
                        }
                        break;
                    // Logs, then falls through into case 4. pickTargetForSelected gets true for
                    // action 5 and false for action 4.
                    case 5:
                        if (action == 5) {
                            if (isPersonal) {
                                AnalyticsUtil.logEventWithLabel(context, "myCloud_actionSheet_copyTo", team == null ? "" : "" + team.type);
                            } else {
                                AnalyticsUtil.logEventWithLabel(context, "otherGroup_actionSheet_copyTo", team == null ? "" : "" + team.type);
                            }
                        }
                    case 4:
                        presenter.pickTargetForSelected(action == 5);
                        break;
                    // Action 6 logs a personal or group event labelled with the team type, or with
                    // an empty label when the team is unknown, and then runs like the default
                    // branch.
                    case 6:
                        if (isPersonal) {
                            AnalyticsUtil.logEventWithLabel(context, "myCloud_actionSheet_collect", team == null ? "" : "" + team.type);
                        } else {
                            AnalyticsUtil.logEventWithLabel(context, "otherGroup_actionSheet_collect", team == null ? "" : "" + team.type);
                        }
                        presenter.runActionOnSelected(action);
                        break;
                    default:
                        presenter.runActionOnSelected(action);
                        break;
                }
            }
        });
        // Attaches the panel to this activity before it is kept in the field.
        actionPoint.bind(this);
        actionSheet = actionPoint;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is logged before it is dispatched, including codes no case handles.
        LogUtils.logError("quqi", "onActivityResult: requestCode = " + requestCode + " -- resultCode = " + resultCode);
        switch (requestCode) {
            // Move result: the picker's extras carry the destination ids, which go with this
            // directory's ids to markSelectedMoved. Because execution continues into case 1, a
            // move calls showIfDue twice, first with source 3 and then with source 2.
            case 2:
                PraiseBuilder recreated = PraiseBuilder.obtain(this);
                recreated.setSource(3);
                recreated.showIfDue();
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        presenter.markSelectedMoved(quqiId, nodeId, bundle.getLong("QUQI_ID"), bundle.getLong("NODE_ID"));
                    }
                }
            case 1:
                PraiseBuilder instance = PraiseBuilder.obtain(this);
                instance.setSource(2);
                instance.showIfDue();
                presenter.onSelectAllChanged(true);
                break;
            // Banner picker result. It counts only for result codes 14 or 195 with data and a
            // known team. The first picked item's compressed path is shown at once by loadBanner
            // and then sent to updateBanner.
            case 217:
                if ((resultCode == 14 || resultCode == 195) && data != null) {
                    List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                    if (team != null && localMedias != null && localMedias.size() > 0) {
                        loadBanner(localMedias.get(0).getCompressPath());
                        presenter.updateBanner(team.quqiId, localMedias.get(0).getCompressPath());
                    }
                }
                break;
            // Return from a child list opened by openCreatedNode. That screen's onBackPressed put
            // NODE_ID, which is refreshed here, converted to a string.
            case 218:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        presenter.refreshNodeStatus(quqiId, "" + bundle.getLong("NODE_ID"));
                    }
                }
                break;
            // File picker result. It uploads only when the picker gave a destination with a quqi
            // id above 0, a directory id of at least 0, and at least one file. That destination
            // need not be this directory, so uploadFiles receives its ids.
            case 1111:
                if (data == null) break;
                List<BKFile> selectedFiles = FilePicker.getResultFiles(context, data);
                long toQuqiId = FilePicker.getSelectedQuQiId(context, data);
                long toNodeId = FilePicker.getSelectedDirId(context, data);
                if (toQuqiId > 0 && toNodeId >= 0 && selectedFiles.size() > 0) {
                    if (isPersonal) {
                        AnalyticsUtil.logEvent(context, "myCloud_uploadBtn_click");
                    } else {
                        AnalyticsUtil.logEventWithLabel(context, "otherGroup_uploadBtn_click", team == null ? "" : "" + team.type);
                    }
                    RequestController.INSTANCE.setCopyNode(toQuqiId, toNodeId, null);
                    uploadFiles(selectedFiles, toQuqiId, toNodeId);
                }
                break;
            // Uploads the Uri held in LaunchState.sharedUri, and only when the result is
            // RESULT_OK.
            case 970:
                if (resultCode == RESULT_OK) {
                    uploadLocalFile();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back works in three steps: first it leaves batch mode, then it leaves album mode through
        // reloadList, and only then it closes the screen with a result.
        if (batchTopBar.getVisibility() == View.VISIBLE) {
            presenter.onSelectAllChanged(true);
        } else if (viewType == 2) {
            reloadList();
        } else {
            // Sends NODE_ID back to the caller. A parent list that opened this one through
            // openCreatedNode (request 218) reads this value in its onActivityResult.
            Intent intent = new Intent();
            intent.putExtra("NODE_ID", nodeId);
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_create_entry:
                showCreateDialog();
                break;
            case R.id.iv_right_icon_two:
                ARouter.getInstance().build("/app/transfer").navigation();
                break;
            case R.id.iv_sort:
                showSortMenu();
                break;
            case R.id.iv_recycle_bin:
                ARouter.getInstance().build("/app/recyclerPage")
                        .withLong("QUQI_ID", quqiId)
                        .navigation();
                break;
            // The album icon logs for group spaces only and then continues into iv_album_back.
            // Both end in reloadList, which picks the direction from viewType.
            case R.id.iv_album:
                if (!isPersonal) AnalyticsUtil.logEventWithLabel(context, "otherGroup_albumMode_click", team == null ? "" : "" + team.type);
            case R.id.iv_album_back:
                reloadList();
                break;
            case R.id.tv_report:
                AnalyticsUtil.logEvent(context, "group_reportBtn_click");
                WebPageNavigator.openGroupReportPage(context, quqiId);
                break;
            case R.id.es_search:
                openSearch();
                break;
            // Flips only between 0 and 1, so pressing it in album mode (2) gives 0. The new value
            // is saved as setting 1, and the selection is cleared before the items are relaid out.
            case R.id.iv_switch:
                if (isPersonal) {
                    AnalyticsUtil.logEvent(context, "myCloud__switchViews_click");
                } else {
                    AnalyticsUtil.logEventWithLabel(context, "otherGroup_switchViews_click", team == null ? "" : "" + team.type);
                }
                viewType = (viewType == 0) ? 1 : 0;
                presenter.saveOnOffSetting(1, viewType);
                presenter.onSelectAllChanged(true);
                presenter.applyItemType(viewType);
                break;
            // Several tiles share page types. The two image tiles open type 1, the team doc tile
            // and the video tile open type 2, and the other-team tile and the audio tile open type
            // 3.
            case R.id.it_img_team:
            case R.id.it_img:
                openTeamFiles(1);
                break;
            case R.id.it_app:
                openTeamFiles(6);
                break;
            case R.id.it_other_team:
            case R.id.it_audio:
                openTeamFiles(3);
                break;
            case R.id.it_doc_team:
            case R.id.it_video:
                openTeamFiles(2);
                break;
            case R.id.it_doc:
                openTeamFiles(4);
                break;
            case R.id.it_zip:
                openTeamFiles(5);
                break;
            case R.id.it_bt:
                openTeamFiles(7);
                break;
            case R.id.it_other:
                openTeamFiles(8);
                break;
            case R.id.iv_footprint_enter:
            case R.id.tv_footprint:
            case R.id.ll_footprint:
                ARouter.getInstance().build("/app/teamFootprintList")
                        .withLong("QUQI_ID", quqiId)
                        .navigation();
                break;
            // loadTeam fills team if it is still null. The chat page opens only once a team is
            // known, and it is always given an empty chat_group_id.
            case R.id.iv_chat:
                loadTeam();
                if (team == null) return;
                ARouter.getInstance().build("/app/chatMessagePage")
                        .withLong("QUQI_ID", quqiId)
                        .withLong("NODE_ID", nodeId)
                        .withString("DIR_NAME", dirName)
                        .withString("chat_group_id", "")
                        .navigation();
                break;
            // Enters select mode with the current count and allSelected false, and disables
            // pull-to-refresh while selecting.
            case R.id.tv_album_select:
                isSelectMode = true;
                setSelectMode(selectedCount, false);
                adapter.setBatchMode(isSelectMode);
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(!isSelectMode);
                }
                break;
            case R.id.tv_member_count:
                AnalyticsUtil.logEvent(context, "groupPg_member_click");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the local night mode from SkinManager before teardown.
        getDelegate().setLocalNightMode(SkinManager.getInstance(this).getMode());
        // fabScrollHelper can still be null here if no scroll happened, so the animator comes
        // through obtain, as it does in the scroll listener.
        ViewSlideAnimator.obtain(fabScrollHelper, functionLayout, createEntryIcon).clearAnimations();
        // Pairs with the register call at the start of setupListeners.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult result) {
        if (result == null) return;
        switch (result.code) {
            case 220001:
                updateTransferBadge();
                break;
            // The category tag is rechecked for any non-zero isAdmin outside the personal space,
            // and the team's base info is reloaded by team.quqiId.
            case 114:
                if (categoryTagIcon != null && team != null && !isPersonal && team.isAdmin != 0) {
                    categoryTagIcon.setVisibility((team.parentType == 0) ? View.VISIBLE : View.INVISIBLE);
                    presenter.loadTeamBaseInfo(team.quqiId);
                }
                break;
            case 600:
                presenter.loadTeamInfo(quqiId);
                break;
            // A single operation is wrapped in a one-element array and passed with false. Code 200
            // passes its array with true.
            case 202: {
                FileOperation item = (FileOperation) result.data;
                if (item != null) {
                    presenter.insertFromOperations(quqiId, nodeId, viewType, false,
                            new FileOperation[]{item});
                }
                break;
            }
            case 200: {
                FileOperation[] items = (FileOperation[]) result.data;
                if (items != null && items.length > 0) {
                    presenter.insertFromOperations(quqiId, nodeId, viewType, true, items);
                }
                break;
            }
            // Codes 203 and 204 carry arrays, while 205 and 206 carry one operation that is
            // wrapped; all four go to updateFromOperations. Null or empty data is ignored.
            case 203:
            case 204: {
                FileOperation[] nodes = (FileOperation[]) result.data;
                if (nodes != null && nodes.length > 0) {
                    presenter.updateFromOperations(quqiId, nodeId, nodes);
                }
                break;
            }
            case 205:
            case 206: {
                FileOperation node = (FileOperation) result.data;
                if (node != null) {
                    presenter.updateFromOperations(quqiId, nodeId, new FileOperation[]{node});
                }
                break;
            }
            // The collector is created on the first 509 event and gathers DocNodeArgs.
            // onResumeAgain later clears the update counts for the child ids it holds.
            case 509:
                if (nodeNotifyHelper == null) {
                    nodeNotifyHelper = ChildIdCollector.create(quqiId, nodeId);
                }
                nodeNotifyHelper.collect((DocNodeArgs) result.data);
                break;
            case 118:
            case 119: {
                TeamBaseInfo info = (TeamBaseInfo) result.data;
                if (info != null) showTeamBaseInfo(info);
                break;
            }
            // Hides the loading dialog in every case. A missing result shows the delete-failed
            // string. A non-zero err shows res.msg, or that string as the fallback. Success does
            // nothing further here.
            case 501: {
                hideLoading();
                FileOperateRes res = (FileOperateRes) result.data;
                if (res == null) {
                    showToastRes(R.string.delete_file_failed);
                    return;
                }
                if (res.err != 0) {
                    showToastWithFallback(res.msg, getString(R.string.delete_file_failed));
                    return;
                }
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes any tip from showTransferToast at once when the screen leaves the foreground.
        if (transferTip != null) transferTip.dismissImmediately();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this team as current on every return, so screens opened from here and later ones
        // see it.
        SessionManager.getInstance().setCurrentTeamId(quqiId);
        updateTransferBadge();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shake detection exists only in the personal root. A shake opens the dialog only when the
        // private space has status 1 and its onOffShake flag is set; a sound plays first.
        if (isRoot && isPersonal) {
            if (shakeHelper == null) {
                shakeHelper = new ShakeDetector(context, new ShakeCallback() {
                    @Override
                    public void onShake() {
                        // filter overlapping dialogs
                        if (shakeDialog != null && shakeDialog.isShowing()) return;
                        if (privateSpaceInfo != null && privateSpaceInfo.status == 1 && NumberUtils.isFlagSet(privateSpaceInfo.onOffShake)) {
                            VoiceUtils.playVoice(context, R.raw.shake_audio);
                            showShakeDialog();
                        }
                    }
                });
            }
            shakeHelper.register();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null when onStart never created the detector, which is the case outside the personal
        // root.
        if (shakeHelper != null) {
            shakeHelper.unregister();
        }
    }

    /**
     * Opens the category file page for this team; pageType comes from the tile mapping in onClick.
     */
    private void openTeamFiles(int pageType) {
        ARouter.getInstance().build("/app/teamFilesActivity")
                .withLong("QUQI_ID", quqiId)
                .withInt("PAGE_TYPE", pageType)
                .navigation();
    }

    @Override
    protected void onResumeAgain() {
        // Resyncs with settings that may have changed elsewhere. The local subLevel holds
        // getListMode and permissionLevel holds getSortType. A different sort reloads page 0 with
        // both values. Otherwise, a different list mode only relayouts the items, and never in
        // album mode.
        super.onResumeAgain();
        adapter.onConfigChanged();
        int subLevel = SessionManager.getInstance().getListMode();
        int permissionLevel = SessionManager.getInstance().getSortType();
        if (sortType != permissionLevel) {
            sortType = permissionLevel;
            viewType = subLevel;
            pageIndex = 0;
            presenter.reloadList(quqiId, nodeId, subLevel, permissionLevel);
        } else if (viewType != subLevel && viewType != 2) {
            viewType = subLevel;
            presenter.applyItemType(subLevel);
        }
        // The private-space info is refreshed on each return to the personal root, except while
        // selecting or in album mode.
        if (!isSelectMode && viewType != 2 && isRoot && isPersonal) {
            presenter.loadPrivateSpaceInfo(quqiId);
        }
        if (nodeNotifyHelper != null) {
            presenter.clearUpdateCounts(quqiId, nodeNotifyHelper.getChildIds());
        }
        PraiseBuilder.obtain(this).showAfterPurchase();
    }

    @Override
    protected void onActionThree() {
        // Team type 2 opens personTeamSettings. Any other type, or an unknown team, opens
        // teamSettings.
        super.onActionThree();
        loadTeam();
        if (team != null && team.type == 2) {
            ARouter.getInstance().build("/app/personTeamSettings")
                    .withLong("QUQI_ID", quqiId)
                    .navigation();
            return;
        }
        ARouter.getInstance().build("/app/teamSettings")
                .withLong("QUQI_ID", quqiId).navigation();
    }

    public void openSearch() {
        if (isPersonal) AnalyticsUtil.logEvent(context, "myCloud_searchFiles_click");
        // The search page is scoped to this directory by node_id, with type 1 for the personal
        // space and 2 otherwise; only the personal space logs the click.
        ARouter.getInstance().build("/app/innerWebPage")
                .withInt("fileMode", 1)
                .withString("WEB_PAGE_URL", WebPageUrls.searchFilePage + "?node_id=" + nodeId + "&type=" +(isPersonal ? "1" : "2"))
                .navigation();
    }

    public void loadTeam() {
        // Fetches only while team is null, so later changes in SessionManager don't replace the
        // cached object. A null lookup is retried on the next call.
        if (team != null) return;
        team = SessionManager.getInstance().getTeamById(quqiId);
    }

    /**
     * False while the team is unknown. The value is passed to the adapter with every list set.
     */
    public boolean isNodeNotifyEnabled() {
        return team != null && team.isNodeNotifyOpen;
    }

    @Override
    protected void setupListeners() {
        EventBus.getDefault().register(this);
        // Only nodeId 0 counts as the root.
        isRoot = nodeId == 0;
        loadTeam();
        Team personal = SessionManager.getInstance().getPersonalTeam();
        // Personal when this quqiId equals the session's personal team id; false when the session
        // has no personal team.
        isPersonal = (personal != null && this.quqiId == personal.quqiId);

        // Read before the presenter and adapter are created, so the first loads in initData use
        // the session's modes.
        viewType = SessionManager.getInstance().getListMode();
        sortType = SessionManager.getInstance().getSortType();

        // The presenter gets this activity as the FileListPageView it reports back to.
        presenter = new FileListProxy(this);


        // Starts empty. Items arrive through showFileList and showFileListAt.
        adapter = new FileListAdapter(context, new ArrayList<FileData>(), isRoot, isPersonal);
        recyclerView.setAdapter(adapter);

        adapter.setItemListener(new OnRangeChangeListener() {
            @Override
            public void onRangeChanged(int index, int event, boolean anchor) {
                // An anchor event starts drag selection at this adapter index and toggles that
                // item. toDataPosition maps the adapter index to a data index, and negative
                // positions are ignored.
                if (anchor) {
                    rangeSelectHelper.startSelect(index);
                    int position = adapter.toDataPosition(index);
                    if (position < 0) return;
                    presenter.toggleItemChecked(position, viewType);
                    return;
                }
                // Event 10001 switches between album and folder mode, like the album button.
                if (event == 10001) {
                    reloadList();
                    return;
                }
                FileData data = (FileData) adapter.getItems().get(index);
                // Items of type 121 or 122 open the shake password dialog, unless the list is
                // selecting or the dialog is already showing.
                if (data.itemType == 121 || data.itemType == 122) {
                    if (isSelectMode) return;
                    if (shakeDialog != null && shakeDialog.isShowing()) return;
                    showShakeDialog();
                    return;
                }
                int position = adapter.toDataPosition(index);
                if (position < 0) return;
                // For types 100 and 101, event 10002 toggles the selection. Any other event goes
                // to toggleGroupExpanded.
                if (data.itemType == 100 || data.itemType == 101) {
                    // Outside those group types, event 10002 or select mode toggles the item.
                    // Images and videos go to collectPreviewMedia. Every other item opens through
                    // FileNavigator, and audio files save the playlist first.
                    if (event == 10002) {
                        presenter.toggleItemChecked(position, viewType);
                    } else {
                        presenter.toggleGroupExpanded(position);
                    }
                } else if (event == 10002 || isSelectMode) {
                    presenter.toggleItemChecked(position, viewType);
                } else if (data.isImg || data.isVideo) {
                    presenter.collectPreviewMedia(position);
                } else {
                    if (FileTypePredicates.isAudioType(data.fileType)) {
                        presenter.saveAudioPlaylist();
                    }
                    FileNavigator navigator = FileNavigator.from(FileListActivity.this);
                    navigator.setListMode(data.isDir());
                    navigator.setQuqiId(data.quqiId);
                    navigator.setNodeId(data.nodeId);
                    navigator.setParentId(data.parentId);
                    navigator.setFileType(data.fileType);
                    navigator.setDirName(data.name);
                    navigator.setPersonal(isPersonal);
                    navigator.checkAndOpen();
                }
            }
        });
        adapter.setGroupListener(new OnNameCheckedListener() {
            @Override
            public void onNameChecked(String label, boolean opened) {
                // opened true means a creation entry: dir and wiki open the name dialog (wiki
                // makes a doc), and img and video open the picker for this directory. opened false
                // means capture: img opens the camera, and video records into this directory.
                if (opened) {
                    if ("dir".equals(label)) {
                        navigateCreateFolder(false);
                    } else if ("wiki".equals(label)) {
                        navigateCreateFolder(true);
                    } else if ("img".equals(label)) {
                        MediaCaptureHelper helper = MediaCaptureHelper.getInstance();
                        helper.setActivity(FileListActivity.this);
                        helper.pickFile(FileTypes.getTypeImage(), new FileQuery(quqiId, nodeId, dirName, true));
                    } else if ("video".equals(label)) {
                        MediaCaptureHelper helper = MediaCaptureHelper.getInstance();
                        helper.setActivity(FileListActivity.this);
                        helper.pickFile(FileTypes.getTypeVideo(), new FileQuery(quqiId, nodeId, dirName, true));
                    }
                } else {
                    if ("img".equals(label)) {
                        MediaCaptureHelper helper = MediaCaptureHelper.getInstance();
                        helper.setActivity(FileListActivity.this);
                        helper.openCamera();
                    } else if ("video".equals(label)) {
                        MediaCaptureHelper helper = MediaCaptureHelper.getInstance();
                        helper.setActivity(FileListActivity.this);
                        helper.startVideoRecord(quqiId, nodeId);
                    }
                }
            }
        });

        // The left button and the right button make the same call with true and false.
        // setSelectMode labels the right one as select all or select none. The center button does
        // nothing.
        batchTopBar.setOnButtonsClick(new TopBarListener() {
            @Override
            public void onLeftClick() {
                presenter.onSelectAllChanged(true);
            }

            @Override
            public void onRightClick() {
                presenter.onSelectAllChanged(false);
            }

            @Override
            public void onCenterClick() {

            }
        });

        createEntryIcon.setOnClickListener(this);
        chatIcon.setOnClickListener(this);
        recycleBinIcon.setOnClickListener(this);
        sortIcon.setOnClickListener(this);
        albumIcon.setOnClickListener(this);
        reportText.setOnClickListener(this);
        findViewById(R.id.es_search).setOnClickListener(this);
        transferIcon.setOnClickListener(this);
        footprintLayout.setOnClickListener(this);
        memberCountText.setOnClickListener(this);

        findViewById(R.id.iv_footprint_enter).setOnClickListener(this);
        findViewById(R.id.tv_footprint).setOnClickListener(this);

        findViewById(R.id.iv_switch).setOnClickListener(this);
        findViewById(R.id.it_img_team).setOnClickListener(this);
        findViewById(R.id.it_doc_team).setOnClickListener(this);
        findViewById(R.id.it_other_team).setOnClickListener(this);
        findViewById(R.id.it_img).setOnClickListener(this);
        findViewById(R.id.it_doc).setOnClickListener(this);
        findViewById(R.id.it_other).setOnClickListener(this);
        findViewById(R.id.it_video).setOnClickListener(this);
        findViewById(R.id.it_audio).setOnClickListener(this);
        findViewById(R.id.it_zip).setOnClickListener(this);
        findViewById(R.id.it_app).setOnClickListener(this);
        findViewById(R.id.it_bt).setOnClickListener(this);

        // Captured here so that updateToolbarHeight, showFileList and showFileListAt can edit the
        // toolbar's scroll flags and height.
        toolbarLayoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        // the banner header is only shown in a team's root directory
        if (isRoot && !isPersonal) {
            // Banner height is width × 210 / 375, capped at half the screen height. On a 1080 ×
            // 2340 screen, 226800 / 375 truncates to 604 px, which is under the 1170 px cap.
            int screenHeight = StatusBarUtils.getScreenHeight(context);
            int bHeight = StatusBarUtils.getScreenWidth(context) * 210 / 375;
            if (bHeight > screenHeight / 2) bHeight = screenHeight / 2;

            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) bannerImage.getLayoutParams();
            params.height = bHeight;
            bannerImage.setLayoutParams(params);

            updateToolbarHeight();
        } else {
            bannerImage.setVisibility(View.GONE);
            contentsLayout.setVisibility(View.GONE);
            chatIcon.setVisibility(View.GONE);
            if (isRoot && isPersonal) {
                View personalHeader = findViewById(R.id.ll_personal_header);
                personalHeader.setPadding(0, StatusBarUtils.getStatusBarHeight(context) + getResources().getDimensionPixelSize(R.dimen.toolbar_height), 0, 0);
                personalHeader.setVisibility(View.VISIBLE);
                updateToolbarHeight();
            } else {
                findViewById(R.id.ll_personal_header).setVisibility(View.GONE);
            }
            findViewById(R.id.ll_team_header).setVisibility(View.GONE);
        }


        // guide
        showGuideIfNeeded();

        // Pull-to-refresh resets the footer and reloads page 0 with the current viewType and
        // sortType; only the personal space logs it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isPersonal) {
                    if (isRoot) {
                        AnalyticsUtil.logEvent(context, "personal_rootPage_dropdownRefresh");
                    } else {
                        AnalyticsUtil.logEvent(context, "personal_nonRootPage_dropdownRefresh");
                    }
                }
                adapter.resetFooter();
                pageIndex = 0;
                presenter.reloadList(quqiId, nodeId, viewType, sortType);
            }
        });

        // beforeY holds the Y of the gesture's start. A move records it if no down was seen
        // (beforeY still 0). On up, a down at 800 and an up at 500 set isScrollingUp true.
        // Returning false leaves the touch to the list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            float beforeY = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        beforeY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (beforeY == 0) {
                            beforeY = event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (beforeY > event.getY()) {
                            isScrollingUp = true;
                        } else {
                            isScrollingUp = false;
                        }
                        beforeY = 0;
                        break;
                }
                return false;
            }
        });

        rangeSelectHelper = new DragSelectHelper();
        recyclerView.addOnItemTouchListener(rangeSelectHelper);
        // Both adapter indexes become data positions before setRangeChecked. A negative result
        // from toDataPosition is passed on unchecked.
        rangeSelectHelper.setListener(new DragSelectHelper.DragSelectListener() {
            @Override
            public void onDragSelect(int start, int end, boolean selected) {
                presenter.setRangeChecked(adapter.toDataPosition(start), adapter.toDataPosition(end), selected, viewType);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // load the next page once the end of the list is reached
                    if (isScrollingUp && canLoadMore && !isSelectMode && adapter.getItemCount() > 0) {
                        // Fires when the last fully visible item is among the last two: with 40
                        // items, at index 38 or 39.
                        if (gridLayoutManager.findLastCompletelyVisibleItemPosition() >= adapter.getItemCount() - 2) {
                            adapter.updateFooter(getString(R.string.loading));
                            // Stops a second request until this page answers. showMessage steps
                            // pageIndex back on failure.
                            canLoadMore = false;
                            pageIndex++;
                            // Album mode pages with loadAlbumPage; any other mode pages with
                            // loadFolderPage using the current list mode and sort.
                            if (viewType == 2) {
                                presenter.loadAlbumPage(quqiId, nodeId, pageIndex);
                            } else {
                                presenter.loadFolderPage(quqiId, nodeId, viewType, sortType,
                                        pageIndex);
                            }
                        }
                    }
                    // The function bar and create button hide while the user drags and come back
                    // when scrolling stops.
                    fabScrollHelper = ViewSlideAnimator.obtain(fabScrollHelper, functionLayout, createEntryIcon);
                    fabScrollHelper.show();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    fabScrollHelper = ViewSlideAnimator.obtain(fabScrollHelper, functionLayout, createEntryIcon);
                    fabScrollHelper.hide();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Counts as collapsed once the offset is within 44 dp of the full scroll range. At density
        // 3 that is 132 px, so with a 600 px range any offset of 468 px or more.
        int threshold = DensityUtils.dpToPx(context, 44);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Skipped in album mode and in the personal root. Collapsed uses the dark icons
                // and plain report text; expanded uses the white icon variants and a shadowed
                // white report text.
                if (viewType == 2 || isRoot && isPersonal) return;
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - threshold) {
                    isCollapsed = true;
                    toolbar.setLeftTitleVisible(View.VISIBLE);
                    toolbar.setLeftIcon(R.drawable.ic_back);
                    toolbar.setRightIcon(R.drawable.ic_setting);
                    transferIcon.setImageResource(R.drawable.ic_transfer);

                    reportText.setTextColor(getResources().getColor(R.color.textColorBlack));
                    reportText.setShadowLayer(0, 0,0, 0);
                    batchTopBar.setStatusBar(0, true);
                } else {
                    isCollapsed = false;
                    toolbar.setLeftTitleVisible(View.INVISIBLE);
                    toolbar.setLeftIcon(R.drawable.ic_file_list_white_back);
                    toolbar.setRightIcon(R.drawable.ic_file_list_white_setting);
                    transferIcon.setImageResource(R.drawable.ic_file_list_white_transfer);

                    reportText.setTextColor(getResources().getColor(R.color.white));
                    reportText.setShadowLayer(3, 0,2, getResources().getColor(R.color.black_0));
                    batchTopBar.setStatusBar(0, false);
                }
            }
        });

        // modify banner
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only admins (isAdmin 1) get the sheet. Its single entry, tagged "1", opens the
                // banner editor with request 217, which onActivityResult handles.
                if (team == null || team.isAdmin != 1) return;
                ActionSheetPopup.Builder actionSheet = new ActionSheetPopup.Builder(context);
                actionSheet.addItem(BannerBuilder.create().setTitle("1").setSubtitle("更换群组封面"));
                actionSheet.setCallback(new TextCallback() {
                    @Override
                    public void onText(String position) {
                        switch (position) {
                            case "1":
                                ARouter.getInstance().build("/app/modifyBannerPage")
                                        .withLong("QUQI_ID", team.quqiId)
                                        .navigation(FileListActivity.this, 217);
                                break;
                        }
                    }
                });
                actionSheet.build().showAtBottom(getWindow().getDecorView());
            }
        });

        teamIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // empty layout
        emptyLayout.setButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In album mode the empty-state button switches back through reloadList. Otherwise
                // it opens the create popup, matching the button text that showFileList sets.
                if (viewType == 2) {
                    reloadList();
                } else {
                    showCreateDialog();
                }
            }
        });

        findViewById(R.id.iv_album_back).setOnClickListener(this);
        albumSelectText.setOnClickListener(this);
    }

    public void showGuideIfNeeded() {
        // The flag is marked before the fragment is added, so the guide is shown at most once.
        // commitAllowingStateLoss still commits if the state has already been saved.
        if (AppPreferences.getInstance().isFileListGuideNeeded()) {
            sortIcon.post(new Runnable() {
                @Override
                public void run() {
                    AppPreferences.getInstance().markFileListGuideShown();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    HighlightGuideFragment guideFragment = HighlightGuideFragment.newInstance(R.layout.guide_page_of_file_list);
                    guideFragment.setTargets(new View[]{sortIcon});
                    transaction.add(R.id.rl_root, guideFragment);
                    transaction.commitAllowingStateLoss();
                }
            });
        }
    }

    /**
     * isDoc chooses the doc or folder texts. Names are limited to 50 characters. Empty input shows
     * a toast and leaves the dialog open. Otherwise the dialog closes and creation runs in this
     * directory with the current view and sort.
     */
    public void navigateCreateFolder(final boolean isDoc) {
        InputDialog.Builder dialog = new InputDialog.Builder(context);
        dialog.setTitle(isDoc ? "新建文档" : "新建文件夹");
        dialog.setHint(isDoc? "新建曲奇文档" : "新建文件夹");
        dialog.setText(isDoc? "新建曲奇文档" : "新建文件夹");
        dialog.setMaxLength(50);
        dialog.setCallback(new InputCallback() {
            @Override
            public void onConfirm(InputDialog inputDialog, String text) {
                if (TextUtils.isEmpty(text)) {
                    showToast(isDoc? "文档名不能为空!" : "文件夹名不能为空!");
                    return;
                }
                inputDialog.dismiss();
                presenter.createFolderOrDoc(quqiId, nodeId, text, isDoc, viewType, sortType);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    @Override
    public void showFootprints(List<Footprint> list) {
        // Fills the avatars from the last child backward, so footprint 0 goes into the last child.
        // With 3 children and 2 footprints, children 2 and 1 get avatars and child 0 the default
        // image. Every child must be a CircleImageView.
        if (list == null) return;
        int size = footprintLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            CircleImageView child = (CircleImageView) footprintLayout.getChildAt(size - i - 1);
            if (list.size() <= i) {
                GlideHelper.getGlideRequests(context).load(R.drawable.ic_footprint_avatar_default).into(child);
            } else {
                Footprint footprint = list.get(i);
                GlideHelper.getGlideRequests(context).load(footprint.getAvatarUrl()).placeholder(R.drawable.ic_footprint_avatar_default).error(R.drawable.ic_footprint_avatar_err).into(child);
            }
        }
    }

    /**
     * Loads a local file path, for example a picked banner. The current image stays as the
     * placeholder until the new one is ready. A null view or an empty path does nothing.
     */
    public void loadBanner(String path) {
        if (bannerImage == null || TextUtils.isEmpty(path)) return;
        GlideHelper.getGlideRequests(context).load(new File(path)).placeholder(bannerImage.getDrawable()).error(R.drawable.ic_banner_error).into(bannerImage);
    }

    @Override
    public void showMoreAvailable(boolean hasMore) {
        // Reopens paging at once, unlike the 500 ms delay after a list is set.
        canLoadMore = true;
        adapter.setHasMore(hasMore);
    }

    /**
     * The UI follows the isSelectMode field, which callers set first; selected only updates the
     * count and title. On leaving select mode, the create button and function bar come back except
     * in album mode.
     */
    public void setSelectMode(int selected, boolean allSelected) {
        selectedCount = selected;
        if (isSelectMode) {
            createEntryIcon.setVisibility(View.GONE);
            functionLayout.setVisibility(View.GONE);

            batchTopBar.show();
            batchTopBar.setCenterText(getString(R.string.title_selectd_files, selected));
            batchTopBar.setRightText(allSelected ? R.string.select_none : R.string.select_all);

            actionSheet.setVisible(true);
            actionSheet.setItemsEnabled(selected == 1, 0, 3);
        } else {
            if (viewType != 2) {
                createEntryIcon.setVisibility(View.VISIBLE);
                functionLayout.setVisibility(View.VISIBLE);
            }

            batchTopBar.hide();
            actionSheet.setVisible(false);
        }
    }

    public void showCreateDialog() {
        CreatePopupBuilder builder = new CreatePopupBuilder(context);
        builder.withFileInfo(new FileQuery(quqiId, nodeId, dirName, true));
        builder.withListener(new ActionListener() {
            @Override
            public void onSelected(int position) {
                // Position 0 creates a doc, and any other position creates a folder.
                navigateCreateFolder(position == 0);
            }
        });
        builder.show(getWindow().getDecorView());
    }

    @Override
    public void showRenameDialog(String name) {
        // The current name is prefilled and fully selected. Empty input shows a toast and keeps
        // the dialog open, and cancelling clears the selection.
        InputDialog.Builder dialog = new InputDialog.Builder(context);
        dialog.setTitle("重命名");
        dialog.setText(name);
        dialog.setHint(name);
        dialog.setSelectAllOnFocus(true);
        dialog.setMaxLength(50);
        dialog.setCallback(new InputCallback() {
            @Override
            public void onConfirm(InputDialog inputDialog, String text) {
                if (TextUtils.isEmpty(text)) {
                    showToast("文件名不能为空!");
                    return;
                }
                inputDialog.dismiss();
                presenter.renameSelected(text);
            }

            @Override
            public void onCancel() {
                presenter.onSelectAllChanged(true);
            }
        });
        dialog.show();
    }

    @Override
    public void onTypeSortUnavailable() {
        // Called by the presenter when sorting by type is refused. It writes 0 and 3 into
        // positions 4 and 5 of the session switches, moves to sortType 3 and reloads page 0. It
        // then shows a notice that has only a confirm button and cannot be dismissed otherwise.
        SessionManager.getInstance().setOnOffCharAt(4, 0);
        SessionManager.getInstance().setOnOffCharAt(5, 3);
        sortType = 3;
        pageIndex = 0;
        presenter.reloadList(quqiId, nodeId, viewType, 3);

        CommonDialogBuilder dialogBuilder = new CommonDialogBuilder(context);
        dialogBuilder.setMessage("当前目录文件过多,无法按类型排序,\n已切换至按时间降序");
        dialogBuilder.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dialogBuilder.setShowCancel(false);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setListener(new DialogCallback() {
            @Override
            public void onCancel(boolean dismiss) {

            }

            @Override
            public void onConfirm() {

            }
        });
        dialogBuilder.create();
    }

    public void loadBannerUrl(String url) {
        if (bannerImage == null || TextUtils.isEmpty(url)) return;
        // Dereferences team, so it may only be called once team is set, as showTeamBaseInfo ensures.
        // The tint is transparent for the default banner.
        bannerImage.setColorFilter(ContextCompat.getColor(context, team.isDefaultBanner ? R.color.transparent : R.color.banner_tint));
        GlideHelper.getGlideRequests(context).load(url).placeholder(bannerImage.getDrawable()).error(R.drawable.ic_banner_error).into(bannerImage);
    }

    @Override
    public void showFileList(List<FileData> list) {
        LogUtils.log("getListSuccess: isCollapse = " + isCollapsed);
        // Coming back from album mode undoes showFileListAt: the toolbar gets its
        // exit-until-collapsed scroll flags back, the header and search bar reappear, the list
        // scrolls to the top and the album bar hides.
        if (viewType == 2) {
            pageIndex = 0;
            if (toolbarLayoutParams != null) {
                collapsingToolbar.setLayoutParams(toolbarLayoutParams);
                toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
                collapsingToolbar.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.VISIBLE);
            }
            if (!isPersonal && isRoot) batchTopBar.setStatusBar(0, false);
            appBarLayout.setExpanded(true, false);
            recyclerView.scrollToPosition(0);
            albumToolbar.setVisibility(View.GONE);
            functionLayout.setVisibility(View.VISIBLE);
            createEntryIcon.setVisibility(View.VISIBLE);
        }
        // Re-reading from the session is what ends album mode, since the saved mode is never 2
        // here.
        viewType = SessionManager.getInstance().getListMode();
        sortIcon.setEnabled(true);
        albumIcon.setSelected(false);
        hidePageLoading();
        if (refreshLayout != null) refreshLayout.setRefreshing(false);

        // A null list is treated as empty and shows the empty layout with its create button.
        if (list == null) {
            list = new ArrayList<>();
        }

        if (list.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            updateEmptyLayout();
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setErrMsgVisible(false);
            emptyLayout.setMsg(R.string.default_empty_msg);
            emptyLayout.setButton("上传/新建文件");
        }
        enableLoadMoreDelayed();

        // The adapter receives the whole list; the node-notify flag is false while the team is
        // unknown.
        adapter.setItemsWithBatch(list, viewType, isNodeNotifyEnabled());
    }

    public void updateEmptyLayout() {
        // Only the root changes placement. The personal root with status 1, its shake flag clear
        // and not in album mode is top-aligned 150 dp down. Album mode is centered with -70. Every
        // other case is top-aligned with 60.
        if (isRoot) {
            if (isPersonal && privateSpaceInfo != null && viewType != 2 && privateSpaceInfo.status == 1 && !NumberUtils.isFlagSet(privateSpaceInfo.onOffShake)) {
                emptyLayout.setIsGravityCenter(false);
                emptyLayout.setTopOffset((DensityUtils.dpToPx(context, 150)));
            } else if (viewType == 2) {
                emptyLayout.setIsGravityCenter(true);
                emptyLayout.setTopOffset(-70);
            } else {
                emptyLayout.setIsGravityCenter(false);
                emptyLayout.setTopOffset(60);
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        // A failed first page (index 0) leaves the index at 0.
        if (pageIndex > 0) {
            pageIndex--;
        }
        hidePageLoading();
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        showToast(msg);
        // Passing true keeps the adapter offering more after a failure, so the next scroll to the
        // end retries.
        showMoreAvailable(true);
    }

    @Override
    public void showFileListAt(List<FileData> list, int errorCount) {
        LogUtils.log("getAlbumDataSuccess: isCollapse = " + isCollapsed);
        // The first album result after folder mode pins the toolbar with flags 0, hides the
        // header, search bar, function bar and create button, and sets viewType to 2. Later album
        // pages skip this block.
        if (viewType != 2) {
            pageIndex = 0;
            if (toolbarLayoutParams != null) {
                collapsingToolbar.setLayoutParams(toolbarLayoutParams);
                toolbarLayoutParams.setScrollFlags(0);
                collapsingToolbar.setVisibility(View.GONE);
                searchBar.setVisibility(View.GONE);
            }
            viewType = 2;
            batchTopBar.setStatusBar(0, true);
            appBarLayout.setExpanded(true, false);
            recyclerView.scrollToPosition(0);
            albumToolbar.setVisibility(View.VISIBLE);
            functionLayout.setVisibility(View.GONE);
            createEntryIcon.setVisibility(View.GONE);
            sortIcon.setEnabled(false);
            albumIcon.setSelected(true);
        }
        hidePageLoading();
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() > 0) {
            albumSelectText.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            updateEmptyLayout();
            albumSelectText.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setMsg("此文件夹内没有图片和视频");
            emptyLayout.setButton("切换模式");
            // The error count appears only when the album is empty and the count is above 0.
            if (errorCount > 0) {
                emptyLayout.setErrMsg(getString(R.string.empty_error_msg, errorCount));
                emptyLayout.setErrMsgVisible(true);
            }
        }
        enableLoadMoreDelayed();
        // The adapter receives 0 instead of errorCount in a team root.
        adapter.setItemsWithHidden(list, viewType, isNodeNotifyEnabled(), (isRoot && !isPersonal) ? 0 : errorCount);
    }

    @Override
    public void showTeamInfo(TeamInfo info) {
        // An empty name keeps the current title; the member and storage figures are always
        // replaced.
        if (info == null) return;
        if (!TextUtils.isEmpty(info.name)) {
            toolbar.setLeftTitle(info.name);
            teamNameText.setText(info.name);
        }
        memberCountText.setText("" + info.userCount);
        storageMsgText.setText("" + info.storageNum);
    }

    @Override
    public void showPrivateSpaceInfo(PrivateSpaceInfo info) {
        if (info == null) return;
        this.privateSpaceInfo = info;
        // The quota hint shows only when the private space has status 1 and its shake flag clear.
        // The text is the used size and the maximum, each formatted by formatGigabytes, joined by
        // a slash.
        boolean visible = info.status == 1 && !NumberUtils.isFlagSet(info.onOffShake);
        adapter.setHint(visible,  FileUtils.formatGigabytes(info.usedSize) + "/" + FileUtils.formatGigabytes(info.maxSize));
        updateEmptyLayout();
    }

    @Override
    public void showTeamBaseInfo(TeamBaseInfo info) {
        // Does nothing until loadTeam has found the team. isDefaultBanner is written before
        // loadBannerUrl reads it, and avatarUrl before loadTeamIcon reads it. type is always
        // updated, and onActionThree and the analytics labels read it later.
        if (info == null || team == null) return;
        if (!TextUtils.isEmpty(info.bannerUrl)) {
            team.isDefaultBanner = info.bannerType == 1;
            loadBannerUrl(info.bannerUrl);
        }
        if (!TextUtils.isEmpty(info.avatarUrl)) {
            team.avatarUrl = info.avatarUrl;
            loadTeamIcon();
        }
        team.type = info.type;
    }

    @Override
    public void showFileListWithMode(List<FileData> data, int opened, boolean allSelected) {
        // opened is the selected count, so any count above 0 turns select mode on and 0 turns it
        // off. Pull-to-refresh stays disabled while selecting.
        isSelectMode = opened > 0;
        setSelectMode(opened, allSelected);
        adapter.setItems(data, isSelectMode);
        if (refreshLayout != null) refreshLayout.setEnabled(!isSelectMode);
    }

    @Override
    public void showSharePopup(FileData data) {
        // The event is logged even when data is null and no popup opens. Choosing any share item
        // clears the selection.
        if (isPersonal) {
            AnalyticsUtil.logEvent(context, "myCloud_actionSheet_share");
        } else {
            AnalyticsUtil.logEventWithLabel(context, "otherGroup_actionSheet_invite", team == null ? "" :"" + team.type);
        }
        if (data == null) return;
        ShareInfo shareInfo = new ShareInfo(data.quqiId, data.nodeId, data.fileType, data.getName(), data.getExt());
        SharePopup.Builder builder = new SharePopup.Builder(this);
        builder.setShareInfo(shareInfo);
        builder.setListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int position) {
                presenter.onSelectAllChanged(true);
            }
        });
        builder.show(getWindow().getDecorView());
    }

    @Override
    public void openTargetPicker(boolean isCopy, String nodeIds) {
        CloudDirectoryPickerNavigator navigator = CloudDirectoryPickerNavigator.create();
        // Mode 1 is copy and 2 is move. Both the source and the starting target are this quqiId,
        // and nodeIds is passed on as the presenter built it.
        CloudDirectoryPickerConfig config = CloudDirectoryPickerConfig.create(isCopy ? 1 : 2);
        config.setSourceQuqiId(quqiId);
        config.setSourceNodeIds(nodeIds);
        config.setQuqiId(quqiId);

        navigator.withConfig(config);
        // Copy and move use requests 1 and 2. onActivityResult runs case 2 into case 1, so both
        // end by leaving edit mode.
        navigator.navigateForResult(this, isCopy ? 1 : 2);
    }

    @Override
    public void showSelectedMedia(int source, List<SelectMedia> list) {
    }

    @Override
    public void showFolderInfo(String dirName, boolean isCollect) {
        // An empty name keeps the current title, while the collect flag is always replaced.
        if (!TextUtils.isEmpty(dirName)) {
            this.dirName = dirName;
            toolbar.setLeftTitle(dirName);
            teamNameText.setText(dirName);
        }
        this.dirIsCollect = isCollect;
    }

    @Override
    public void openCreatedNode(long quqiId, long treeId, long nodeId, String name, boolean isDoc) {
        // A new doc opens its web preview in edit mode with the name URL-encoded. A new folder
        // opens as a child list with request 218, and when that list returns, onActivityResult
        // refreshes the node it reports.
        if (isDoc) {
            ARouter.getInstance().build("/app/innerWebPage").withString("WEB_PAGE_URL",
                    WebPageUrls.docPreviewPage + "?"
                            + "quqi_id=" + quqiId
                            + "&tree_id=" + treeId
                            + "&node_id=" + nodeId
                            + "&node_name=" + Uri.encode(name)
                            + "&is_open_edit=1"
                            + "&is_personal="+ isPersonal)
                    .withString("FILE_TYPE", "t-quqi")
                    .navigation();
        } else {
            ARouter.getInstance().build("/app/fileListActivity")
                    .withLong("QUQI_ID", quqiId)
                    .withLong("NODE_ID", nodeId)
                    .withString("DIR_NAME", name)
                    .withBoolean("DIR_IS_COLLECT", false)
                    .navigation(FileListActivity.this, 218);
        }
    }

    /**
     * The quqiId and nodeId parameters shadow the fields, so files go to the picker's chosen
     * directory. Each file gets tree id "1" and its album value as the MIME type, and null builds
     * are skipped. The toast counts the queued uploads before the list is cleared.
     */
    public void uploadFiles(List<BKFile> paths, final long quqiId, final long nodeId) {
        final List<UploadInfo> uploads = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            BKFile result = paths.get(i);
            UploadInfo uploadInfo = new UploadInfoBuilder()
                .setPath(result.getPath())
                .setQuqiId(quqiId + "")
                .setTreeId("1")
                .setMimeType(result.getAlbum())
                .setParentId(nodeId + "")
                .build();
            if (uploadInfo != null) uploads.add(uploadInfo);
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
     * The shared Uri is copied to a temporary file first. An empty path from the copy, or a
     * missing Uri, shows the same error toast. The upload always targets this directory.
     */
    public void uploadLocalFile() {
        Uri imageUri = LaunchState.getInstance().sharedUri;
        // add file
        if (imageUri != null) {
            FileUtils.copyUriToTempFile(context, imageUri, new OnMessageListener() {
                @Override
                public void onMessage(String path) {
                    if (TextUtils.isEmpty(path)) {
                        showToast("打开错误, 请检查是否有SD卡读写权限");
                        return;
                    }
                    LogUtils.logError("quqi", "onActivityResult: path:" + path);
                    UploadInfo uploadInfo = new UploadInfoBuilder()
                            .setPath(path)
                            .setQuqiId(quqiId + "")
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
                            showTransferToast(false, 1);
                        }
                    });
                }
            });
        } else {
            showToast("打开错误, 请检查是否有SD卡读写权限");
        }
    }

    public void showShakeDialog() {
        // Shake detection stays paused while the dialog is open, and only onCancel resumes it.
        if (shakeHelper != null) shakeHelper.setPaused(true);
        PrivateSpacePwdDialog.PrivateSpacePwdDialogBuilder builder = new PrivateSpacePwdDialog.PrivateSpacePwdDialogBuilder(context);
        builder.setCallback(new DialogCallback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel(boolean dismiss) {
                if (shakeHelper != null) shakeHelper.setPaused(false);
            }
        });
        builder.setParentView((ViewGroup) getWindow().getDecorView());
        shakeDialog = builder.build();
        shakeDialog.show();
    }

    @Override
    public void appendFileList(List<FileData> list) {
        // Items are handed to the adapter as given. A non-empty list hides the empty layout, but
        // an empty one never shows it.
        adapter.setItems(list, isSelectMode);
        if (list != null && list.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDownloads(final List<DownloadInfo> list) {
        if (isPersonal) {
            AnalyticsUtil.logEvent(context, "myCloud_actionSheet_donwload");
        } else {
            AnalyticsUtil.logEventWithLabel(context, "otherGroup_actionSheet_donwload", team == null ? "" : "" + team.type);
        }
        // The selection is cleared before queuing. Only a non-empty list is queued, and the toast
        // counts the items before the list is cleared.
        presenter.onSelectAllChanged(true);
        if (list != null && list.size() > 0) {
            DownloadBuilder.batchDownload(this, list, new AddQueueListener() {
                @Override
                public void onCancel(String message) {
                    showToast(message);
                }

                @Override
                public void onComplete() {
                    showTransferToast(true, list.size());
                    list.clear();
                }
            });
        }
    }

    @Override
    public void onTeamTypeLoaded() {
        // Same visibility rule as at the end of initData, applied again once the team type is
        // loaded.
        categoryTagIcon.setVisibility((team != null && !isPersonal && team.isAdmin == 1 && team.parentType == 0) ? View.VISIBLE : View.INVISIBLE);
    }

    public void showTransferToast(boolean upload, int count) {
        // Skipped while finishing or destroyed. The boolean sets the arrow direction:
        // showDownloads passes true, and both upload paths pass false. The popup is kept in
        // transferTip so onPause can dismiss it.
        if (isFinishing() || isDestroyed()) return;
        TransferTipPopup.TransferTipPopupBuilder builder = new TransferTipPopup.TransferTipPopupBuilder(context);
        builder.setMessage(getString(R.string.has_added_to_transfer_list, count));
        builder.setArrowDown(upload);
        builder.setUseSoftBounce(true);
        builder.setSecondaryView(transferFailedIcon);
        builder.setAnchorView(findViewById(R.id.iv_transfer_new));
        transferTip = builder.show(getWindow().getDecorView());
    }

    /**
     * Last transfer tip popup. It stays null until the first showTransferToast, and onPause checks
     * for that.
     */
    private TransferTipPopup transferTip;


}
