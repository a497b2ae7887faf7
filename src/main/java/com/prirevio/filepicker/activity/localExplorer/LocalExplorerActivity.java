/*
 * Hosts a local file browser that stacks folder fragments in one container, starting from a root
 * view with category tabs; back presses pop that stack until only the root remains. Sort choices
 * are saved in SelectCache and announced with a 1005 event. Storage figures (1002) and the chosen
 * upload location (1004) arrive as PickResult events on the main thread. Selection changes come in
 * through updateSelection, which drives the upload button text and the toolbar's select-all label.
 * The upload button checks the count and the location, then returns the selection as the activity
 * result.
 */
package com.prirevio.filepicker.activity.localExplorer;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prirevio.filepicker.activity.base.BaseActivity;
import com.prirevio.filepicker.bean.BKFile;
import com.prirevio.filepicker.bean.FileQuery;
import com.prirevio.library.widget.CrumbView;
import com.prirevio.library.widget.ETabView;
import com.prirevio.library.widget.ToastUtils;

import app.filepicker.DrawableIds;
import app.filepicker.FilePicker;
import app.filepicker.IdRes;
import app.filepicker.LayoutIds;
import app.filepicker.StringRes2;
import app.filepicker.result.PickResult;
import app.filepicker.util.FormatUtils;
import app.filepicker.util.SelectCache;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 本地文件选择主页面
 */
public class LocalExplorerActivity extends BaseActivity implements View.OnClickListener {

    private TextView selectLocationView;
    private LinearLayout categoryLayout;
    private ETabView downloadTab;
    private ETabView wxTab;
    private ETabView qqTab;
    private CrumbView crumbView;

    private FragmentManager fragmentManager;

    /**
     * Direction is remembered per sort key, so switching back to a key restores the direction it
     * had last.
     */
    private boolean nameAscending = true;
    private boolean timeAscending = true;
    private TextView sortByNameText;
    private TextView sortByTimeText;
    private ImageView sortByNameIcon;
    private ImageView sortByTimeIcon;
    private TextView uploadView;
    private ProgressBar storageProgress;
    private TextView availableStorageView;
    private ImageView previousNodeTag;
    /**
     * Parent id recorded from a location event; -1 means none is recorded and keeps the
     * previous-node tag hidden.
     */
    private long tagNodeId = -1;

    @Override
    protected int getLayoutId() {
        return LayoutIds.local_explorer_activity_layout;
    }

    @Override
    protected void initEvents() {

        // Registration comes before the 1001 request is posted, so any answer posted afterwards
        // reaches onMessageEvent. The request carries the configured size value and the video
        // flag.
        EventBus.getDefault().register(context);
        EventBus.getDefault().post(new PickResult(1001,
                new FileQuery(config.minFileSize, config.allowVideo)));
        downloadTab.setOnClickListener(this);
        wxTab.setOnClickListener(this);
        qqTab.setOnClickListener(this);
        selectLocationView.setOnClickListener(this);
        uploadView.setOnClickListener(this);
        findViewById(IdRes.ll_sort_by_time).setOnClickListener(this);
        findViewById(IdRes.ll_sort_by_name).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Opens the root as the first back-stack entry, with category tabs; onBackPressed treats
        // this entry as the bottom of the stack.
        openFolder("根目录", "", 5, true);
        // Restores the sort UI from the cached type: 0 and 1 are name ascending and descending, 2
        // and 3 are modified time ascending and descending. Any other value falls through to the
        // time-descending default.
        int sortType = SelectCache.getInstance(this).getSortType();
        switch (sortType) {
            case 2: //修改时间正序
                sortByTimeText.setSelected(true);
                sortByTimeIcon.setSelected(true);
                sortByTimeIcon.setImageResource(DrawableIds.ic_sort_up_arrow_selector);
                timeAscending = true;
                break;
            case 3: //修改时间倒序
            default:
                sortByTimeText.setSelected(true);
                sortByTimeIcon.setSelected(true);
                sortByTimeIcon.setImageResource(DrawableIds.ic_sort_down_arrow_selector);
                timeAscending = false;
                break;
            case 1://文件名倒序
                sortByNameText.setSelected(true);
                sortByNameIcon.setSelected(true);
                sortByNameIcon.setImageResource(DrawableIds.ic_sort_down_arrow_selector);
                nameAscending = false;
                break;
            case 0://文件名正序
                sortByNameText.setSelected(true);
                sortByNameIcon.setSelected(true);
                sortByNameIcon.setImageResource(DrawableIds.ic_sort_up_arrow_selector);
                nameAscending = true;
                break;
        }
    }

