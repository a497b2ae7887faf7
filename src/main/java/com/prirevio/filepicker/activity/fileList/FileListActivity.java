/*
 * Shows the media files of one folder in two tabs: files with no upload record for the current
 * passport, and every file, each grouped under date header rows. The permission check and folder
 * query pick the first folder, and loadFiles builds both lists on a background thread before the
 * adapter is given the list for the selected tab. Tapping headers, tapping check boxes or using
 * the toolbar option changes the selected flags, and the upload button text and enabled state are
 * rebuilt from them. EventBus messages carry storage figures and the chosen upload location in and
 * out. The upload button returns the still-existing selected files as the activity result.
 */
package com.prirevio.filepicker.activity.fileList;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevio.filepicker.activity.base.BaseActivity;
import com.prirevio.filepicker.bean.BKFile;
import com.prirevio.filepicker.bean.BKFolder;
import com.prirevio.filepicker.bean.FileQuery;
import com.prirevio.filepicker.db.FilePickerDaoHelper;
import com.prirevio.filepicker.db.UploadedFile;
import com.prirevio.filepicker.db.UploadedFileDao;
import com.prirevio.library.widget.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.callback.IndexCallback;
import app.util2.DateUtils;
import app.filepicker.DrawableIds;
import app.filepicker.FilePicker;
import app.filepicker.IdRes;
import app.filepicker.LayoutIds;
import app.filepicker.StringRes2;
import app.filepicker.callback.IntCallback;
import app.filepicker.result.PickResult;
import app.filepicker.util.FormatUtils;
import app.filepicker.util.MediaFileQuery;
import app.picker.folder.FolderPopupWindow;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Lists the files of a folder, split into a not-uploaded tab and an all-files tab.
 */
public class FileListActivity extends BaseActivity {
    //设备可用存储空间
    private ProgressBar storageProgress;

    private TextView availableStorageView;

    //指定导入的位置
    private TextView locationView;
    //被标记的节点ID，与当前节点相同时显示标记图标
    private long currentNodeId = -1;

    //上传操作
    private TextView uploadButton;

    /**
     * Made visible only when a marked node id has been recorded and it equals config.maxFileSize,
     * the parent id of the chosen location.
     */
    private ImageView previousNodeIcon;

    private TabLayout tabLayout;

    private RecyclerView recyclerView;

    /**
     * Folders from the media query; index 0 is loaded first, and the popup lets the user switch to
     * another index.
     */
    private List<BKFolder> folders;

    /**
     * Every existing file of the current folder, with a header row inserted before each run of
     * files that share a friendly date.
     */
    private List<BKFile> allFiles;

    /**
     * Same layout as allFiles but only files not pinned as uploaded; the adapter starts on this
     * list because tab 0 is selected first.
     */
    private List<BKFile> unuploadedFiles;

    private FileListAdapter adapter;

    /**
     * Counts selected rows including header rows, so that comparing it with the adapter's row
     * count decides which select label the toolbar shows.
     */
    private int selectedCount = 0;

    /**
     * Header rows in allFiles; subtracted from the list size so the tab label counts only files.
     */
    private int allFolderCount = 0;

    /**
     * Header rows in the not-uploaded list; subtracted the same way for tab 0's label.
     */
    private int unuploadedFolderCount = 0;

    /**
     * Built on the first title click and then reused, so later clicks only show it again.
     */
    private FolderPopupWindow folderPopup;


    @Override
    protected int getLayoutId() {
        return LayoutIds.fp_file_list_activity_layout;

    }

    @Override
    protected void initData() {
        loadFolders();
    }

