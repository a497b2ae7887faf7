/*
 * Keeps the upload transfer list behind a screen. It loads records off the main thread and groups
 * them into an uploading section (started and stopped rows, then failed ones) and a completed
 * section, each led by a generated header row, then pushes the rows to the view. It also tracks
 * edit-mode checks and opens or deletes checked rows. The four counters are shared state:
 * rebuildList and refreshList recompute them from scratch, while listener callbacks, selection and
 * delete methods adjust them step by step. Until loadData delivers, items is null and many methods
 * return early.
 */
package com.alranix.quqioffice.pages.transferList.adapter;

import android.text.TextUtils;

import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.iterface.TransferListener;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfo;
import com.alranix.quqioffice.utils.transfer.upload.model.UploadInfoHelper;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class UploadListPresenterImpl implements UploadListPresenter {

    private UploadListView view;

    /**
     * Flat row list mixing generated header rows with upload records; rebuildList and refreshList
     * clear and refill it in place.
     */
    private List<UploadInfo> items;
    /**
     * Record rows only, uploadingCount plus completed, headers excluded; checkAll copies it into
     * checkedCount and toggleChecked compares against it to report all-selected.
     */
    private int totalCount = 0;
    private int checkedCount = 0;
    /**
     * Sets the uploading header's button state: 1 while above zero, 2 otherwise.
     */
    private int activeCount = 0; // 处于开始状态的文件个数
    /**
     * Started, stopped and failed records, the number shown in the uploading header; a positive
     * value means row 0 is that header.
     */
    private int uploadingCount = 0;

    private boolean editMode = false; // 编辑模式


    public UploadListPresenterImpl(UploadListView view) {
        this.view = view;
    }

    /**
     * Rewrites row 0 with the current counts while uploads remain; once none remain it zeroes both
     * counters and deletes row 0, which rebuildList and refreshList place as the uploading header
     * whenever uploadingCount is positive.
     */
    public void updateUploadingHeader() {
        if (items == null) {
            return;
        }

        if (uploadingCount > 0 && items.size() > 0) {
            if (activeCount > 0) {
                items.get(0).setGroupButtonState(1);
                items.get(0).setName("上传中(" + uploadingCount + ")");
            } else {
                activeCount = 0;
                items.get(0).setGroupButtonState(2);
                items.get(0).setName("上传中(" + uploadingCount + ")");
            }
        } else {
            uploadingCount = 0;
            activeCount = 0;

            if (items.size() > 0) {
                items.remove(0);
            }
        }

        view.showItems(items, checkedCount > 0);
    }

    @Override
    public void removeItems(List<UploadInfo> selectedItems) {
        if (selectedItems == null || selectedItems.size() < 1) {
            return;
        }
        for (UploadInfo item : selectedItems) {
            // Rows already removed fail this check, so a duplicate in selectedItems lowers
            // totalCount only once.
            if (items.contains(item)) {
                items.remove(item);
                totalCount--;
            }
        }
        editMode = false;
        checkedCount = 0;
        // refreshList recomputes every counter from the remaining rows, overwriting the decrements
        // above.
        refreshList();
        view.showSelection(editMode, checkedCount, false);
    }

    @Override
    public void startEditAt(int selectedIndex) {
        if (items == null || items.size() <= selectedIndex) {
            return;
        }

        // Ignored while already editing. checkAll(false) clears all marks and sets editMode back
        // to false, then toggleChecked marks the one row, making checkedCount 1 and turning edit
        // mode on again.
        if (!editMode) {
            editMode = true;
            checkAll(false);
            toggleChecked(selectedIndex);
        }
    }

    @Override
    public boolean exitEditMode() {
        // Returns false when this call left edit mode and true when it was already off.
        if (editMode) {
            editMode = false;
            checkAll(false);
            return false;
        }
        return true;
    }

    @Override
    public void openChecked() {
        if (items == null) {
            return;
        }

        UploadInfo item = null;
        for (UploadInfo uploadInfo : items) {
            if (uploadInfo.isChecked) {
                item = uploadInfo;
                break;
            }
        }

        if (item != null) {
            view.openItem(item);
        } else {
            view.showToast("请等待上传完成");
        }
    }

    @Override
    public void deleteChecked() {
        if (items == null || items.size() < 1) {
            return;
        }
        // Checked started, stopped and failed rows are kept and handed to the view; every other
        // checked row is removed here and its task id collected for deletion from storage.
        List<String> ids = new ArrayList<>();
        List<UploadInfo> keptItems = new ArrayList<>();
        int failedCount = 0;
        Iterator<UploadInfo> it = items.iterator();
        while (it.hasNext()) {
            UploadInfo data = it.next();
            if (!data.isChecked) {
                continue;
            }
            if (TransferState.isStopState(data.getTransferState()) || TransferState.isStartState(data.getTransferState())) {
                keptItems.add(data); // 添加上传中和暂停的条目用于提示
            } else if (TransferState.isFailed(data.getTransferState())) {
                failedCount++;
                keptItems.add(data); // 添加失败的条目用于提示
            } else {
                it.remove();
                ids.add(data.taskId);
                totalCount--;
            }
        }

        UploadInfoHelper.deleteByTaskIds(ids);
        editMode = false;
        checkedCount = 0;
        // 移除末尾的分组标题
        if (items.size() > 0) {
            if (items.get(items.size() - 1).getItemType() == 101) {
                items.remove(items.size() - 1);
            }
        }

        // With kept rows the view takes over through removeTasks and no regrouping runs here;
        // otherwise refreshList regroups and redraws.
        if (keptItems.size() > 0) {
            view.removeTasks(keptItems);
        } else {    // 删除后刷新列表
            refreshList();
        }
        view.showSelection(editMode, checkedCount, false);

        // Lowers the stored failed count by the checked failed rows, e.g. 3 stored and 2 checked
        // gives 1.
        if (failedCount > 0) {
            AppPreferences.getInstance().setTransferUploadFailedNum(AppPreferences.getInstance().getTransferUploadFailedNum() - failedCount);
        }
    }

    @Override
    public void loadData() {
        // Reads every record on the io scheduler and applies it on the main thread. A null result
        // is ignored and errors reach an empty handler, so items stays as it was. The returned
        // list becomes items and is cleared and refilled later, so it must be mutable.
        Observable.just("").map(new Function<String, List<UploadInfo>>() {
            @Override
            public List<UploadInfo> apply(String s) throws Exception {
                return UploadInfoHelper.getAllData();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<UploadInfo>>() {
            @Override
            public void accept(List<UploadInfo> list) throws Exception {
                if (list != null) {
                    items = list;
                    rebuildList();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    @Override
    public void toggleSelectAll() {
        // Unchecks all when every row is checked, otherwise checks all: 3 of 5 checked gives 5.
        // checkAll then derives editMode from checkedCount, so unchecking all leaves edit mode off
        // despite this line.
        editMode = true;
        checkAll(checkedCount != totalCount);
    }

    /**
     * 重新构建列表
     */
    public void rebuildList(){
        // Unchecks each row and files it by state as item data type 0 started, 1 stopped, 2 failed
        // or 3 anything else, then lays out the rows. Example: 2 started, 1 stopped, 1 failed and
        // 3 others give activeCount 2, uploadingCount 4, header state 1, totalCount 7 and 9 rows.
        uploadingCount = 0;
        activeCount = 0;
        totalCount = 0;
        List<UploadInfo> activeList = new ArrayList<>();
        List<UploadInfo> failedList = new ArrayList<>();
        List<UploadInfo> completeList = new ArrayList<>();
        for (UploadInfo info : items) {
            info.setChecked(false);
            if (TransferState.isStartState(info.getTransferState())) {
                activeCount ++;
                info.setItemDataType(0);
                activeList.add(info);
            } else if (TransferState.isStopState(info.getTransferState())) {
                info.setItemDataType(1);
                activeList.add(info);
            } else if (TransferState.isFailed(info.getTransferState())) {
                info.setItemDataType(2);
                failedList.add(info);
            } else {
                info.setItemDataType(3);
                completeList.add(info);
            }

            // Each listener captures this row and this call's activeList. Most callbacks adjust
            // counters and repaint the header, while success and failure regroup the whole list.
            info.setUploadListener(new TransferListener() {
                @Override
                public void onStart() {
                    // Counts the row only if it was not already type 0, so repeated start events
                    // do not inflate activeCount.
                    if (info.getItemDataType() != 0) {
                        activeCount ++;
                    }
                    // Must precede setting type 0, since moveFailedToTop only moves rows still
                    // marked 2.
                    moveFailedToTop(info);
                    info.setItemDataType(0);
                    updateUploadingHeader();
                }

                @Override
                public void onPaused() {
                    if (info.getItemDataType() == 0) {
                        activeCount --;
                    }
                    info.setItemDataType(1);
                    info.setNetworkLevel(0);
                    updateUploadingHeader();
                }

                @Override
                public void onRemoved() {
                    // activeList was filled at rebuild time, so only rows that were started or
                    // stopped then are removed here.
                    if (activeList.contains(info)) {
                        if (info.getItemDataType() == 0) {
                            activeCount --;
                        }
                        uploadingCount --;
                        items.remove(info);
                        updateUploadingHeader();
                    }
                }

                @Override
                public void onSuccess() {
                    refreshList();
                }

                @Override
                public void onFailed() {
                    refreshList();
                }

                @Override
                public void onWaiteNetwork() {
                    if (info.getItemDataType() != 0) {
                        activeCount ++;
                    }
                    moveFailedToTop(info);
                    info.setItemDataType(0);
                    updateUploadingHeader();
                }

                @Override
                public void onWaiteWifi() {
                    if (info.getItemDataType() != 0) {
                        activeCount ++;
                    }
                    moveFailedToTop(info);
                    info.setItemDataType(0);
                    updateUploadingHeader();
                }

                @Override
                public void onLoading(long totalSize, long loadSize) {
                    // indexOf gives -1 once the row has left the list, and that value is passed on
                    // unchanged.
                    view.refreshItem(items.indexOf(info));
                }

                @Override
                public void onWaited() {
                    if (info.getItemDataType() != 0) {
                        activeCount ++;
                    }
                    moveFailedToTop(info);
                    info.setItemDataType(0);
                    updateUploadingHeader();
                }
            });
        }
        items.clear();
        uploadingCount = activeList.size() + failedList.size();
        int completeNum = completeList.size();
        if (uploadingCount > 0) {
            items.add(new UploadInfo("上传中(" + uploadingCount + ")", activeCount > 0 ? 1 : 2));
        }
        items.addAll(activeList);
        items.addAll(failedList);

        if (completeNum > 0) {
            items.add(new UploadInfo("上传完成(" + completeNum + ")", 0));
        }
        items.addAll(completeList);
        totalCount = uploadingCount + completeNum;
        view.showList(items);
        AppPreferences.getInstance().setTransferUploadFailedNum(failedList.size());
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        // Regroups like rebuildList but keeps marks and listeners and redraws with showItems and
        // the current edit mode. Rows matching none of the four state checks are dropped, whereas
        // rebuildList files them as completed.
        uploadingCount = 0;
        activeCount = 0;
        totalCount = 0;
        List<UploadInfo> activeList = new ArrayList<>();
        List<UploadInfo> failedList = new ArrayList<>();
        List<UploadInfo> completeList = new ArrayList<>();
        for (UploadInfo info : items) {
            if (TransferState.isStartState(info.getTransferState())) {
                activeCount ++;
                info.setItemDataType(0);
                activeList.add(info);
            } else if (TransferState.isStopState(info.getTransferState())) {
                info.setItemDataType(1);
                activeList.add(info);
            } else if (TransferState.isFailed(info.getTransferState())) {
                info.setItemDataType(2);
                failedList.add(info);
            } else if (TransferState.isComplete(info.getTransferState())) {
                info.setItemDataType(3);
                completeList.add(info);
            }
        }
        AppPreferences.getInstance().setTransferUploadFailedNum(failedList.size());
        items.clear();
        uploadingCount = activeList.size() + failedList.size();
        int completeNum = completeList.size();
        if (uploadingCount > 0) {
            items.add(new UploadInfo("上传中(" + uploadingCount + ")", activeCount > 0 ? 1 : 2));
        }
        items.addAll(activeList);
        items.addAll(failedList);

        if (completeNum > 0) {
            items.add(new UploadInfo("上传完成(" + completeNum + ")", 0));
        }
        items.addAll(completeList);
        totalCount = uploadingCount + completeNum;
        view.showItems(items, editMode);
    }

    /**
     * 将失败的文件置顶
     */
    public void moveFailedToTop(UploadInfo data){
        // Moves only a row still marked 2 to index 1, under the uploading header. If the removal
        // empties the list, a header is added first so that index 1 exists.
        if (items == null) {
            return;
        }
        if (data.getItemDataType() == 2) {
            items.remove(data);
            if (items.size() <= 0) {
                items.add(new UploadInfo("上传中(" + uploadingCount + ")", activeCount > 0 ? 1 : 2));
            }
            items.add(1, data);
        }
    }

    @Override
    public void onCheckClick(int position) {
        toggleChecked(position);
    }

    @Override
    public void openCompleted(int position) {
        if (items == null || items.size() <= position) {
            return;
        }
        UploadInfo data = items.get(position);
        if (data != null) {
            view.openItem(data);
        } else {
            view.showToast("请等待下载完成");
        }
    }

    @Override
    public void requestDelete() {
        if (items == null) {
            return;
        }
        //判断选中的文件中是否有正在上传或暂停的文件,有的话就提示删除
        boolean hasDeletable = false;
        for (UploadInfo item : items) {
            if (item.getItemType() == 101) {
                continue;
            } else if (!item.isChecked) {
                continue;
            }
            if (TransferState.isStartState(item.getTransferState()) || TransferState.isStopState(item.getTransferState())) {
                hasDeletable = true;
                break;
            }
        }

        // Started or stopped checked rows need confirmation first; otherwise deleteChecked runs at
        // once.
        if (hasDeletable) {
            view.showDeleteConfirm();
        } else {
            deleteChecked();
        }
    }

    @Override
    public void onItemClick(int position) {
        if (items == null || items.size() <= position) {
            return;
        }
        UploadInfo data = items.get(position);
        if (data.getItemType() == 101) {
            return;
        }
        // In edit mode a click toggles the mark. Otherwise an empty path or an absent file reports
        // the row missing.
        if (editMode) {
            toggleChecked(position);
        } else {
            UploadInfo info = items.get(position);
            if (TextUtils.isEmpty(info.path)) {
                view.onFileMissing(position);
                return;
            }
            File file = new File(info.path);
            if (!file.exists()) {
                view.onFileMissing(position);
            } else if (!TextUtils.isEmpty(info.suffix) && "apk".equals(info.suffix)) {
                view.openApk(info.path);
            } else {
                view.openFile(file);
            }
        }
    }

    @Override
    public void deleteItem(int position) {
        if (items == null || items.size() <= position) {
            return;
        }
        UploadInfo data = items.get(position);
        // Deletes the stored record before dropping the row, then redraws with edit mode off;
        // headers and uploadingCount stay unchanged.
        UploadInfoHelper.deleteByTaskId(data.getTaskId());
        items.remove(position);
        totalCount--;
        view.showItems(items, false);

        // Only an exact STATE_FAILED lowers the stored failed count, by one.
        if (data.getTransferState() == TransferState.STATE_FAILED) {
            AppPreferences.getInstance().setTransferUploadFailedNum(AppPreferences.getInstance().getTransferUploadFailedNum() - 1);
        }
    }

    @Override
    public void updateGroupState(int groupButtonState, int itemCount) {
        if (items == null) {
            return;
        }
        // State 2 zeroes activeCount, matching the header rule where 2 means no started rows. Any
        // other state takes itemCount as the new count.
        editMode = false;
        if (groupButtonState == 2) {
            activeCount = 0;
        } else {
            activeCount = itemCount;
        }
        if (uploadingCount > 0 && items.size() > 0) {
            items.get(0).setGroupButtonState(groupButtonState);
        }
        view.showItems(items, editMode);
    }

    /**
     * 全选或全不选
     */
    public void checkAll(boolean isChecked) {
        // Marks every row except type 101, sets checkedCount to totalCount or 0 rather than
        // counting, and derives editMode from that, so checkAll(false) always ends edit mode.
        if (items == null) {
            return;
        }
        for (UploadInfo item : items) {
            if (item.getItemType() == 101) {
                continue;
            }
            item.isChecked = isChecked;
        }

        if (isChecked) {
            checkedCount = totalCount;
        } else {
            checkedCount = 0;
        }

        editMode = checkedCount > 0;
        view.showItems(items, editMode);
        view.showSelection(editMode, checkedCount, isChecked);
    }

    /**
     * Flips one row and moves checkedCount by one, keeping edit mode on while any row is checked.
     * It has no item-type check; onItemClick skips type 101 before calling it, while onCheckClick
     * does not.
     */
    public void toggleChecked(int position) {
        if (items == null || items.size() <= position) {
            return;
        }
        UploadInfo checked = items.get(position);
        checked.isChecked = !checked.isChecked;
        checkedCount = checked.isChecked ? checkedCount + 1 : checkedCount - 1;
        editMode = checkedCount > 0;
        view.showItems(items, editMode);
        view.showSelection(editMode, checkedCount, checkedCount == totalCount ? true : false);
    }

    @Override
    public void onItemSelected(int position) {

    }
}
