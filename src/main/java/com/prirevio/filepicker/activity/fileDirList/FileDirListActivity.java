/*
 * Shows a cached list of files split into date groups, each led by a header row, and lets the user
 * pick files and return them as the activity result. initData loads the list, and buildFileList
 * inserts the headers. The adapter reports row taps to the two listeners set in initEvents, which
 * flip selection flags on the shared BKFile objects and keep headers and their files in step, then
 * call refreshSelectionState and push the list back to the adapter. selectedFiles holds only file
 * rows (type 0), while selectedCount counts every selected row, headers included, and the upload
 * button turns selectedFiles into the result.
 */
package com.prirevio.filepicker.activity.fileDirList;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexCallback;
import app.util2.DateUtils;
import app.filepicker.FilePicker;
import com.alranix.quqioffice.R;
import app.filepicker.callback.IntCallback;
import app.filepicker.util.SelectCache;

import com.prirevio.filepicker.activity.base.BaseActivity;
import com.prirevio.filepicker.bean.BKFile;
import com.prirevio.library.widget.ListDividerDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileDirListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private FileDirListAdapter adapter;
    private TextView uploadButton;
    /**
     * Counts selected rows of every type, so it equals files.size() only when headers are selected
     * too; onOptionClick depends on that comparison.
     */
    private int selectedCount = 0;
    private List<BKFile> files;

    /**
     * Rebuilds selectedFiles and selectedCount from the flags on the rows rather than tracking
     * each change, so it must run after any flag change; header rows raise selectedCount but never
     * enter selectedFiles or the upload count.
     */
    public void refreshSelectionState() {
        selectedCount = 0;
        selectedFiles.clear();
        for (BKFile bkFile : files) {
            if (bkFile.isSelected()) {
                if (bkFile.getFileType() == 0) {
                    selectedFiles.add(bkFile);
                }
                selectedCount++;
            }
        }
        uploadButton.setEnabled(selectedFiles.size() > 0);
        uploadButton.setText(getString(R.string.upload_with_num, selectedFiles.size()));
        // The right toolbar label offers deselect-all only when every row, headers included, is
        // selected, and select-all otherwise.
        toolbar.setRightTitle(selectedCount == files.size() ? "全不选" : "全选");
    }

    /**
     * Keeps the given order and only compares each title with the previous one, so the input
     * should already be grouped by date; a title that comes back after a different one gets a
     * second header. Example: titles A, A, B give header A, file, file, header B, file.
     */
    public void buildFileList(List<BKFile> files) {
        this.files.clear();
        String bucket = "";
        for (BKFile bkFile : files) {
            bkFile.setTitle(DateUtils.friendlyDate(bkFile.getDateAdded()));
            // a header row is inserted whenever the date title changes
            if (!bucket.equals(bkFile.getTitle())) {
                bucket = bkFile.getTitle();
                this.files.add(new BKFile(bucket));
            }
            this.files.add(bkFile);
        }
        // The adapter keeps its own copy of the list, so it only sees the rebuilt rows after this
        // call.
        adapter.updateFiles(this.files);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fp_file_list_activity_layout;
    }

    @Override
    protected void initEvents() {
        files = new ArrayList<>();
        adapter = new FileDirListAdapter(context, files);
        recyclerView.setAdapter(adapter);

        // Fired from the check mark of a header row: toggles the header and copies its new state
        // to every row whose title equals the header's name, which is each file of that date
        // group.
        adapter.setItemClickListener(new IntCallback() {
            @Override
            public void onResult(int i) {
                BKFile bkFile = files.get(i);
                // File rows are handled by the check listener below, so only headers pass here.
                if (bkFile.getFileType() == 0) return;
                bkFile.setSelected(!bkFile.isSelected());
                for (BKFile file : files) {
                    if (bkFile.getName() != null && bkFile.getName().equals(file.getTitle()))
                        file.setSelected(bkFile.isSelected());
                }
                refreshSelectionState();
                adapter.updateFiles(files);
            }
        });

        adapter.setCheckListener(new IndexCallback() {
            @Override
            public void onIndex(int i) {
                BKFile bkFile = files.get(i);
                // Header rows are toggled only through the item click listener above.
                if (bkFile.getFileType() == 2) return;
                boolean isSelected = !bkFile.isSelected();
                bkFile.setSelected(isSelected);
                boolean needGroupBucketFile = true;
                BKFile groupBucketFile = null;
                // the group header follows the file only while all files of its group share that state
                for (BKFile file : files) {
                    if (file.getFileType() == 2) {
                        if (file.getName() != null && file.getName().equals(bkFile.getTitle()))
                            groupBucketFile = file;
                    } else {
                        if (file.getTitle() != null && file.getTitle().equals(bkFile.getTitle())) {
                            // The clicked row matches its own title, so a group of one always
                            // agrees. Example: in a group of two unselected files, clicking the
                            // first selects it; the second still differs, so the loop stops and
                            // the header is cleared. Clicking the second then makes both agree,
                            // and the header becomes selected.
                            needGroupBucketFile = file.isSelected() == bkFile.isSelected();
                            // buildFileList puts each header before its files, so the header has
                            // already been found by the time the loop breaks.
                            if (!needGroupBucketFile) break;
                        }
                    }
                }
                if (groupBucketFile != null) {
                    if (needGroupBucketFile) groupBucketFile.setSelected(isSelected);
                    else groupBucketFile.setSelected(false);
                }
                refreshSelectionState();
                adapter.updateFiles(files);
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops selections whose path is empty or no longer names an existing regular
                // file, so the result holds only files that exist at the moment of upload.
                Iterator<BKFile> i = selectedFiles.iterator();
                while (i.hasNext()) {
                    BKFile bkFile = i.next();
                    if (TextUtils.isEmpty(bkFile.getPath())) {
                        i.remove();
                    } else {
                        File file = new File(bkFile.getPath());
                        if (!file.exists() || !file.isFile()) i.remove();
                    }
                }
                // Passes a copy of the pruned list, together with the size limits from config.
                Intent intent = FilePicker.buildResultIntent(FileDirListActivity.this.context, config.minFileSize, config.maxFileSize, new ArrayList<>(selectedFiles));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Uses the same key that PickAllActivity.openFileList saves under; with no saved list the
        // screen stays empty.
        List<BKFile> allFiles = SelectCache.getInstance(context).loadFileList("extra_target_group_data");
        if (allFiles != null) buildFileList(allFiles);
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 45, 0));
        uploadButton = findViewById(R.id.tv_upload);
        // Groups 1 and 2 get their own titles; 0 and any other value keep the default download
        // title.
        int targetGroup = getIntent().getIntExtra("extra_target_group", 0);
        String title = "下载";
        if (targetGroup == 0) {
            title = "下载";
        } else if (targetGroup == 1) {
            title = "来自微信";
        } else if (targetGroup == 2) {
            title = "来自QQ";
        }
        toolbar.setTitle(title);
    }

    /**
     * Sets every row, headers included, to the same state, so selectedCount is simply the row
     * count or zero; when selecting, selectedFiles gets every file row.
     */
    public void selectAll(final boolean isSelect) {
        selectedFiles.clear();
        selectedCount = isSelect ? files.size() : 0;
        toolbar.setRightTitle(isSelect ? "全不选" : "全选");
        for (BKFile bkFile : files) {
            bkFile.setSelected(isSelect);
            if (isSelect && bkFile.getFileType() == 0) {
                selectedFiles.add(bkFile);
            }
        }
        if (!isSelect) selectedFiles.clear();
        uploadButton.setEnabled(selectedFiles.size() > 0);
        uploadButton.setText(getString(R.string.upload_with_num, selectedFiles.size()));
        adapter.updateFiles(files);
    }

    @Override
    protected void onOptionClick() {
        // Comparing with the full row count means a partly selected list, or one with an
        // unselected header, becomes fully selected on the next tap.
        if (selectedCount != files.size()) {
            selectAll(true);
        } else {
            selectAll(false);
        }
    }
}
