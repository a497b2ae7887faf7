/*
 * Shows the personal team's cloud files in a paged grid or list and lets the user select, create,
 * upload, sort and open items. initView finds the views and builds the grid and the action bar.
 * onPreCreate creates the presenter and the adapter and wires every listener. onPreInit then asks
 * the presenter for the first page, so it depends on onPreCreate having run first. The presenter
 * answers through the FileListPresenterView callbacks (showFileList, showFileListAt,
 * showFileListWithMode, showMessage and others), and EventBus results patch the list in place. All
 * of these share viewMode, sortType, pageIndex, canLoadMore and isSelecting, where viewMode 2 is
 * the album-page listing loaded by loadAlbumPage.
 */
package com.alranix.quqioffice.pages.main.personaldisk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.prirevio.filepicker.bean.BKFile;
import com.prirevio.filepicker.bean.FileQuery;
import com.prirevio.filepicker.config.FileTypes;
import com.prirevio.library.widget.EEmptyView;
import com.prirevio.library.widget.ETextWithIcon;
import com.prirevio.library.widget.EToolbar;
import com.prirevio.library.widget.batchBar.BatchOperationTopBar;
import com.prirevio.library.widget.batchBar.TopBarListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.alranix.quqioffice.annotations.MediaType;
import com.alranix.quqioffice.util.VoiceUtils;
import com.alranix.quqioffice.R;
import com.alranix.quqioffice.event.CodedResult;
import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.util.DragSelectHelper;
import com.alranix.quqioffice.util.FileUtils;
import com.alranix.quqioffice.util.MediaCaptureHelper;
import com.alranix.quqioffice.analytics.AnalyticsUtil;
import com.alranix.quqioffice.fileopen.FileNavigator;
import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.shake.ShakeCallback;
import com.alranix.quqioffice.shake.ShakeDetector;
import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.socket.res.FileOperateRes;
import com.alranix.quqioffice.listeners.OnMessageListener;
import com.alranix.quqioffice.listeners.OnNameCheckedListener;
import com.alranix.quqioffice.listeners.OnRangeChangeListener;
import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.Team;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseFragment;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerConfig;
import com.alranix.quqioffice.pages.cloudDirectoryPicker.CloudDirectoryPickerNavigator;
import com.alranix.quqioffice.pages.docPreview.mediaPreview.MediaPreviewLauncher;
import com.alranix.quqioffice.pages.highlight.HighlightGuideFragment;
import com.alranix.quqioffice.pages.main.MainActivity;
import com.alranix.quqioffice.pages.newFileList.FileActionListener;
import com.alranix.quqioffice.pages.newFileList.FileListAdapter;
import com.alranix.quqioffice.pages.newFileList.FileListPresenterView;
import com.alranix.quqioffice.pages.newFileList.WeakFileListView;
import com.alranix.quqioffice.pages.newFileList.operations.FileOperationsBar;
import com.alranix.quqioffice.pages.webView.WebPageUrls;
import com.alranix.quqioffice.session.LaunchState;
import com.alranix.quqioffice.session.SessionManager;
import com.alranix.quqioffice.widget.PrivateSpacePwdDialog;
import com.alranix.quqioffice.widget.TransferTipPopup;
import com.alranix.quqioffice.widget.category.CategoryPopup;
import com.alranix.quqioffice.widget.popup3.CreatePopupWindow;
import com.alranix.quqioffice.widget.popup3.OnItemClickListener;
import com.alranix.quqioffice.widget.inputdialog.InputCallback;
import com.alranix.quqioffice.widget.inputdialog.InputDialog;
import com.alranix.quqioffice.widget.popMenu.OnMenuItemClickListener;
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

import app.callback.DialogCallback;
import app.util.DensityUtils;
import app.util2.LogUtils;
import app.util2.NumberUtils;
import app.util2.StatusBarUtils;
import file.type.FileTypePredicates;
import app.dialog.CommonDialog;
import app.filepicker.FilePicker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter at the path below. The fragment acts as its own click listener for
 * header icons and as the view side of the presenter created in onPreCreate.
 */
@Route(path = "/app/personalDisk")
public class PersonalDiskFragment extends BaseFragment implements View.OnClickListener, FileListPresenterView {

    /**
     * Folder whose children are listed. It starts at 0, and every presenter call, upload, picker
     * query and search URL reads it.
     */
    public long parentId = 0;
    /**
     * Display name passed into each FileQuery built for the create menu and the media pickers.
     */
    public String dirName = "私人云";
    /**
     * Holds -1 until onPreCreate reads the session list mode. iv_switch toggles it between 0 and
     * 1, showFileListAt sets it to 2, and showFileList re-reads it from SessionManager.
     */
    public int viewMode = -1;
    /**
     * Holds -1 until onPreCreate reads it from SessionManager. updateSortLabel maps 0 to 4 onto a
     * label, and onTypeSortUnavailable forces it to 3.
     */
    public int sortType = -1;
    /**
     * loadTeam fills it only when it is null. onPreInit and onVisibleChanged overwrite it with the
     * personal team, and hasNodeNotifyOn reads it.
     */
    private Team team;
    /**
     * Batch-selection flag. showFileListWithMode derives it from a selected count above zero, and
     * the album select button sets it directly. While it is true, paging is blocked,
     * pull-to-refresh is disabled and clicks toggle checks instead of opening files.
     */
    public boolean isSelecting;

    private FileListAdapter fileAdapter;
    /**
     * Shown when the failed-transfer total is above zero. It also serves as the secondary view of
     * the transfer popup.
     */
    public ImageView transferFailedIcon;
    /**
     * Team id taken from the personal team in onPreInit and sent with every presenter, upload and
     * picker call. It stays 0 until then.
     */
    public long quqiId;
    private BatchOperationTopBar batchTopBar;
    private TextView storageText;
    private TextView titleText;
    private ImageView createEntryIcon;
    private ETextWithIcon sortView;
    private RecyclerView recyclerView;
    private EEmptyView emptyView;
    /**
     * Operations bar built in initView. updateSelection shows it only in batch mode and enables
     * items 0 and 3 for a single selection.
     */
    private FileOperationsBar actionMenu;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Built on the first title tap and reused for later taps.
     */
    private CategoryPopup titlePopup = null;
    /**
     * The most recent transfer tip popup, kept so onPause can dismiss it at once.
     */
    private TransferTipPopup transferPopup;
    /**
     * Created lazily by startShakeListener. onStart and unhiding register it, onStop and hiding
     * unregister it, and it is paused while the password dialog is open.
     */
    private ShakeDetector shakeDetector;
    /**
     * The last password dialog shown. Its isShowing state stops a shake or a private-space tap
     * from stacking a second dialog.
     */
    private PrivateSpacePwdDialog shakeDialog;
    /**
     * Latest private-space state from showPrivateSpace. The shake callback checks its status and
     * shake flag before opening the dialog.
     */
    private PrivateSpaceInfo privateSpaceInfo;
    /**
     * Item-touch helper that turns a drag into range selection. Range bounds go to the presenter
     * as data positions.
     */
    private DragSelectHelper selectHelper;
    /**
     * Grid of 12 spans. The scroll listener reads its last completely visible position to decide
     * when to page.
     */
    private GridLayoutManager layoutManager;