    @Override
    protected void initView() {
        toolbar.setTitle("根目录");
        toolbar.setRightTitle("全选");
        categoryLayout = findViewById(IdRes.ll_category);
        downloadTab = findViewById(IdRes.etab_down);
        wxTab = findViewById(IdRes.etab_wx);
        qqTab = findViewById(IdRes.etab_qq);
        crumbView = findViewById(IdRes.cv_crumb_view);
        crumbView.setActivity(this);
        // The crumb trail starts hidden; setCategoryMode shows it in place of the category row.
        crumbView.setVisibility(View.GONE);
        storageProgress = findViewById(IdRes.pb_available_storage);
        availableStorageView = findViewById(IdRes.tv_available_storage);
        selectLocationView = findViewById(IdRes.tv_select_location);
        uploadView = findViewById(IdRes.tv_upload);
        previousNodeTag = findViewById(IdRes.iv_previous_node_tag);
        sortByNameIcon = findViewById(IdRes.iv_sort_by_name);
        sortByTimeIcon = findViewById(IdRes.iv_sort_by_time);
        sortByNameText = findViewById(IdRes.tv_sort_by_name);
        sortByTimeText = findViewById(IdRes.tv_sort_by_time);

        fragmentManager = getSupportFragmentManager();

        // A preset start path labels the location picker; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(config.startPath)) selectLocationView.setText(config.startPath);
    }

    /**
     * Each folder replaces the content fragment and is pushed on the back stack, so back returns
     * to the previous folder. folderType and needCategory are passed to the fragment unchanged.
     */
    private void openFolder(String title, String folderUri, int folderType, boolean needCategory) {
        FragmentTransaction folderTransaction = fragmentManager.beginTransaction();
        folderTransaction.setBreadCrumbTitle(title);
        folderTransaction.replace(IdRes.fl_content, LocalExplorerFragment.newInstance(title, folderUri, folderType, needCategory, config.emptyTip));
        folderTransaction.addToBackStack(null);
        folderTransaction.commit();
    }

