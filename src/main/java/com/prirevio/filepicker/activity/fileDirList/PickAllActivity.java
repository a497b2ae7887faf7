/*
 * Root screen of the picker: once storage read permission is granted, it queries media folders and
 * keeps the files of the first folder. Each of three tappable rows then filters those files by
 * path prefix and opens FileListActivity on the matching subset. The subset travels through
 * SelectCache under a fixed key rather than in the intent, and only the group number is sent as an
 * extra. When the child returns any data, this screen builds its own result from
 * config.selectedFiles and finishes.
 */
package com.prirevio.filepicker.activity.fileDirList;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.filepicker.FilePicker;
import com.alranix.quqioffice.R;
import app.filepicker.util.FormatUtils;
import app.filepicker.util.MediaFileQuery;
import app.filepicker.util.SelectCache;

import com.prirevio.filepicker.activity.base.BaseActivity;
import com.prirevio.filepicker.activity.fileList.FileListActivity;
import com.prirevio.filepicker.bean.BKFile;
import com.prirevio.filepicker.bean.BKFolder;
import com.prirevio.filepicker.config.DownloadPaths;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PickAllActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout downloadLayout;
    private LinearLayout wxLayout;
    private LinearLayout qqLayout;
    /**
     * Starts empty in initData and is replaced only when the folder query returns at least one
     * folder; until then every group opens with no files.
     */
    private List<BKFile> allFiles;

    @SuppressLint("CheckResult")
    public void loadRootFolders() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // If permission is denied, nothing is loaded and no loading indicator is shown.
        rxPermissions.request(new String[]{"android.permission.READ_EXTERNAL_STORAGE"})
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            showLoading("加载中...");
                            MediaFileQuery.getInstance(context)
                                    .queryFolders(config.spanCount)
                                    .subscribe(new Consumer<List<BKFolder>>() {
                                        @Override
                                        public void accept(List<BKFolder> folders) throws Exception {
                                            dismissLoading();
                                            // Only the first folder's files are kept; any other
                                            // folders are ignored.
                                            if (folders != null && folders.size() > 0)
                                                allFiles = folders.get(0).getFiles();
                                            else dismissLoading();
                                        }
                                    });
                        }
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.pick_all_activity_layout;
    }

    @Override
    protected void initEvents() {
        downloadLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        allFiles = new ArrayList<>();
        loadRootFolders();
    }

    @Override
    protected void initView() {
        toolbar.setTitle("根目录");
        toolbar.setRightIconVisible(View.GONE);
        downloadLayout = findViewById(R.id.ll_down);
        wxLayout = findViewById(R.id.ll_wx);
        qqLayout = findViewById(R.id.ll_qq);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null data finishes this screen, whatever the request or result code; the result
        // is built from config.selectedFiles, not from the returned intent.
        if (data != null) {
            Intent intent = FilePicker.buildResultIntent(PickAllActivity.this, config.minFileSize, config.maxFileSize, config.selectedFiles);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Any view other than the two named rows, including the download row, maps to group 0.
        int targetType = 0;
        if (v.getId() == R.id.ll_wx) targetType = 1;
        else if (v.getId() == R.id.ll_qq) targetType = 2;
        openFileList(targetType);
    }

    public void openFileList(int dirType) {
        String dir1;
        String dir2 = null;
        List<BKFile> targetBucket = new ArrayList<>();
        // Group 1 matches two directory prefixes, group 2 matches one, and every other value
        // matches the download directory.
        if (dirType == 1) {
            dir1 = DownloadPaths.WECHAT_DOWNLOAD_DIR;
            dir2 = DownloadPaths.WEIXIN_DIR;
        } else if (dirType == 2) {
            dir1 = DownloadPaths.QQ_RECV_DIR;
        } else {
            dir1 = DownloadPaths.DOWNLOAD_DIR;
        }
        for (BKFile bkFile : allFiles) {
            // Prefixes are compared ignoring case, and a file is kept if its path starts with
            // either prefix.
            if (FormatUtils.startsWithIgnoreCase(bkFile.getPath(), dir1) ||
                    (dir2 != null && FormatUtils.startsWithIgnoreCase(bkFile.getPath(), dir2))) {
                targetBucket.add(bkFile);
            }
        }
        Intent intent = new Intent(this.context, FileListActivity.class);
        intent.putExtra("extra_target_group", dirType);
        // The matching files go through SelectCache under the key FileDirListActivity.initData
        // reads, while only the group number rides in the intent.
        SelectCache.getInstance(context).saveFileList("extra_target_group_data", targetBucket);
        startActivityForResult(intent, 0);
    }


}