    /**
     * Set by the touch listener on each ACTION_UP. It is true when the finger ended above where it
     * started, and the scroll listener pages only then.
     */
    private boolean swipedUp = false;
    /**
     * Count cached by updateSelection. Action item 3 runs only when it equals 1.
     */
    private int selectedCount = 0;
    private View searchBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private ImageView rightIconOne;
    private ImageView rightIconTwo;

    /**
     * Horizontal padding of 12dp, converted to pixels in onPreInit. showFileList applies it only
     * in list mode 1.
     */
    private int paddingPx = 0;
    /**
     * Created in onPreCreate around this fragment. Every data request and selection change goes
     * through it.
     */
    private FileActionListener presenter;

    /**
     * Re-enables paging 500 ms after a new list is bound. A scroll-idle event that arrives in that
     * window still sees canLoadMore as false and does not request a page.
     */
    private void enableLoadMoreDelayed() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                canLoadMore = true;
            }
        }, 500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_disk_layout;
    }

    /**
     * Finds the views, pushes the header pieces below the status bar, and sets up the grid and the
     * operations bar. Click, touch and adapter listeners are wired later in onPreCreate.
     */
    @Override
    protected void initView() {
        // Light status bar mode comes from a resource boolean here. onVisibleChanged later forces
        // it to true.
        StatusBarUtils.setLightStatusBarMode(getActivity(), getResources().getBoolean(R.bool.windowLightStatusBar));
        collapsingToolbar = rootView.findViewById(R.id.ctl);
        storageText = rootView.findViewById(R.id.tv_storage_msg);
        titleText = rootView.findViewById(R.id.tv_main_title);
        batchTopBar = rootView.findViewById(R.id.bo_top_bar);
        transferFailedIcon = rootView.findViewById(R.id.iv_transfer_failed);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_layout);
        createEntryIcon = rootView.findViewById(R.id.iv_create_entry);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        sortView = rootView.findViewById(R.id.iv_sort);
        appBarLayout = rootView.findViewById(R.id.appbar_layout);
        rightIconOne = rootView.findViewById(R.id.iv_right_icon_one);
        rightIconTwo = rootView.findViewById(R.id.iv_right_icon_two);

        // Push the header views below the status bar
        int statusHeight = StatusBarUtils.getStatusBarHeightLollipop(context);
        EToolbar toolbar = rootView.findViewById(R.id.ct_default_toolbar);
        // The toolbar sits inside the CollapsingToolbarLayout, so its params are cast to that
        // type, and only the top margin grows by the status bar height.
        CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = statusHeight;
        toolbar.setLayoutParams(params);
        CollapsingToolbarLayout.LayoutParams storageParams = (CollapsingToolbarLayout.LayoutParams) storageText.getLayoutParams();
        // Storage text sits 40dp below the status bar and the search bar 30dp below that. For
        // example, at density 2 with a 48px status bar, storage gets 80 + 48 = 128px and the
        // search bar 128 + 60 = 188px.
        storageParams.topMargin = DensityUtils.dpToPx(context, 40.0F) + statusHeight;
        storageText.setLayoutParams(storageParams);
        searchBar = rootView.findViewById(R.id.ll_search_bar);
        CollapsingToolbarLayout.LayoutParams searchBarParams = (CollapsingToolbarLayout.LayoutParams) searchBar.getLayoutParams();
        searchBarParams.topMargin = storageParams.topMargin + DensityUtils.dpToPx(context, 30.0F);
        searchBar.setLayoutParams(searchBarParams);
        // The batch bar is a direct child of the CoordinatorLayout, so it takes CoordinatorLayout
        // params. Casting to the collapsing-toolbar type would throw ClassCastException.
        CoordinatorLayout.LayoutParams batchParams = (CoordinatorLayout.LayoutParams) batchTopBar.getLayoutParams();
        batchParams.topMargin = statusHeight;
        batchTopBar.setLayoutParams(batchParams);

        // With 12 spans, rows of three items (span 4), rows of four items (span 3) and full-width
        // rows (span 12) can share one grid.
        layoutManager = new GridLayoutManager(context, 12);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // fileAdapter is assigned in onPreCreate. The lookup is only consulted during
                // layout, which needs the adapter set there.
                int itemViewType = fileAdapter.getItemViewType(position);
                // Traced by type: 1 gives 4 (three per row), 2 gives 3 (four per row), 122 gives
                // 4, and any other type takes the full 12.
                if (itemViewType != 1) {
                    if (itemViewType == 2) {
                        return 3;
                    }
                    if (itemViewType != 122) {
                        return 12;
                    }
                }
                return 4;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        FileOperationsBar bar = FileOperationsBar.create();
        bar.bindPage(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int item) {
                // Each item acts on the presenter's current selection. Item 2 asks for
                // confirmation first, item 3 needs exactly one selected file, and items 4 and 5
                // open a target folder picker.
                switch (item) {
                    case 2:
                        // The dialog defers the action. Confirm runs item 2 on the selection, and
                        // cancel ends the selection in the same way as a back press while the
                        // batch bar shows.
                        CommonDialog.CommonDialogBuilder b = new CommonDialog.CommonDialogBuilder(context);
                        b.setTitle("删除");
                        b.setMessage("确认删除此文件么?");
                        b.setListener(new DialogCallback() {
                            @Override
                            public void onCancel(boolean isNegativeButtonClick) {
                                presenter.onSelectAllChanged(true);
                            }

                            @Override
                            public void onConfirm() {
                                presenter.runActionOnSelected(item);
                            }
                        });
                        b.create();
                        break;
                    case 3:
                        // With zero or several files selected, the selection is dropped and
                        // nothing runs. updateSelection also disables this item in that case.
                        if (selectedCount != 1) {
                            presenter.onSelectAllChanged(true);
                            return;
                        }
                        presenter.runActionOnSelected(item);
                        break;
                    case 4:
                    case 5:
                        if (item == 5) {
                            MobclickAgent.onEvent(context, "myCloud_actionSheet_copyTo");
                        }
                        // Item 5 is copy and item 4 is move. The presenter later calls
                        // setEntryHeader with the same flag.
                        presenter.pickTargetForSelected(item == 5);
                        break;
                    // Every other item, including 6 (which is also logged), runs directly on the
                    // selection.
                    default:
                        if (item == 6) {
                            MobclickAgent.onEvent(context, "myCloud_actionSheet_collect");
                        }
                        presenter.runActionOnSelected(item);
                        break;
                }
            }
        });
        bar.bindFragment(this);
        actionMenu = bar;
    }

    /**
     * Opens the inner web page with a search URL scoped to the current folder. For parentId 0 the
     * query is "?node_id=0&type=1".
     */
    public void openSearch() {
        MobclickAgent.onEvent(context,"myCloud_searchFiles_click");
        ARouter.getInstance().build("/app/innerWebPage")
                .withInt("fileMode", 1)
                .withString("WEB_PAGE_URL", WebPageUrls.searchFilePage + "?node_id=" + parentId + "&type=1")
                .navigation();
    }

    public void loadTeam() {
        // Fetches only when no team is held yet. onPreInit and onVisibleChanged replace it with the
        // personal team.
        if (team == null) {
            team = SessionManager.getInstance().getTeamById(quqiId);
        }
    }

    /**
     * Passed to the adapter with each bound list. It is false while no team is held.
     */
    public boolean hasNodeNotifyOn() {
        return team != null && team.isNodeNotifyOpen;
    }

    public void updateTopOffset() {
        // In mode 2 the empty view is shifted up by 70dp converted to pixels. Every other mode
        // uses no offset.
        emptyView.setTopOffset(DensityUtils.dpToPx(context, viewMode == 2 ? -70.0F : 0.0F));
    }

    /**
     * Create menu anchored to the window's decor view. Its picker options carry the current team,
     * folder and name, so uploads started from it land here.
     */
    public void showCreateMenu() {
        CreatePopupWindow.Builder builder = new CreatePopupWindow.Builder(context);
        builder.setPickerOptions(new FileQuery(quqiId, parentId, dirName, true));
        builder.setItemListener(new OnItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                // Position 0 opens the document dialog, and any other position opens the folder
                // dialog.
                showCreateDialog(position == 0);
            }
        });
        builder.show(getActivity().getWindow().getDecorView());
    }

    /**
     * Uploads the URI held in LaunchState into the current folder. The copy to a temp file reports
     * its path through the listener, and an empty path means the copy failed. onActivityResult
     * calls this for request 970 with RESULT_OK.
     */
    public void uploadLocalFile() {
        Uri uri = LaunchState.getInstance().sharedUri;
        if (uri != null) {
            FileUtils.copyUriToTempFile(context, uri, new OnMessageListener() {
                @Override
                public void onMessage(String message) {
                    if (TextUtils.isEmpty(message)) {
                        showToast("打开错误, 请检查是否有SD卡读写权限");
                        return;
                    }
                    LogUtils.loge("nimbo", "onActivityResult: path:" + message);
                    UploadInfo info = new UploadInfoBuilder()
                            .setPath(message)
                            .setQuqiId(quqiId + "").setTreeId("1").setParentId(parentId + "")
                            .build();
                    UploadBuilder.upload((AppCompatActivity) getActivity(), info, new AddQueueListener() {
                        @Override
                        public void onCancel(String msg) {
                            showToast(msg);
                        }

                        @Override
                        public void onComplete() {
                            // One file was queued, so the toast count is 1 with toastAtTop false.
                            showTransferToast(false, 1);
                        }
                    });
                }
            });
        } else {
            showToast("打开错误, 请检查是否有SD卡读写权限");
        }
    }

    /**
     * Shows the highlight guide while the preference asks for it. The work is posted to the title
     * view's queue, and the guide is marked shown only after the tab's FragmentManager is found.
     * If the activity or manager is missing, a later call from onPreCreate or onVisibleChanged
     * tries again.
     */
    public void showGuideIfNeeded() {
        if (AppPreferences.getInstance().isPersonalDiskGuideNeeded()) {
            titleText.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) { return; }
                    MainActivity activity = (MainActivity) getActivity();
                    // Tab 2's FragmentManager hosts the guide container. It can be null, so the
                    // guide is then skipped without marking it shown.
                    FragmentManager fm = activity.getFragmentManagerForTab(2);
                    if (fm == null) { return; }
                    AppPreferences.getInstance().markPersonalDiskGuideShown();
                    FragmentTransaction ft = fm.beginTransaction();
                    HighlightGuideFragment fragment = HighlightGuideFragment.newInstance(R.layout.guide_page_of_personal_disk);
                    fragment.setTargets(titleText, sortView);
                    ft.replace(R.id.fl_guide_content, fragment);
                    // commitAllowingStateLoss lets the guide commit even after the activity has
                    // saved its state, where a plain commit would throw.
                    ft.commitAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Pauses shake detection while the password dialog is open so a shake cannot trigger it again.
     * Cancel resumes detection, and confirm has no handling here.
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
            public void onCancel(boolean isNegativeButtonClick) {
                if (shakeDetector != null) {
                    shakeDetector.setPaused(false);
                }
            }
        });
        builder.setParentView((ViewGroup) getActivity().getWindow().getDecorView());
        shakeDialog = builder.build();
        shakeDialog.show();
    }

    /**
     * On a choice, the sort type is read back from SessionManager rather than from the callback.
     * Paging restarts at page 0 and the list reloads. The label only updates the button text, and
     * an empty label leaves it as it was.
     */
    public void showSortDialog() {
        SortWindow.SortWindowBuilder builder = new SortWindow.SortWindowBuilder(context);
        builder.setListener(new SortListener() {
            @Override
            public void onSortSelected(String label) {
                sortType = SessionManager.getInstance().getSortType();
                pageIndex = 0;
                presenter.reloadList(quqiId, parentId, viewMode, sortType);
                if (sortView != null && !TextUtils.isEmpty(label)) {
                    sortView.setText(label);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        SortWindow sortWindow = builder.build();
        sortWindow.showAnchored(getActivity().getWindow().getDecorView());
    }

    /**
     * Creates the detector once and registers it on every call. onStart (when visible) and
     * onHiddenChanged(false) call this, and onStop and hiding unregister it.
     */
    public void startShakeListener() {
        if (shakeDetector == null) {
            shakeDetector = new ShakeDetector(context, new ShakeCallback() {
                @Override
                public void onShake() {
                    // A shake is ignored while the dialog is showing. It opens the dialog only
                    // when private space status is 1 and its shake flag is set.
                    if (shakeDialog != null && shakeDialog.isShowing()) {
                        return;
                    }
                    if (privateSpaceInfo != null && privateSpaceInfo.status == 1 && NumberUtils.isFlagSet(privateSpaceInfo.onOffShake)) {
                        VoiceUtils.playVoice(context, R.raw.shake_audio);
                        showShakeDialog();
                    }
                }
            });
        }
        shakeDetector.register();
    }

    /**
     * Toggles between mode 2 and the folder listing. It clears the selection, shows loading,
     * resets to page 0 and saves the opposite list mode (1 when leaving mode 2, otherwise 2).
     * viewMode itself only changes when showFileList or showFileListAt arrives.
     */
    public void reloadAlbum() {
        presenter.onSelectAllChanged(true);
        showLoading("加载中...");
        pageIndex = 0;
        presenter.saveListMode(quqiId, parentId, viewMode == 2 ? 1 : 2);
        if (viewMode == 2) {
            presenter.loadFolderPage(quqiId, parentId, SessionManager.getInstance().getListMode(), sortType, pageIndex);
        } else {
            presenter.loadAlbumPage(quqiId, parentId, pageIndex);
        }
    }

    /**
     * Zero-based page of the current listing. Scrolling increments it, showMessage rolls back one
     * page on failure, and every reload resets it to 0.
     */
    private int pageIndex = 0;
    /**
     * Gate for scroll paging. It is cleared before each page or refresh request and set again by
     * setLoading or 500 ms after a list is bound.
     */
    private boolean canLoadMore = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.loge("nimbo", "onActivityResult: requestCode = " + requestCode + " -- resultCode = " + resultCode);
        // Request 218 comes from onShareChanged's folder list and refreshes the node it returns.
        // 970 uploads the shared URI, 1111 is the file picker, and 1 and 2 come from
        // setEntryHeader.
        if (requestCode == 218) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    presenter.refreshNodeStatus(quqiId, "" + bundle.getLong("NODE_ID"));
                }
            }
            return;
        } else if (requestCode == 970) {
            if (resultCode == Activity.RESULT_OK) { uploadLocalFile(); }
            return;
        } else if (requestCode == 1111) {
            if (data == null) { return; }
            List<BKFile> resultFiles = FilePicker.getResultFiles(context, data);
            long selectedQuQiId = FilePicker.getSelectedQuQiId(context, data);
            long selectedDirId = FilePicker.getSelectedDirId(context, data);
            // Uploads only when the picker returned a positive team id, a non-negative folder id
            // and at least one file. Otherwise the result is dropped.
            if (selectedQuQiId > 0 && selectedDirId >= 0 && resultFiles.size() > 0) {
                MobclickAgent.onEvent(context, "myCloud_uploadBtn_click");
                RequestController.INSTANCE.setCopyNode(selectedQuQiId, selectedDirId, null);
                uploadPickedFiles(resultFiles, selectedQuQiId, selectedDirId);
            }
            return;
        } else if (requestCode != 1 && requestCode != 2) {
            return;
        }
        // Directory picker results: 2 moves the selection, both end the selection mode
        if (requestCode == 2) {
            PraiseDialog.PraiseBuilder builder = PraiseDialog.PraiseBuilder.obtain(getActivity());
            builder.setSource(3);
            builder.showIfDue();
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    presenter.markSelectedMoved(quqiId, parentId, bundle.getLong("QUQI_ID"), bundle.getLong("NODE_ID"));
                }
            }
        }
        PraiseDialog.PraiseBuilder builder = PraiseDialog.PraiseBuilder.obtain(getActivity());
        builder.setSource(2);
        builder.showIfDue();
        presenter.onSelectAllChanged(true);
    }

    /**
     * Builds one UploadInfo per picked file for the target team and folder, skipping any the
     * builder returns as null. The toast count is taken from the list before it is cleared in
     * onComplete.
     */
    public void uploadPickedFiles(List<BKFile> resultFiles, long targetQuqiId, long targetParentId) {
        List<UploadInfo> uploads = new ArrayList<>();
        for (int i = 0; i < resultFiles.size(); i++) {
            BKFile bkFile = resultFiles.get(i);
            UploadInfo info = new UploadInfoBuilder()
                    .setPath(bkFile.getPath())
                    .setQuqiId(targetQuqiId + "").setTreeId("1").setMimeType(bkFile.getMimeType()).setParentId(targetParentId + "")
                    .build();
            if (info != null) { uploads.add(info); }
        }
        UploadBuilder.batchUpload((AppCompatActivity) getActivity(), uploads, new AddQueueListener() {
            @Override
            public void onCancel(String msg) {
                showToast(msg);
            }

            @Override
            public void onComplete() {
                showTransferToast(false, uploads.size());
                uploads.clear();
            }
        });
    }

    public void refreshTransferFailedBadge() {
        if (transferFailedIcon == null) { return; }
        // INVISIBLE rather than GONE keeps the icon's space, so the header does not shift when the
        // badge toggles.
        transferFailedIcon.setVisibility(AppPreferences.getInstance().getTransferFailedTotal() > 0 ?
                View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_switch:
                MobclickAgent.onEvent(context,"myCloud__switchViews_click");
                // Toggles 0 and 1. Any other value, such as 2 or -1, becomes 0. The new mode is
                // saved, the selection is cleared, and the item type is applied without reloading.
                viewMode = viewMode == 0 ? 1 : 0;
                presenter.saveOnOffSetting(1, viewMode);
                presenter.onSelectAllChanged(true);
                presenter.applyItemType(viewMode);
                break;
            case R.id.iv_album:
            case R.id.iv_album_back:
                reloadAlbum();
                break;
            case R.id.iv_right_icon_one:
                ARouter.getInstance().build("/app/personTeamSettings")
                        .withLong("QUQI_ID", quqiId)
                        .navigation();
                break;
            case R.id.iv_right_icon_two:
                ((MainActivity) getActivity()).openTransferPage();
                break;
            case R.id.es_search:
                openSearch();
                break;
            case R.id.tv_main_title:
                if (titlePopup == null) {
                    CategoryPopup.Builder b = new CategoryPopup.Builder(context);
                    b.setWhiteArrow(false);
                    b.setLabel(titleText);
                    titlePopup = b.build();
                }
                // Height passed to the popup is the root view height plus the bottom bar height,
                // with the collapsing toolbar and storage text passed along.
                titlePopup.showAnchored(rootView.getHeight() + getResources().getDimensionPixelSize(R.dimen.bottom_bar_height),
                        collapsingToolbar, storageText);
                break;
            case R.id.tv_album_select:
                // Enters selection with the current count. The adapter switches to batch mode and
                // pull-to-refresh is turned off for as long as it lasts.
                isSelecting = true;
                updateSelection(selectedCount, false);
                fileAdapter.setBatchMode(isSelecting);
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(!isSelecting);
                }
                break;
            case R.id.iv_create_entry:
                showCreateMenu();
                break;
            case R.id.iv_sort:
                showSortDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onPreCreate. Unregistering with the view stops events
        // reaching views that no longer exist.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shake detection follows visibility: it is unregistered when hidden and registered again
        // when shown.
        if (hidden) {
            if (shakeDetector != null) {
                shakeDetector.unregister();
            }
        } else {
            startShakeListener();
        }
    }

    /**
     * Delivered on the main thread. Each code casts result.data to a fixed type, so a payload of
     * another type throws ClassCastException. Codes not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodedResult result) {
        if (result == null) {
            return;
        }
        switch (result.code) {
            // A batch of operations is inserted into the current folder with flag true. Code 202
            // inserts a single operation with flag false.
            case 200:
                FileOperation[] arr = (FileOperation[]) result.data;
                if (arr != null && arr.length > 0) {
                    presenter.insertFromOperations(quqiId, parentId, viewMode, true, arr);
                }
                break;
            // A null response shows the delete failure text. A non-zero err shows the server
            // message, or the same text when that is unavailable.
            case 501:
                hideLoading();
                FileOperateRes res = (FileOperateRes) result.data;
                if (res == null) {
                    showToastRes(R.string.delete_file_failed); return; }
                if (res.err != 0) {
                    showToastWithFallback(res.msg, getString(R.string.delete_file_failed)); return; }
                hideLoading();
                break;
            // Codes 203 and 204 carry an array of operations, while 205 and 206 carry one
            // operation, which is wrapped in an array so the same update path is used.
            case 203:
            case 204:
                FileOperation[] fileOperation = (FileOperation[])result.data;
                if (fileOperation!=null&&fileOperation.length>0){
                    presenter.updateFromOperations(quqiId, parentId, fileOperation);
                }
                break;
            case 205:
            case 206:
                FileOperation operation = (FileOperation) result.data;
                if (operation != null) {
                    presenter.updateFromOperations(quqiId, parentId, new FileOperation[]{operation});
                }
                break;
            case 202:
                FileOperation fo = (FileOperation) result.data;
                if (fo != null) {
                    presenter.insertFromOperations(quqiId, parentId, viewMode, false, new FileOperation[]{fo});
                }
                break;
            // Re-reads the failed-transfer total and updates the badge.
            case 220001:
                refreshTransferFailedBadge();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (transferPopup != null) {
            // Dismissed immediately so the popup does not outlive the visible page.
            transferPopup.dismissImmediately();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The failed total may change while the page is away, so the badge is recomputed on each
        // resume.
        refreshTransferFailedBadge();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isHidden()) {
            startShakeListener();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (shakeDetector != null) {
            shakeDetector.unregister();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // In batch mode the first back press only clears the selection. In mode 2 it reloads the
        // folder listing. Both paths return false, and any other case goes to BaseFragment.
        if (batchTopBar.getVisibility() == View.VISIBLE) {
            presenter.onSelectAllChanged(true);
            return false;
        }

        if (viewMode == 2) {
            reloadAlbum();
            return false;
        }
        return super.handleBackPressed();
    }

    /**
     * Computes the list padding and binds the fragment to the personal team. Without one it
     * returns before loading anything. Otherwise it marks that team as current, shows page loading
     * and requests the list, team info and private space.
     */
    @Override
    protected void onPreInit() {
        paddingPx = DensityUtils.dpToPx(context, 12.0F);
        team = SessionManager.getInstance().getPersonalTeam();
        if (team == null) {
            return;
        }
        SessionManager.getInstance().setCurrentTeamId(team.quqiId);
        quqiId = team.quqiId;
        showPageLoading();

        presenter.reloadWithSessionMode(quqiId, parentId, sortType);
        presenter.loadTeamInfo(quqiId);
        presenter.loadPrivateSpaceInfo(quqiId);
    }

    /**
     * Registers for events, reads list and sort modes from the session, then creates the presenter
     * and the empty adapter. The modes are read before any load, so the first reload uses saved
     * settings.
     */
    @Override
    protected void onPreCreate() {
        EventBus.getDefault().register(this);
        loadTeam();

        viewMode = SessionManager.getInstance().getListMode();
        sortType = SessionManager.getInstance().getSortType();
        updateSortLabel();

        presenter = new WeakFileListView(this);
        fileAdapter = new FileListAdapter(context, new ArrayList<>(), true, true, 3);
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemClickListener(new OnRangeChangeListener() {
            @Override
            public void onRangeChanged(int position, int action, boolean isSelecting) {
                // In batch mode a click starts the drag range at that row and toggles its check. A
                // negative data position means the row holds no file data, so it is ignored.
                if (isSelecting) {
                    selectHelper.startSelect(position);
                    int i = fileAdapter.toDataPosition(position);
                    if (i < 0) {
                        return;
                    }
                    presenter.toggleItemChecked(i, viewMode);
                    return;
                }
                // Action 10001 reloads the listing through reloadAlbum.
                if (action == 10001) {
                    reloadAlbum();
                    return;
                }
                FileData data = (FileData) fileAdapter.getData().get(position);
                // 121/122 are the private space entries
                if (data.itemType == 121 || data.itemType == 122) {
                    if (PersonalDiskFragment.this.isSelecting) {
                        return;
                    }
                    if (shakeDialog != null && shakeDialog.isShowing()) {
                        return;
                    }
                    MobclickAgent.onEvent(context,"myCloud__privateSpace_click");
                    showShakeDialog();
                    return;
                }
                int i = fileAdapter.toDataPosition(position);
                if (i < 0) {
                    return;
                }

                // Rows of type 100 and 101 toggle their check on action 10002 and otherwise expand
                // or collapse their group.
                if (data.itemType == 100 || data.itemType == 101) {
                    if (action == 10002) {
                        presenter.toggleItemChecked(i, viewMode);
                    } else {
                        presenter.toggleGroupExpanded(i);
                    }
                    return;
                }

                // With action 10002 or while selecting, a file row toggles its check instead of
                // opening.
                if (action == 10002 || PersonalDiskFragment.this.isSelecting) {
                    presenter.toggleItemChecked(i, viewMode);
                    return;
                }

                // Images, videos and audio open the media preview with the full adapter list.
                // Everything else goes through FileNavigator, marked personal, which receives
                // whether the item is a directory.
                if (data.isImg) {
                    MediaPreviewLauncher launcher = MediaPreviewLauncher.create(getActivity());
                    launcher.setMediaType(MediaType.PICTURE);
                    launcher.openFromList(data.quqiId, data.nodeId, fileAdapter.getData());
                } else if (data.isVideo) {
                    MediaPreviewLauncher launcher = MediaPreviewLauncher.create(getActivity());
                    launcher.setMediaType(MediaType.VIDEO);
                    launcher.openFromList(data.quqiId, data.nodeId, fileAdapter.getData());
                } else if (FileTypePredicates.isAudioType(data.fileType)) {
                    MediaPreviewLauncher launcher = MediaPreviewLauncher.create(getActivity());
                    launcher.setMediaType(MediaType.AUDIO);
                    launcher.openFromList(data.quqiId, data.nodeId, fileAdapter.getData());
                } else {
                    FileNavigator navigator = FileNavigator.from(getActivity());
                    navigator.setListMode(data.isDir());
                    navigator.setQuqiId(data.quqiId);
                    navigator.setNodeId(data.nodeId);
                    navigator.setParentId(data.parentId);
                    navigator.setFileType(data.fileType);
                    navigator.setDirName(data.name);
                    navigator.setPersonal(true);
                    navigator.checkAndOpen();
                }
            }
        });

        fileAdapter.setGroupActionListener(new OnNameCheckedListener() {
            @Override
            public void onNameChecked(String name, boolean isCollapse) {
                // When isCollapse is false, "img" opens the camera and "video" starts recording
                // into this folder. When it is true, "dir" and "wiki" open the create dialogs and
                // "img" and "video" open the file picker filtered to that type.
                if (!isCollapse) {
                    if ("img".equals(name)) {
                        MediaCaptureHelper helper = MediaCaptureHelper.getInstance();
                        helper.setActivity( (AppCompatActivity)getActivity());
                        helper.openCamera();
                    } else if ("video".equals(name)) {
                        MediaCaptureHelper helper = MediaCaptureHelper.getInstance();
                        helper.setActivity( (AppCompatActivity)getActivity());
                        helper.startVideoRecord(quqiId, parentId);
                    }
                    return;
                }
                switch (name) {
                    case "dir":
                        showCreateDialog(false);
                        break;
                    case "wiki":
                        showCreateDialog(true);
                        break;
                    case "img":
                        MediaCaptureHelper helper = MediaCaptureHelper.getInstance();
                        helper.setActivity( (AppCompatActivity)getActivity());
                        helper.pickFile(FileTypes.getTypeImage(),
                                new FileQuery(quqiId, parentId, dirName, true));
                        break;
                    case "video":
                        MediaCaptureHelper helper2 = MediaCaptureHelper.getInstance();
                        helper2.setActivity( (AppCompatActivity)getActivity());
                        helper2.pickFile(FileTypes.getTypeVideo(),
                                new FileQuery(quqiId, parentId, dirName, true));
                        break;
                    default:
                        break;
                }
            }
        });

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
        titleText.setOnClickListener(this);
        createEntryIcon.setOnClickListener(this);
        sortView.setOnClickListener(this);

        // Remembers whether the last gesture scrolled up, to trigger paging
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            float downY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (downY == 0) {
                            downY = event.getY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        swipedUp = downY > event.getY();
                        downY = 0;
                        break;
                }
                return false;
            }
        });

        // The adapter click callback calls startSelect. Dragged ranges then arrive here as adapter
        // positions and are converted to data positions before reaching the presenter.
        selectHelper = new DragSelectHelper();
        recyclerView.addOnItemTouchListener(selectHelper);
        selectHelper.setListener(new DragSelectHelper.DragSelectListener() {
            @Override
            public void onDragSelect(int start, int end, boolean isSelected) {
                LogUtils.logd("onSelectChange: start = " + fileAdapter.toDataPosition(start) +
                        "  -- end = " + fileAdapter.toDataPosition(end) + " -- isSelected = " + isSelected);
                presenter.setRangeChecked(fileAdapter.toDataPosition(start), fileAdapter.toDataPosition(end), isSelected, viewMode);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AnalyticsUtil.logEvent(context, "personal_rootPage_dropdownRefresh");
                // Paging stays off until the refreshed list arrives, so a scroll cannot request
                // page 1 of the old listing while page 0 reloads.
                canLoadMore = false;
                pageIndex = 0;
                presenter.reloadList(quqiId, parentId, viewMode, sortType);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pages only when scrolling stops after an upward swipe, paging is allowed, no
                // selection is active, and the last fully visible row is within the final two.
                // With 40 items, position 38 loads the next page and 37 does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && swipedUp) {
                    if (!canLoadMore || isSelecting) {
                        return;
                    }
                    if (fileAdapter.getItemCount() <= 0 ||
                            layoutManager.findLastCompletelyVisibleItemPosition() < fileAdapter.getItemCount() - 2) {
                        return;
                    }
                    fileAdapter.updateLoadMoreText(getString(R.string.loading));
                    // Cleared before the request so repeated idle events do not send the same page
                    // twice. Mode 2 pages through the album loader, and the other modes through
                    // the folder loader.
                    canLoadMore = false;
                    pageIndex++;
                    if (viewMode == 2) {
                        presenter.loadAlbumPage(quqiId, parentId, pageIndex);
                    } else {
                        presenter.loadFolderPage(quqiId, parentId, viewMode, sortType, pageIndex);
                    }
                }
            }
        });

        emptyView.setButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 2 the empty-view button switches back through reloadAlbum. In other
                // modes it opens the create menu.
                if (viewMode == 2) {
                    reloadAlbum();
                } else {
                    showCreateMenu();
                }
            }
        });

        rightIconOne.setOnClickListener(this);
        rightIconTwo.setOnClickListener(this);
        rootView.findViewById(R.id.iv_switch).setOnClickListener(this);
        rootView.findViewById(R.id.es_search).setOnClickListener(this);

        // Runs at the end of setup, once the title and sort views exist as guide targets.
        showGuideIfNeeded();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Re-enables paging whether or not the load-more footer is being shown.
        canLoadMore = true;
        fileAdapter.setLoadMoreVisible(isLoading);
    }

    @Override
    public void showFolderInfo(String message, boolean loadMore) {

    }

    @Override
    public void showAnnouncementIcon(boolean enabled) {

    }

    @Override
    public void appendFileList(List<FileData> list) {
        // Keeps the current batch state on the new data. The empty view is hidden only when the
        // list has items.
        fileAdapter.setDataWithBatch(list, isSelecting);
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDownloads(final List<DownloadInfo> downloads) {
        MobclickAgent.onEvent(context, "myCloud_actionSheet_donwload");
        presenter.onSelectAllChanged(true);
        if (downloads != null && downloads.size() > 0) {
            DownloadBuilder.batchDownload((AppCompatActivity) getActivity(), downloads, new AddQueueListener() {
                @Override
                public void onCancel(String msg) {
                    showToast(msg);
                }

                @Override
                public void onComplete() {
                    showTransferToast(true, downloads.size());
                    downloads.clear();
                }
            });
        }
    }

    @Override
    public void onTypeSortUnavailable() {
        // Stores fallback values for session settings 4 and 5, moves to sort type 3 (a time label)
        // and reloads from page 0. A single non-cancelable dialog then explains the switch.
        SessionManager.getInstance().saveSetting(4, 0);
        SessionManager.getInstance().saveSetting(5, 3);
        sortType = 3;
        pageIndex = 0;
        updateSortLabel();
        presenter.reloadList(quqiId, parentId, viewMode, 3);
        CommonDialog.CommonDialogBuilder b = new CommonDialog.CommonDialogBuilder(context);
        b.setMessage("当前目录文件过多,无法按类型排序,\n已切换至按时间降序");
        b.setGravity(Gravity.CENTER);
        b.setShowCancel(false);
        b.setCancelable(false);
        b.setListener(new DialogCallback() {
            @Override
            public void onCancel(boolean isNegativeButtonClick) {

            }

            @Override
            public void onConfirm() {

            }
        });
        b.create();
    }

    /**
     * Opens a name dialog whose title and default text depend on isDoc, limited to 50 characters.
     * An empty name shows a toast and leaves the dialog open. Only a non-empty name dismisses it
     * and asks the presenter to create the folder or document here.
     */
    public void showCreateDialog(boolean isDoc) {
        InputDialog.Builder b = new InputDialog.Builder(context);
        b.setTitle(isDoc ? "新建文档" : "新建文件夹");
        b.setHint(isDoc ? "新建Nimbo文档" : "新建文件夹");
        b.setText(isDoc ? "新建Nimbo文档" : "新建文件夹");
        b.setMaxLength(50);
        b.setCallback(new InputCallback() {
            @Override
            public void onConfirm(InputDialog dialog, String inputName) {
                if (TextUtils.isEmpty(inputName)) {
                    showToast(isDoc ? "文档名不能为空!" : "文件夹名不能为空!");
                    return;
                }
                dialog.dismiss();
                presenter.createFolderOrDoc(quqiId, parentId, inputName, isDoc, viewMode, sortType);
            }

            @Override
            public void onCancel() {
            }
        });
        b.show();
    }

    @Override
    public void onVisibleChanged(boolean isInitPage) {
        // Refreshes the personal team and re-reads session modes. A changed sort type reloads
        // everything from page 0. A changed list mode outside mode 2 only reapplies the item type,
        // and in mode 2 the change is ignored. The private space refresh is skipped while
        // selecting or in mode 2.
        super.onVisibleChanged(isInitPage);
        StatusBarUtils.setLightStatusBarMode(getActivity(), true);
        showGuideIfNeeded();

        team = SessionManager.getInstance().getPersonalTeam();
        if (team != null) {
            SessionManager.getInstance().setCurrentTeamId(team.quqiId);
            presenter.loadTeamInfo(team.quqiId);
        }
        fileAdapter.refreshSettings();
        int newViewMode = SessionManager.getInstance().getListMode();
        int newSortType = SessionManager.getInstance().getSortType();
        if (sortType != newSortType) {
            sortType = newSortType;
            viewMode = newViewMode;
            pageIndex = 0;
            presenter.reloadList(quqiId, parentId, newViewMode, newSortType);
        } else if (viewMode != newViewMode && viewMode != 2) {
            viewMode = newViewMode;
            presenter.applyItemType(newViewMode);
        }

        if (!isSelecting && viewMode != 2) {
            presenter.loadPrivateSpaceInfo(quqiId);
        }

        updateSortLabel();
        // The after-purchase praise prompt is offered only on visibility changes that are not the
        // initial page.
        if (!isInitPage) {
            PraiseDialog.PraiseBuilder builder = PraiseDialog.PraiseBuilder.obtain(getActivity());
            builder.showAfterPurchase();
        }
    }

    public void updateSortLabel() {
        // 0 and 1 show the name label, 2 and 3 the time label, and 4 the type label. Other values,
        // such as the initial -1, leave the text unchanged.
        switch (sortType) {
            case 0:
            case 1:
                sortView.setText("按名称");
                break;
            case 2:
            case 3:
                sortView.setText("按时间");
                break;
            case 4:
                sortView.setText("按类型");
                break;
            default:
                break;
        }
    }

    public void showTransferToast(boolean toastAtTop, int count) {
        // Skipped once the activity is gone or finishing, since showing a popup on a dead window
        // would fail.
        if (getActivity() == null ||
                getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        TransferTipPopup.TransferTipPopupBuilder builder = new TransferTipPopup.TransferTipPopupBuilder(context);
        // The count fills the string resource, and toastAtTop becomes the arrow direction. The
        // popup is anchored to the new-transfer icon.
        builder.setMessage(getString(R.string.has_added_to_transfer_list, count));
        builder.setArrowDown(toastAtTop);
        builder.setUseSoftBounce(true);
        builder.setSecondaryView(transferFailedIcon);
        builder.setAnchorView(rootView.findViewById(R.id.iv_transfer_new));
        transferPopup = builder.show(getActivity().getWindow().getDecorView());
    }

    @Override
    public void showRenameDialog(String title) {
        InputDialog.Builder b = new InputDialog.Builder(context);
        b.setTitle("重命名");
        b.setText(title);
        b.setHint(title);
        b.setSelectAllOnFocus(true);
        b.setMaxLength(50);
        b.setCallback(new InputCallback() {
            @Override
            public void onConfirm(InputDialog dialog, String inputName) {
                if (TextUtils.isEmpty(inputName)) {
                    showToast("文件名不能为空!"); return; }
                dialog.dismiss();
                presenter.renameSelected(inputName);
            }

            @Override
            public void onCancel() {
                presenter.onSelectAllChanged(true);
            }
        });
        b.show();
    }

    public void updateSelection(int selectedCount, boolean isAllSelected) {
        this.selectedCount = selectedCount;
        // In batch mode the create entry hides and the top bar shows the count. The right button
        // offers select-none once everything is selected. Outside batch mode the create entry
        // returns except in mode 2.
        if (isSelecting) {
            createEntryIcon.setVisibility(View.GONE);
            batchTopBar.show();
            batchTopBar.setCenterText(getString(R.string.title_selectd_files, selectedCount));
            batchTopBar.setRightText(isAllSelected ? R.string.select_none : R.string.select_all);
            actionMenu.setVisible(true);
            // Menu items 0 and 3 are enabled only when exactly one file is selected. This matches
            // the single-selection check for item 3 in initView.
            actionMenu.setItemsEnabled(selectedCount == 1, 0, 3);
        } else {
            if (viewMode != 2) {
                createEntryIcon.setVisibility(View.VISIBLE);
            }
            batchTopBar.hide();
            actionMenu.setVisible(false);
        }
        ((MainActivity) getActivity()).setBottomBarVisible(viewMode != 2 && !isSelecting);
    }

    @Override
    public void showFileList(List<FileData> list) {
        LogUtils.logd("getListSuccess: isCollapse = ");
        if (viewMode == 2) {
            pageIndex = 0;
            collapsingToolbar.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.VISIBLE);
            recyclerView.scrollToPosition(0);
            createEntryIcon.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).setBottomBarVisible(!isSelecting);
        }
        viewMode = SessionManager.getInstance().getListMode();
        sortView.setEnabled(true);
        // Only mode 1 gets the 12dp horizontal padding computed in onPreInit. Every other mode has
        // none.
        if (viewMode == 1) {
            recyclerView.setPaddingRelative(paddingPx, 0, paddingPx, 0);
        } else {
            recyclerView.setPaddingRelative(0, 0, 0, 0);
        }
        hidePageLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // A null list is treated as empty, which shows the default empty message and hides the
        // error line.
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            updateTopOffset();
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setErrMsgVisible(false);
            emptyView.setMsg(R.string.default_empty_msg);
        }
        // Paging reopens 500 ms after the data is bound.
        enableLoadMoreDelayed();
        fileAdapter.setData(list, viewMode, hasNodeNotifyOn());
    }

    @Override
    public void showMessage(String message) {
        // A failed page request rolls the index back so the next swipe retries that page. For
        // example, 3 becomes 2, while 0 stays 0. setLoading(true) then re-enables paging and shows
        // the footer.
        if (pageIndex > 0) {
            pageIndex--;
        }
        hidePageLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        showToast(message);
        setLoading(true);
    }

    @Override
    public void showFileListAt(List<FileData> list, int outOfDateTotal) {
        LogUtils.logd("getAlbumDataSuccess: isCollapse = ");
        if (viewMode != 2) {
            pageIndex = 0;
            viewMode = 2;
            collapsingToolbar.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
            recyclerView.scrollToPosition(0);
            createEntryIcon.setVisibility(View.GONE);
            sortView.setEnabled(false);
            ((MainActivity) getActivity()).setBottomBarVisible(false);
        }

        hidePageLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            updateTopOffset();
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setMsg("此文件夹内没有图片和视频");
            emptyView.setButton("切换模式");
            if (outOfDateTotal > 0) {
                emptyView.setErrMsg(getString(R.string.empty_error_msg, outOfDateTotal));
                emptyView.setErrMsgVisible(true);
            }
        }
        enableLoadMoreDelayed();
        fileAdapter.setData(list, viewMode, hasNodeNotifyOn());
    }

    @Override
    public void showFileListWithMode(List<FileData> list, int selectedCount, boolean isAllSelected) {
        // Selection state follows the presenter's count: any count above zero enters batch mode,
        // and zero leaves it. Pull-to-refresh is enabled to match.
        isSelecting = selectedCount > 0;
        updateSelection(selectedCount, isAllSelected);
        fileAdapter.setDataWithBatch(list, isSelecting);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(!isSelecting);
        }
    }

    @Override
    public void showSharePopup(FileData file) {
        // Shares the given file. Any choice in the popup ends the selection.
        if (file == null) { return; }
        MobclickAgent.onEvent(context,"myCloud_actionSheet_share");
        ShareInfo shareInfo = new ShareInfo(file.quqiId, file.nodeId,
                file.fileType, file.getName(), file.getExt());
        SharePopup.Builder builder = new SharePopup.Builder(getActivity());
        builder.setShareInfo(shareInfo);
        builder.setListener(new OnMenuItemClickListener() {
            @Override
            public void onItemClick(int clickedPosition) {
                presenter.onSelectAllChanged(true);
            }
        });
        builder.show(getActivity().getWindow().getDecorView());
    }

    @Override
    public void openTargetPicker(boolean isCopy, String nodeIds) {
        CloudDirectoryPickerNavigator navigator = CloudDirectoryPickerNavigator.create();
        CloudDirectoryPickerConfig config = CloudDirectoryPickerConfig.create(isCopy ? 1 : 2);
        config.setSourceQuqiId(quqiId);
        config.setSourceNodeIds(nodeIds);
        config.setQuqiId(quqiId);
        navigator.withConfig(config);
        navigator.navigateForResult(getActivity(), !isCopy ? 2 : 1);
    }

    @Override
    public void openCreatedNode(long quqiId, long treeId, long nodeId, String dirName, boolean canEdit) {
        if (canEdit) {
            ARouter.getInstance().build("/app/innerWebPage")
                    .withString("WEB_PAGE_URL",
                            WebPageUrls.docPreviewPage + "?quqi_id=" + quqiId + "&tree_id=" + treeId +
                                    "&node_id=" + nodeId + "&node_name=" + Uri.encode(dirName) + "&is_open_edit=1&is_personal=true")
                    .withString("FILE_TYPE", "t-quqi")
                    .navigation();
        } else {
            ARouter.getInstance().build("/app/superFileListActivity")
                    .withLong("QUQI_ID", quqiId)
                    .withLong("NODE_ID", nodeId)
                    .withString("DIR_NAME", dirName)
                    .withBoolean("DIR_IS_COLLECT", false)
                    .navigation(getActivity(), 218);
        }
    }

    @Override
    public void showTeam(TeamInfo team) {
        if (team == null) { return;}
        if (storageText != null) {
            // Shows used and maximum storage, each formatted as a size, separated by " / ".
            storageText.setText(FileUtils.formatSize(team.storageSize) + " / " +
                    FileUtils.formatSize(team.maxStorage));
        }
    }

    @Override
    public void showPrivateSpace(PrivateSpaceInfo privateSpaceInfo) {
        if (privateSpaceInfo == null) {
            return;
        }

        this.privateSpaceInfo = privateSpaceInfo;
        // The flat header is used when private space status is 1 and shake is off. The shake
        // callback requires the flag to be set, so the two paths do not overlap. The header shows
        // used and maximum size.
        boolean isFlat = privateSpaceInfo.status == 1 && !NumberUtils.isFlagSet(privateSpaceInfo.onOffShake);
        fileAdapter.setEntryHeader(isFlat, FileUtils.formatSize(privateSpaceInfo.usedSize) + "/" +
                FileUtils.formatSize(privateSpaceInfo.maxSize));

        updateTopOffset();
    }
}