    public void setCategoryMode(boolean categoryMode) {
        if (categoryMode) {
            categoryLayout.setVisibility(View.VISIBLE);
            crumbView.setVisibility(View.GONE);
        } else {
            crumbView.setVisibility(View.VISIBLE);
            categoryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // With one entry left, only the root folder is showing; popping it would leave the
        // container empty, so the activity finishes instead.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == IdRes.etab_down) {
            // The three category tabs open folder types 0, 1 and 2 with no category row and an
            // empty folder path.
            openFolder("下载", "", 0, false);
        } else if (id == IdRes.etab_wx) {
            openFolder("来自微信", "", 1, false);
        } else if (id == IdRes.etab_qq) {
            openFolder("来自QQ", "", 2, false);
        } else if (id == IdRes.tv_select_location) {
            // Requests a location choice with a 1003 event; the chosen location comes back as a
            // 1004 event in onMessageEvent.
            EventBus.getDefault().post(new PickResult(1003,
                    new FileQuery(config.minFileSize, config.maxFileSize)));
        } else if (id == IdRes.tv_upload) {
            // The selection is stored in the config before the checks, so it is set even when a
            // check fails.
            config.selectedFiles = selectedFiles;
            if (config.selectedFiles == null || config.selectedFiles.size() < 1) {
                ToastUtils.showToast(context, "请选择要上传的文件");
                return;
            }
            if (config.selectedFiles.size() > config.maxCount) {
                ToastUtils.showToast(context, "待上传文件太多了，请休息一下再上传吧！");
                return;
            }
            // minFileSize and maxFileSize hold the chosen location's id and parent id, set by the
            // 1004 handler. An id of 0 or less, or a negative parent id, means no location has
            // been picked yet.
            if (config.minFileSize <= 0 || config.maxFileSize < 0) {
                ToastUtils.showToast(context, "请选择上传位置");
                return;
            }
            // The result carries the location ids and the selected files; finishing right after
            // hands it back to the caller.
            setResult(RESULT_OK,
                    FilePicker.buildResultIntent(context, config.minFileSize, config.maxFileSize, config.selectedFiles));
            finish();
        } else if (id == IdRes.ll_sort_by_time) {
            sortByNameText.setSelected(false);
            sortByNameIcon.setSelected(false);
            // Tapping the already active time sort flips its direction and arrow: ascending (2)
            // becomes descending (3) and back. Tapping it while name sort is active only switches
            // keys, saving the remembered time direction and keeping the arrow it had.
            if (sortByTimeIcon.isSelected()) {//已选中时反转排序方向
                if (timeAscending) {
                    timeAscending = false;
                    SelectCache.getInstance(this).setSortType(3);
                    sortByTimeIcon.setImageResource(DrawableIds.ic_sort_down_arrow_selector);
                } else {
                    timeAscending = true;
                    SelectCache.getInstance(this).setSortType(2);
                    sortByTimeIcon.setImageResource(DrawableIds.ic_sort_up_arrow_selector);
                }
            } else {
                sortByTimeText.setSelected(true);
                sortByTimeIcon.setSelected(true);
                if (timeAscending) {
                    SelectCache.getInstance(this).setSortType(2);
                } else {
                    SelectCache.getInstance(this).setSortType(3);
                }
            }
            // Every sort tap, whether a flip or a switch, posts 1005 so listeners re-sort using
            // the type just saved to SelectCache.
            EventBus.getDefault().post(new PickResult(1005));
        } else if (id == IdRes.ll_sort_by_name) {
            sortByTimeText.setSelected(false);
            sortByTimeIcon.setSelected(false);
            // The same rules apply for names, with 0 ascending and 1 descending. For example, with
            // name sort inactive and nameAscending true, a tap saves 0 and leaves the arrow
            // unchanged.
            if (sortByNameIcon.isSelected()) {//已选中时反转排序方向
                if (nameAscending) {
                    nameAscending = false;
                    SelectCache.getInstance(this).setSortType(1);
                    sortByNameIcon.setImageResource(DrawableIds.ic_sort_down_arrow_selector);
                } else {
                    nameAscending = true;
                    SelectCache.getInstance(this).setSortType(0);
                    sortByNameIcon.setImageResource(DrawableIds.ic_sort_up_arrow_selector);
                }
            } else {
                sortByNameText.setSelected(true);
                sortByNameIcon.setSelected(true);
                if (nameAscending) {
                    SelectCache.getInstance(this).setSortType(0);
                } else {
                    SelectCache.getInstance(this).setSortType(1);
                }
            }
            EventBus.getDefault().post(new PickResult(1005));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters when destroyed, so the bus keeps no reference to a finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PickResult event) {
        switch (event.type) {
            case 1002: //存储空间信息
                FileQuery progressFileQuery = event.payload;
                if (progressFileQuery == null) return;
                // In this event minSize serves as the total and maxSize as the used space. The 1f
                // factor forces floating-point division, so a fraction below one is not truncated
                // before scaling to percent. Example: total 128 and used 32 give 25 percent, with
                // 96 shown as available. A total of 0 yields NaN or Infinity, which cast to 0 or
                // Integer.MAX_VALUE.
                storageProgress.setProgress((int) (progressFileQuery.maxSize / (progressFileQuery.minSize * 1f) * 100));
                availableStorageView.setText("可用空间" + FormatUtils.formatGigabytes(progressFileQuery.minSize - progressFileQuery.maxSize));
                break;
            case 1004: //上传位置已选择
                // The label is refreshed from the current start path even before the payload is
                // checked.
                selectLocationView.setText(config.startPath);
                FileQuery filterFileQuery = event.payload;
                if (filterFileQuery == null) return;
                // A 1001 request for the new location is posted only when the location id changes,
                // so picking the same location again does not repeat it.
                if (config.minFileSize != filterFileQuery.id) {
                    EventBus.getDefault().post(new PickResult(1001, new FileQuery(filterFileQuery.id)));
                }
                config.minFileSize = filterFileQuery.id;
                config.maxFileSize = filterFileQuery.parentId;
                // An empty keyword puts the placeholder prompt text on the label.
                config.startPath = TextUtils.isEmpty(filterFileQuery.keyword) ? "请选择目录" : filterFileQuery.keyword;
                selectLocationView.setText(config.startPath);
                // tagNodeId is recorded only for payloads with includeHidden set while videos are
                // not allowed. The tag then shows only while the chosen parent id equals that
                // recorded id, and INVISIBLE keeps its layout space.
                if (filterFileQuery.includeHidden && !config.allowVideo) {
                    tagNodeId = filterFileQuery.parentId;
                }
                previousNodeTag.setVisibility(tagNodeId >= 0 && config.maxFileSize == tagNodeId ? View.VISIBLE : View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void closeActivity() {
        // The toolbar close action behaves like the back key, leaving one folder level at a time.
        onBackPressed();
    }

    public void setToolbarTitle(String title) {
        if (toolbar != null) toolbar.setTitle(title);
    }

    @Override
    protected void onOptionClick() {
        super.onOptionClick();
        // The right toolbar title doubles as state: its current text decides whether this tap
        // selects all or clears all.
        String currentOperation = toolbar.getRightTitle().getText().toString();
        boolean selectAll = false;
        if ("全不选".equals(currentOperation)) {
            toolbar.setRightTitle("全选");
            selectAll = false;
        } else {
            toolbar.setRightTitle("全不选");
            selectAll = true;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        // The last fragment in the manager's list is taken as the folder on screen; a fragment of
        // any other type is left untouched.
        Fragment fragment = fragments.get(fragments.size() - 1);
        if (fragment instanceof LocalExplorerFragment) {
            ((LocalExplorerFragment) fragment).selectAll(selectAll);
        }
    }

    public void updateSelection(List<BKFile> mSelectedDocs, int totalCount, long totalSize) {
        // Stores the list as given and refreshes the counters; refreshSelectionState can also be
        // called alone when only the totals change.
        selectedFiles = mSelectedDocs;
        refreshSelectionState(totalCount, totalSize);
    }

    public void refreshSelectionState(int totalCount, long totalSize) {
        int count = selectedFiles.size();
        uploadView.setEnabled(count > 0);
        if (count <= 0) {
            // The count is 0 here, so the label uses the plain count form and the button stays
            // disabled.
            uploadView.setText(getString(StringRes2.upload_with_num, count));
        } else {
            String showCount = count + "";
            // Counts above 999 are capped in the label: 1200 selected files show as 999+.
            if (count > 999) showCount = "999+";
            uploadView.setText(getString(StringRes2.upload_with_num_and_size, showCount, FormatUtils.formatFileSize(totalSize)));
        }
        // Selecting every entry shows the clear-all label, but only when totalSize is positive.
        // For example, an empty folder with totalCount 0 and nothing selected still shows the
        // select-all label.
        toolbar.setRightTitle(count == totalCount && totalSize > 0 ? "全不选" : "全选");
    }
}