    @Override
    protected void initView() {
        //顶部tab
        tabLayout = findViewById(IdRes.top_tab_layout);

        //列表界面
        recyclerView = findViewById(IdRes.recycler_view);

        storageProgress = findViewById(IdRes.pb_available_storage);

        availableStorageView = findViewById(IdRes.tv_available_storage);

        locationView = findViewById(IdRes.tv_select_location);

        uploadButton = findViewById(IdRes.tv_upload);

        previousNodeIcon = findViewById(IdRes.iv_previous_node_tag);

        // Span modes 1 and 2 use a four-column grid; every other mode uses a single-column list.
        if (config.spanCount == 1 || config.spanCount == 2) {
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //返回该项目所占用的列数
                    if (adapter.getItemViewType(position) != 1) {
                        // Rows whose view type is not 1, such as the date headers, fill all four
                        // columns; a type 1 row takes one, so four items share a line under each
                        // header.
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }


        String title = "";
        if (config.spanCount == 0) {
            // Mode 0 takes its title from the extra_target_group intent extra, defaulting to 0;
            // values other than 0 to 2 leave the title empty.
            int targetGroup = getIntent().getIntExtra("extra_target_group", 0);
            if (targetGroup == 0) {
                title = "下载";
            } else if (targetGroup == 1) {
                title = "来自微信";
            } else if (targetGroup == 2) {
                title = "来自QQ";
            }
        } else if (config.spanCount == 4) {
            title = "选择文档";
        } else if (config.spanCount == 3) {
            title = "选择音频";
        } else if (config.spanCount == 1) {
            title = "选择图片";
        } else if (config.spanCount == 2) {
            title = "选择视频";
        } else if (config.spanCount == 5) {
            title = "选择压缩包";
        } else if (config.spanCount == 6) {
            title = "选择应用";
        }
        // This title can be replaced later by the first folder's name once loadFolders returns.
        toolbar.setTitle(title);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Returns early if the adapter or either list is not yet set, for example when
                // adding the first tab below selects it before the lists exist.
                if (adapter == null || allFiles == null || unuploadedFiles == null) {
                    return;
                }
                // Tab 0 rebuilds the not-uploaded rows from allFiles; tab 1 just clears the
                // selection on allFiles and shows it.
                if (tab.getPosition() == 0) {
                    loadUnuploadedFiles();
                } else {
                    refreshAllTab();
                }
                // Both reload paths clear every selected flag, so the button and counter are reset
                // to the empty state to match.
                uploadButton.setEnabled(false);
                uploadButton.setText(getString(StringRes2.upload_with_num, 0));
                selectedCount = 0;
                toolbar.setRightTitle("全选");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tab order matters: index 0 is read as the not-uploaded tab and index 1 as the all tab
        // everywhere in this class.
        final TabLayout.Tab unuploaded = tabLayout.newTab();
        unuploaded.setText("未上传");
        tabLayout.addTab(unuploaded);

        final TabLayout.Tab all = tabLayout.newTab();
        all.setText("全部");
        tabLayout.addTab(all);

        if (!TextUtils.isEmpty(config.startPath)) {
            locationView.setText(config.startPath);
        }

        // The drop-down arrow is shown only in the modes where onTitleClick opens the folder
        // popup.
        if (config.spanCount == 1 || config.spanCount == 2) {
            // The last argument places the arrow drawable at index 2, which matches the right-side
            // slot set again in onTitleClick.
            FormatUtils.setCompoundDrawableAt(toolbar.getTitleView(),
                    getResources().getDrawable(DrawableIds.ic_arrow_down),
                    2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initEvents so this activity stops getting events once
        // destroyed.
        EventBus.getDefault().unregister(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PickResult event) {
        // Type 1002 fills the storage bar and label, and type 1004 sets the upload location; other
        // types are ignored.
        if (event.type == 1002) {
            FileQuery result = event.payload;
            if (result == null) {
                return;
            }
            // The bar shows maxSize as a percent of minSize; with maxSize 30 and minSize 120 it
            // shows 25, and the label shows 120 − 30 = 90 formatted as gigabytes.
            storageProgress.setProgress((int) ((float) result.maxSize / result.minSize * 100));
            availableStorageView.setText("可用空间" + FormatUtils.formatGigabytes(result.minSize - result.maxSize));
        } else if (event.type == 1004) {
            FileQuery location = event.payload;
            if (location == null) {
                return;
            }
            //设置导入保存的位置
            if (config.minFileSize != location.id) {
                // The new id is posted with type 1001 only when it differs from the stored one, so
                // the comparison must run before the field is overwritten below.
                EventBus.getDefault().post(new PickResult(1001, new FileQuery(location.id)));
            }
            config.minFileSize = location.id;
            config.maxFileSize = location.parentId;
            // An empty keyword falls back to the prompt text, so the location view is never left
            // blank.
            config.startPath = TextUtils.isEmpty(location.keyword) ? "请选择目录" : location.keyword;
            locationView.setText(config.startPath);
            // The marked node id changes only when includeHidden is set and config.allowVideo is
            // false; otherwise the earlier mark is kept.
            if (location.includeHidden && !config.allowVideo) {
                currentNodeId = location.parentId;
            }
            // With currentNodeId still at its initial −1 the icon stays invisible whatever the
            // parent id is.
            previousNodeIcon.setVisibility(currentNodeId >= 0 && config.maxFileSize == currentNodeId ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @SuppressLint("CheckResult")
    public void loadFolders() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // When the read-storage permission is denied, the callback does nothing, so no loading
        // dialog appears and the lists stay empty.
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            showLoading("加载中...");
                            MediaFileQuery
                                    .getInstance(context)
                                    .queryFolders(config.spanCount)
                                    .subscribe(new Consumer<List<BKFolder>>() {
                                        @Override
                                        public void accept(List<BKFolder> result) throws Exception {
                                            // Only the first folder is loaded at start; its name
                                            // replaces the mode title when it is not empty.
                                            folders = result;
                                            if (folders != null && folders.size() > 0) {
                                                String name = folders.get(0).getName();
                                                if (!TextUtils.isEmpty(name)) {
                                                    toolbar.setTitle(name);
                                                }
                                                loadFiles(folders.get(0).getFiles());
                                            } else {
                                                // The loading dialog is closed here because
                                                // loadFiles, which would close it, is not called
                                                // when there are no folders.
                                                dismissLoading();
                                            }
                                        }
                                    });
                        }
                    }
                });

    }


    /**
     * 整理数据，并刷新界面
     */
    public void refreshAllTab() {
        // Counts header rows so that the tab label shows files only; 3 headers and 10 files give a
        // list size of 13 and the label "全部(10)".
        int folderCount = 0;
        for (BKFile file : allFiles) {
            file.setSelected(false);
            if (file.getFileType() == 2) {
                folderCount++;
            }
        }
        adapter.replaceFiles(allFiles);
        if (tabLayout.getTabCount() > 1) {
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            if (tab == null) {
                return;
            }
            tab.setText("全部(" + (allFiles.size() - folderCount) + ")");
        }
    }

    @SuppressLint("CheckResult")
    public void loadUnuploadedFiles() {
        showLoading("加载中...");
        // The background pass works on a copy of allFiles, and the results go to a separate list
        // that is only copied into unuploadedFiles on the main thread.
        final List<BKFile> source = new ArrayList<>(allFiles);
        final List<BKFile> rebuilt = new ArrayList<>();

        Observable
                .just("")
                .map(new Function<String, Integer>() {
                    @Override
                    public Integer apply(String s) throws Exception {
                        // Rebuilds the not-uploaded rows from allFiles off the main thread.
                        // Existing headers are skipped and new ones are made, and a file counts as
                        // uploaded only when a record for config.title has exactly the same
                        // path. With an empty passportId no records load, so every file is listed.
                        int folderCount = 0;
                        List<UploadedFile> uploadedFiles = null;
                        if (!TextUtils.isEmpty(config.title)) {
                            QueryBuilder<UploadedFile> qb = FilePickerDaoHelper.getInstance(FileListActivity.this).getUploadedFileDao().queryBuilder();
                            qb.where(UploadedFileDao.Properties.PassportId.eq(config.title));
                            uploadedFiles = qb.list();
                        }
                        String title = "";
                        for (BKFile file : source) {
                            // Pinned is cleared first so that a record removed since the last load
                            // no longer hides the file.
                            file.setPinned(false);
                            file.setSelected(false);
                            if (file.getFileType() == 2) {
                                continue;
                            }
                            if (uploadedFiles != null && uploadedFiles.size() > 0) {
                                for (UploadedFile f : uploadedFiles) {
                                    if (!TextUtils.isEmpty(f.getPath()) && f.getPath().equals(file.getPath())) {
                                        file.setPinned(true);
                                        break;
                                    }
                                }
                            }
                            if (file.isPinned()) {
                                continue;
                            }
                            file.setTitle(DateUtils.friendlyDate(file.getDateAdded()));
                            // A header row is added each time the friendly date changes; dates A,
                            // A, B give rows header A, file, file, header B, file, and a count of
                            // 2.
                            if (!title.equals(file.getTitle())) {
                                title = file.getTitle();
                                rebuilt.add(new BKFile(title));
                                folderCount++;
                            }
                            rebuilt.add(file);
                        }
                        return folderCount;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer folderCount) throws Exception {
                        dismissLoading();
                        // The contents are replaced in place, so the field keeps the same list
                        // object as before.
                        unuploadedFiles.clear();
                        unuploadedFiles.addAll(rebuilt);
                        adapter.replaceFiles(unuploadedFiles);
                        if (tabLayout.getTabCount() > 1) {
                            TabLayout.Tab tab = tabLayout.getTabAt(0);
                            if (tab == null) {
                                return;
                            }
                            // The label subtracts the returned header count; 2 headers among 7
                            // rows show "未上传(5)".
                            tab.setText("未上传(" + (unuploadedFiles.size() - folderCount) + ")");
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void loadFiles(List<BKFile> files) {
        // The button, right title and counters are reset on the main thread before the background
        // pass builds the lists and the header counts. The result is read back on the main thread
        // in the subscriber.
        showLoading("加载中...");
        uploadButton.setEnabled(false);
        uploadButton.setText(getString(StringRes2.upload_with_num, 0));
        toolbar.setRightTitle("全选");

        // allFiles is emptied right away while the new rows collect in loadedFiles, and it is
        // refilled only in the subscriber.
        allFiles.clear();
        final List<BKFile> loadedFiles = new ArrayList<>();
        selectedCount = 0;
        allFolderCount = 0;
        unuploadedFolderCount = 0;
        Observable
                .just(files)
                .map(new Function<List<BKFile>, List<BKFile>>() {
                    @Override
                    public List<BKFile> apply(List<BKFile> files) throws Exception {
                        // This local list shadows the field of the same name; it is what the map
                        // step returns to the subscriber.
                        List<BKFile> unuploadedFiles = new ArrayList<>();
                        List<UploadedFile> uploadedFiles = null;
                        if (!TextUtils.isEmpty(config.title)) {
                            QueryBuilder<UploadedFile> qb = FilePickerDaoHelper.getInstance(FileListActivity.this).getUploadedFileDao().queryBuilder();
                            qb.where(UploadedFileDao.Properties.PassportId.eq(config.title));
                            uploadedFiles = qb.list();
                        }
                        // Files in the grid modes get type 1, which the span lookup gives one
                        // column; files in the other modes get type 0.
                        int fileType = 0;
                        if (config.spanCount == 2 || config.spanCount == 1) {
                            fileType = 1;
                        }
                        String title = "";
                        String titleU = "";
                        for (BKFile file : files) {
                            file.setSelected(false);
                            File f = new File(file.getPath());
                            // Paths that no longer point to a regular file are left out of both
                            // lists, and their header counts never rise.
                            if (f.exists() && f.isFile()) {
                                if (file.getSize() <= 0) {
                                    // The size is read from disk only when the query gave zero or
                                    // a negative size, so the button's total size stays correct.
                                    file.setSize(f.length());
                                }
                                file.setPinned(false);
                                file.setFileType(fileType);
                                if (uploadedFiles != null && uploadedFiles.size() > 0) {
                                    for (UploadedFile u : uploadedFiles) {
                                        if (!TextUtils.isEmpty(u.getPath()) && u.getPath().equals(file.getPath())) {
                                            file.setPinned(true);
                                            break;
                                        }
                                    }
                                }
                                file.setTitle(DateUtils.friendlyDate(file.getDateAdded()));
                                // Grouping relies on the input order: a date that appears again
                                // after a different date gets a second header row.
                                if (!title.equals(file.getTitle())) {
                                    title = file.getTitle();
                                    loadedFiles.add(new BKFile(title));
                                    allFolderCount++;
                                }
                                loadedFiles.add(file);

                                // Files not pinned go through the same date grouping with their
                                // own running title, so this list can have fewer headers than
                                // allFiles.
                                if (!file.isPinned()) {
                                    file.setTitle(DateUtils.friendlyDate(file.getDateAdded()));
                                    if (!titleU.equals(file.getTitle())) {
                                        titleU = file.getTitle();
                                        unuploadedFiles.add(new BKFile(titleU));
                                        unuploadedFolderCount++;
                                    }
                                    unuploadedFiles.add(file);
                                }
                            }
                        }
                        return unuploadedFiles;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BKFile>>() {
                    @Override
                    public void accept(List<BKFile> unuploadedFiles) throws Exception {
                        dismissLoading();
                        // The field is cleared or created first, then replaced by the returned
                        // list when that list is not null.
                        if (FileListActivity.this.unuploadedFiles == null) {
                            FileListActivity.this.unuploadedFiles = new ArrayList<>();
                        } else {
                            FileListActivity.this.unuploadedFiles.clear();
                        }
                        if (unuploadedFiles != null) {
                            FileListActivity.this.unuploadedFiles = unuploadedFiles;
                        }
                        allFiles.clear();
                        allFiles.addAll(loadedFiles);
                        // Whichever tab is selected when the load finishes decides which list the
                        // adapter shows.
                        adapter.replaceFiles(tabLayout.getSelectedTabPosition() == 1 ? allFiles : FileListActivity.this.unuploadedFiles);
                        if (tabLayout.getTabCount() > 1) {
                            TabLayout.Tab tab = tabLayout.getTabAt(0);
                            TabLayout.Tab tab2 = tabLayout.getTabAt(1);
                            if (tab == null || tab2 == null) {
                                return;
                            }
                            // Both labels subtract the counters filled by the background pass, so
                            // they count files and not headers.
                            tab.setText("未上传(" + (FileListActivity.this.unuploadedFiles.size() - unuploadedFolderCount) + ")");
                            tab2.setText("全部(" + (FileListActivity.this.allFiles.size() - allFolderCount) + ")");
                        }
                    }
                });
    }

    public void updateSelection(List<BKFile> files) {
        selectedCount = 0;
        // Rebuilds the selection from the flags on every call instead of applying a change, so it
        // cannot drift from the rows shown.
        selectedFiles.clear();
        long size = 0;
        for (BKFile file : files) {
            if (file.isSelected()) {
                // Header rows add to selectedCount but never to selectedFiles or to the byte
                // total.
                if (file.getFileType() != 2) {
                    selectedFiles.add(file);
                    size += file.getSize();
                }
                selectedCount++;
            }
        }
        int count = selectedFiles.size();
        uploadButton.setEnabled(count > 0);
        String countLabel;
        if (count <= 0) {
            uploadButton.setText(getString(StringRes2.upload_with_num, count));
        } else {
            countLabel = count + "";
            // Counts above 999 show as "999+", while the size still sums every selected file.
            if (count > 999) {
                countLabel = "999+";
            }
            uploadButton.setText(getString(StringRes2.upload_with_num_and_size, countLabel, FormatUtils.formatFileSize(size)));
        }
        // The deselect label shows only when every row, header rows included, is selected.
        toolbar.setRightTitle(selectedCount != files.size() ? "全选" : "全不选");
    }

    @Override
    protected void initEvents() {
        // Registering here lets onMessageEvent get the 1002 and 1004 replies to the 1001 message
        // posted next.
        EventBus.getDefault().register(context);
        EventBus.getDefault().post(new PickResult(1001, new FileQuery(config.minFileSize, config.allowVideo)));

        allFiles = new ArrayList<>();

        unuploadedFiles = new ArrayList<>();

        // The adapter starts with the not-uploaded list, matching tab 0, which is selected first.
        adapter = new FileListAdapter(context, unuploadedFiles, config);

        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new IndexCallback() {
            @Override
            public void onIndex(int value) {
                if (value < 0) {
                    return;
                }

                List<BKFile> files = adapter.getFiles();
                BKFile folder = files.get(value);
                // A tap on a header row flips it and copies its new state to each row whose title
                // equals the header's name; taps on other rows do nothing here.
                if (folder.getFileType() == 2) {
                    folder.setSelected(!folder.isSelected());
                    for (BKFile f : files) {
                        if (folder.getName() == null || !folder.getName().equals(f.getTitle())) {
                            continue;
                        }
                        f.setSelected(folder.isSelected());
                    }

                    updateSelection(files);
                    adapter.replaceFiles(files);
                }
            }
        });
        adapter.setCheckClickListener(new IntCallback() {
            @Override
            public void onResult(int value) {
                if (value < 0) {
                    return;
                }

                List<BKFile> files = adapter.getFiles();
                BKFile item = files.get(value);
                if (item.getFileType() == 2) {//当前点击的是标题
                    return;
                }
                item.setSelected(!item.isSelected());

                // Finds the header of the tapped file's date and checks whether every file under
                // it now has the tapped file's state; the header is selected only if all of them
                // are selected, and cleared otherwise.
                BKFile temp = null;
                boolean isAllSelected = true;
                for (BKFile file : files) {
                    if (file.getFileType() == 2) {
                        if (file.getName() == null || !file.getName().equals(item.getTitle())) {
                            continue;
                        }
                        temp = file;
                        continue;
                    }
                    if (file.getTitle() == null || !file.getTitle().equals(item.getTitle())) {
                        continue;
                    }
                    if (file.isSelected() != item.isSelected()) {
                        isAllSelected = false;
                        break;
                    }
                }
                if (temp != null) {
                    if (isAllSelected) {
                        temp.setSelected(item.isSelected());
                    } else {
                        temp.setSelected(false);
                    }
                }
                updateSelection(files);
                adapter.replaceFiles(files);
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These checks run in order: empty selection, too many files for config.maxCount,
                // then a location id not above zero or a negative parent id; each shows a toast or
                // returns without a result.
                if (config.selectedFiles == null || config.selectedFiles.size() < 1) {
                    return;
                }
                if (config.selectedFiles.size() > config.maxCount) {
                    ToastUtils.showToast(context, "待上传文件太多了，请休息一下再上传吧！");
                    return;
                }
                if (config.minFileSize <= 0 || config.maxFileSize < 0) {
                    ToastUtils.showToast(context, "请选择上传位置");
                    return;
                }

                List<BKFile> files = config.selectedFiles;
                // Selected files with an empty path, or whose path is no longer a regular file, are
                // removed from the selection before the result intent is built.
                for (Iterator<BKFile> it = files.iterator(); it.hasNext(); ) {
                    BKFile bkFile = it.next();
                    if (TextUtils.isEmpty(bkFile.getPath())) {
                        it.remove();
                        continue;
                    }
                    File f = new File(bkFile.getPath());
                    if (!f.exists() || !f.isFile()) {
                        it.remove();
                        continue;
                    }
                }

                // The location id and parent id go into the result with the filtered selection,
                // and the activity closes with RESULT_OK.
                Intent result = FilePicker.buildResultIntent(context, config.minFileSize, config.maxFileSize, config.selectedFiles);
                setResult(RESULT_OK, result);
                finish();
            }
        });

        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1003 carries the current location id and parent id; any reply of type 1004
                // is handled in onMessageEvent.
                EventBus.getDefault().post(new PickResult(1003, new FileQuery(config.minFileSize, config.maxFileSize)));
            }
        });
    }

    @Override
    protected void onOptionClick() {
        // Selects every row unless all rows, header rows included, are already selected, in which
        // case it deselects all.
        selectAll(selectedCount != adapter.getFiles().size());
    }

    public void selectAll(boolean select) {
        final List<BKFile> files = adapter.getFiles();
        selectedFiles.clear();
        // Set to the full row count, header rows included, so the next option click sees every row
        // selected and deselects all.
        selectedCount = select ? files.size() : 0;
        toolbar.setRightTitle(select ? "全不选" : "全选");
        long size = 0;
        for (BKFile file : files) {
            file.setSelected(select);
            if (!select || file.getFileType() == 2) {
                continue;
            }
            selectedFiles.add(file);
            size += file.getSize();
        }
        if (!select) {
            selectedFiles.clear();
        }
        int count = selectedFiles.size();//获得选中的文件数查是否数量大于0
        uploadButton.setEnabled(count > 0);//设置上传按扭是否可用
        String countLabel;//标识文件数
        if (count <= 0) {//没有选择文件的时候
            uploadButton.setText(getString(StringRes2.upload_with_num, count));
        } else {//选择了文件的时候
            countLabel = count + "";
            if (count > 999) {//超过999个文件
                countLabel = "999+";
            }
            uploadButton.setText(getString(StringRes2.upload_with_num_and_size, countLabel, FormatUtils.formatFileSize(size)));
        }
        //刷新文件数据，是为了效果
        adapter.replaceFiles(files);
    }

    @Override
    protected void onTitleClick() {
        super.onTitleClick();
        // The folder popup opens only in the grid modes and only when the first folder has files.
        if (config.spanCount == 1 || config.spanCount == 2) {
            if (folders == null || folders.size() <= 0) {
                return;
            }
            if (folders.get(0).getFiles() == null || folders.get(0).getFiles().size() <= 0) {
                return;
            }

            toolbar.getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableIds.ic_arrow_down), null);
            // The listener keeps using the folders field, so a choice reloads from the current
            // list through loadFiles.
            if (folderPopup == null) {
                FolderPopupWindow.Builder builder = new FolderPopupWindow.Builder(context);
                builder.setFolders(folders);
                builder.setLabelView(toolbar.getTitleView());
                builder.setListener(new IndexCallback() {
                    @Override
                    public void onIndex(int value) {
                        if (folders.size() >= value) {
                            BKFolder folder = folders.get(value);
                            folder.setSelected(true);
                            String name = folder.getName();
                            if (!TextUtils.isEmpty(name)) {
                                toolbar.setTitle(name);
                            }
                            // Loading the chosen folder resets the selection, the counters and
                            // both tab labels.
                            loadFiles(folder.getFiles());
                        }
                    }
                });
                folderPopup = builder.build();
            }
            // The popup gets the height of the root layout and the toolbar as its anchor.
            folderPopup.showAtAnchor(findViewById(IdRes.ll_root).getHeight(), toolbar);
        }
    }
}
