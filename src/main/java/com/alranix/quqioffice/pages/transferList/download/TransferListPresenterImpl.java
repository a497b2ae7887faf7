/*
 * Keeps the download transfer list as one flat list of group rows and task rows, and turns user
 * actions into view updates. loadData reads all records off the main thread, then refreshList
 * sorts them into a downloading group (running, stopped, then failed) and a finished group, and
 * attaches a listener to each task. Those listeners keep the counters and the first group row
 * current as transfers change state. Selection lives in each row's checked flag plus checkedCount
 * and selectMode, and deletes go through requestDelete's dialog choice to deleteChecked or
 * deleteFiles.
 */
package com.alranix.quqioffice.pages.transferList.download;

import android.text.TextUtils;

import com.alranix.quqioffice.util.AppPreferences;
import com.alranix.quqioffice.utils.transfer.TransferState;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfoHelper;
import com.alranix.quqioffice.utils.transfer.iterface.TransferListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TransferListPresenterImpl implements TransferListPresenter {

    /**
     * Set from the constructor; TransferListProxy passes itself here, so every output of this
     * class goes through it.
     */
    private TransferListView view;
    /**
     * Rows in display order: an optional downloading group row, unfinished then failed tasks, an
     * optional finished group row, finished tasks. It is passed to the view by reference.
     */
    private List<DownloadInfo> downloadList;
    /**
     * Task rows only, group rows excluded; compared with checkedCount to tell whether everything
     * is selected.
     */
    private int totalCount = 0;
    private int checkedCount = 0;
    /**
     * Tasks with item data type 0; decides whether the downloading group row's button is state 1
     * (something running) or 2.
     */
    private int runningCount = 0;
    /**
     * Running, stopped and failed tasks together, shown in the downloading group row's title.
     */
    private int unfinishedCount = 0;
    /**
     * Multi-select mode flag; toggleItem and setAllChecked set it from checkedCount > 0.
     */
    private boolean selectMode = false;

    public TransferListPresenterImpl (TransferListView view) {
        this.view = view;
    }

    /**
     * Full rebuild used after loading: unlike reloadList it clears every checked flag, attaches
     * fresh listeners, files any state other than start, stop or failed as finished, and hands the
     * list to setListData. Example: 2 running, 1 paused, 1 failed and 3 finished give "下载中(4)"
     * with button state 1, four task rows, "下载完成(3)" and three rows; totalCount 7, nine rows,
     * stored failed count 1.
     */
    public void refreshList() {
        unfinishedCount = 0;
        runningCount = 0;
        totalCount = 0;

        List<DownloadInfo> unfinishedList = new ArrayList<>();
        List<DownloadInfo> errorList = new ArrayList<>();
        List<DownloadInfo> finishedList = new ArrayList<>();
        // Item data type records the group each task was filed under: 0 running, 1 stopped, 2
        // failed, 3 finished. The listeners compare against it so they only change runningCount
        // when a task moves into or out of type 0.
        for (final DownloadInfo info : downloadList) {
            info.setChecked(false);
            if (TransferState.isStartState(info.getTransferState())) {   // 下载中
                runningCount++;
                info.setItemDataType(0);
                unfinishedList.add(info);
            } else if (TransferState.isStopState(info.getTransferState())) {  // 暂停中
                info.setItemDataType(1);
                unfinishedList.add(info);
            } else if (TransferState.isFailed(info.getTransferState())) {    // 失败的
                info.setItemDataType(2);
                errorList.add(info);
            } else {     // 完成的
                info.setItemDataType(3);
                finishedList.add(info);
            }
            // onSuccess and onFailed move a task between groups and so trigger a full reloadList,
            // while the start, wait and pause callbacks only patch counters and the first group
            // row.
            info.setDownloadListener(new TransferListener() {
                @Override
                public void onSuccess() {
                    reloadList();
                }

                @Override
                public void onWaited() {
                    // Counted as running only when not already type 0, so repeated start or wait
                    // callbacks do not inflate runningCount.
                    if (info.getItemDataType() != 0) {
                        runningCount++;
                    }
                    // bumpFailedItem checks for type 2, so it must run before the type is set to 0
                    // below.
                    bumpFailedItem(info);
                    info.setItemDataType(0);
                    updateGroupButton();
                }

                @Override
                public void onPaused() {
                    if (info.getItemDataType() == 0) {
                        runningCount--;
                    }
                    info.setItemDataType(1);
                    info.setNetworkLevel(0);
                    updateGroupButton();
                }

                @Override
                public void onLoading(long total, long current) {
                    // Other callbacks remove and reorder rows, so the position is looked up on
                    // each progress call instead of being captured.
                    int position = downloadList.indexOf(info);
                    view.notifyItemChanged(position);
                }

                @Override
                public void onFailed() {
                    reloadList();
                }

                @Override
                public void onWaiteNetwork() {
                    if (info.getItemDataType() != 0) {
                        runningCount++;
                    }
                    bumpFailedItem(info);
                    info.setItemDataType(0);
                    updateGroupButton();
                }

                @Override
                public void onWaiteWifi() {
                    if (info.getItemDataType() != 0) {
                        runningCount++;
                    }
                    bumpFailedItem(info);
                    info.setItemDataType(0);
                    updateGroupButton();
                }

                @Override
                public void onRemoved() {
                    // A finished task sits under the second group row, so removing it needs a full
                    // rebuild to fix that row's count; an unfinished one only changes the first
                    // group row.
                    if (downloadList.contains(info) && info.getItemDataType() == 3) {
                        downloadList.remove(info);
                        reloadList();
                        return;
                    }
                    if (downloadList.contains(info)) {
                        if (info.getItemDataType() == 0) {
                            runningCount--;
                        }
                        unfinishedCount--;
                        downloadList.remove(info);
                        updateGroupButton();
                    }
                }

                @Override
                public void onStart() {
                    if (info.getItemDataType() != 0) {
                        runningCount++;
                    }
                    bumpFailedItem(info);
                    info.setItemDataType(0);
                    updateGroupButton();
                }
            });
        }
        // Emptied only after the loop has finished iterating it, then refilled in place with group
        // rows and tasks in group order.
        downloadList.clear();

        unfinishedCount = unfinishedList.size() + errorList.size();
        int finishedCount = finishedList.size();
        if (unfinishedCount > 0) {
            // The second argument matches the button states updateGroupButton sets on row 0: 1
            // when any task is running, 2 when none; the finished group row gets 0.
            downloadList.add(new DownloadInfo("下载中(" + unfinishedCount + ")", runningCount > 0 ? 1 : 2));
        }
        downloadList.addAll(unfinishedList);
        downloadList.addAll(errorList);
        if (finishedCount > 0) {
            downloadList.add(new DownloadInfo("下载完成(" + finishedCount + ")", 0));
        }
        downloadList.addAll(finishedList);

        totalCount = unfinishedCount + finishedCount;

        view.setListData(downloadList);
        // Stores the failed-task count in app preferences; deleteItem and deleteChecked later
        // lower the stored value.
        AppPreferences.getInstance().setTransferDownloadFailedNum(errorList.size());
    }

    /**
     * Regroups the current rows after a state change, keeping checked flags and existing
     * listeners, and redraws with updateList. Only rows whose state passes one of the four checks
     * survive; any other row is dropped before new group rows are added.
     */
    public void reloadList() {
        unfinishedCount = 0;
        runningCount = 0;
        totalCount = 0;

        List<DownloadInfo> unfinishedList = new ArrayList<>();
        List<DownloadInfo> errorList = new ArrayList<>();
        List<DownloadInfo> finishedList = new ArrayList<>();
        for (final DownloadInfo info : downloadList) {
            if (TransferState.isStartState(info.getTransferState())) {   // 下载中
                runningCount++;
                info.setItemDataType(0);
                unfinishedList.add(info);
            } else if (TransferState.isStopState(info.getTransferState())) {  // 暂停中
                info.setItemDataType(1);
                unfinishedList.add(info);
            } else if (TransferState.isFailed(info.getTransferState())) {    // 失败的
                info.setItemDataType(2);
                errorList.add(info);
            } else if (TransferState.isComplete(info.getTransferState())) {   // 完成的
                info.setItemDataType(3);
                finishedList.add(info);
            }
        }

        AppPreferences.getInstance().setTransferDownloadFailedNum(errorList.size());

        downloadList.clear();

        unfinishedCount = unfinishedList.size() + errorList.size();
        int finishedCount = finishedList.size();
        if (unfinishedCount > 0) {
            downloadList.add(new DownloadInfo("下载中(" + unfinishedCount + ")", runningCount > 0 ? 1 : 2));
        }
        downloadList.addAll(unfinishedList);
        downloadList.addAll(errorList);
        if (finishedCount > 0) {
            downloadList.add(new DownloadInfo("下载完成(" + finishedCount + ")", 0));
        }
        downloadList.addAll(finishedList);

        totalCount = unfinishedCount + finishedCount;

        // Passes selectMode so checkboxes stay shown when a rebuild happens in the middle of a
        // selection.
        view.updateList(downloadList, selectMode);
    }

    /**
     * Patches row 0 from the counters without regrouping. When no unfinished tasks remain it
     * removes row 0; e.g. after the last unfinished task's onRemoved, unfinishedCount reaches 0
     * and the downloading group row goes.
     */
    public void updateGroupButton() {
        if (downloadList == null) {
            return;
        }

        if (unfinishedCount > 0 && downloadList.size() > 0) {
            if (runningCount > 0) {
                downloadList.get(0).setGroupButtonState(1);
                downloadList.get(0).setName("下载中(" + unfinishedCount + ")");
            } else {
                runningCount = 0;
                downloadList.get(0).setGroupButtonState(2);
                downloadList.get(0).setName("下载中(" + unfinishedCount + ")");
            }
        } else {
            unfinishedCount = 0;
            runningCount = 0;
            if (downloadList.size() > 0) {
                downloadList.remove(0);
            }
        }

        // The select flag here is derived from checkedCount rather than selectMode; toggleItem and
        // setAllChecked set both together.
        view.updateList(downloadList, checkedCount > 0);
    }

    // Moves a failed item that starts again to the top of the downloading group.
    public void bumpFailedItem(DownloadInfo info) {
        if (downloadList == null) {
            return;
        }

        if (info.getItemDataType() == 2) {
            downloadList.remove(info);
            if (downloadList.size() <= 0) {
                // If removing the task emptied the list, a downloading group row is recreated
                // first so that index 1 is valid for the insert.
                downloadList.add(new DownloadInfo("下载中(" + unfinishedCount + ")", runningCount > 0 ? 1 : 2));
            }
            // Index 1 is the slot just below the downloading group row.
            downloadList.add(1, info);
        }
    }

    @Override
    public void loadData() {
        // Reads all stored records on the io scheduler and delivers them on the Android main
        // thread; the single empty string only starts the chain. A null result leaves downloadList
        // and the view unchanged.
        Observable.just("").map(new Function<String,  List<DownloadInfo>>() {
            @Override
            public  List<DownloadInfo> apply(String s) throws Exception {
                return DownloadInfoHelper.getAllData();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer< List<DownloadInfo>>() {
                    @Override
                    public void accept( List<DownloadInfo> downloadInfoList) throws Exception {
                        if (downloadInfoList != null) {
                            // The returned list becomes the backing list and is then reordered in
                            // place by refreshList.
                            downloadList = downloadInfoList;
                            refreshList();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Keeps the previous list.
                    }
                });
    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    public void openItemDetail(int position) {
        // Only the upper bound is checked, so any row, group rows included, is passed to
        // openItemFolder; a null slot gets a toast instead.
        if (downloadList == null || downloadList.size() <= position) {
            return;
        }

        DownloadInfo downloadInfo = downloadList.get(position);
        if (downloadInfo != null) {
            view.openItemFolder(downloadInfo);
        } else {
            view.showToast("请等待下载完成");
        }
    }

    @Override
    public void deleteFiles(List<DownloadInfo> downloadInfoList) {
        if (downloadInfoList == null || downloadInfoList.size() < 1) {
            return;
        }

        List<String> pathList = new ArrayList<>();
        for (DownloadInfo downloadInfo : downloadInfoList) {
            if (downloadList.contains(downloadInfo)) {
                downloadList.remove(downloadInfo);
                totalCount--;
            }
            pathList.add(downloadInfo.path);
        }
        selectMode = false;
        checkedCount = 0;

        if (pathList.size() > 0) {
            // subscribe() has no consumer, so the boolean result is not observed and reloadList
            // below runs before the files are gone.
            Observable.just(pathList).map(new Function<List<String>, Boolean>() {
                @Override
                public Boolean apply(List<String> list) throws Exception {
                    for (String path : list) {
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    return true;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
        // The rebuild restores group rows and counts for the remaining tasks.
        reloadList();
        view.updateSelectState(selectMode, checkedCount, false);
    }

    @Override
    public void requestDelete() {
        if (downloadList == null) {
            return;
        }

        boolean hasNoComp = false;
        boolean hasComp = false;
        for (DownloadInfo downloadInfo : downloadList) {
            if (downloadInfo.getItemType() == 101) {
                continue;
            }
            if (downloadInfo.isChecked) {
                if (TransferState.isNoComplete(downloadInfo.getTransferState())) {
                    hasNoComp = true;
                } else {
                    hasComp = true;
                }
                // Once both kinds are seen the answer cannot change, so the scan stops.
                if (hasNoComp && hasComp) {
                    break;
                }
            }
        }

        if (hasNoComp) {
            view.showUnfinishedDeleteConfirm(hasComp);
        } else {
            view.showDeleteDialog();
        }
    }

    @Override
    public void openChecked() {
        if (downloadList == null) {
            return;
        }

        DownloadInfo checkedInfo = null;
        for (DownloadInfo downloadInfo : downloadList) {
            if (downloadInfo.isChecked) {
                checkedInfo = downloadInfo;
                break;
            }
        }

        if (checkedInfo != null) {
            view.openItemFolder(checkedInfo);
        } else {
            view.showToast("请等待下载完成");
        }
    }

    @Override
    public void setGroupButtonState(int state, int itemCount) {
        if (downloadList == null) {
            return;
        }

        selectMode = false;
        if (state == 2) {
            runningCount = 0;
        } else {
            runningCount = itemCount;
        }
        // Row 0 is treated as the downloading group row only while unfinishedCount > 0.
        if (unfinishedCount > 0 && downloadList.size() > 0) {
            downloadList.get(0).setGroupButtonState(state);
        }
        view.updateList(downloadList, selectMode);
    }

    @Override
    public void onItemClick(int position) {
        if (downloadList == null || downloadList.size() <= position) {
            return;
        }

        if (downloadList.get(position).getItemType() == 101) {
            return;
        }

        if (selectMode) {   // 当前编辑模式
            toggleItem(position);
        } else {
            DownloadInfo info = downloadList.get(position);
            if (!TransferState.isComplete(info.transferState)) {     // 当前项还没有下载完成
                return;
            }

            if (TextUtils.isEmpty(info.path)) {
                view.showFileMissing(position);
                return;
            }
            File file = new File(info.path);
            if (!file.exists()) {    // 文件不存在
                view.showFileMissing(position);
                return;
            }
            if (!TextUtils.isEmpty(info.fileType) && "jp-apk".equals(info.fileType)) {
                view.installApk(info.path);
                return;
            }
            view.openFile(file);
        }
    }

    @Override
    public void enterSelectMode(int position) {
        if (downloadList == null || downloadList.size() <= position) {
            return;
        }

        if (!selectMode) {
            selectMode = true;
            setAllChecked(false);
            toggleItem(position);
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (selectMode) {
            selectMode = false;
            setAllChecked(false);
            return false;
        }
        return true;
    }

    @Override
    public void toggleItemCheck(int position) {
        toggleItem(position);
    }

    @Override
    public void selectAll() {
        selectMode = true;
        setAllChecked(checkedCount != totalCount);
    }

    @Override
    public void deleteItem(int position) {
        if (downloadList == null || downloadList.size() <= position) {
            return;
        }

        DownloadInfo downloadInfo = downloadList.get(position);
        DownloadInfoHelper.deleteByTaskId(downloadInfo.getTaskId());
        downloadList.remove(position);
        totalCount--;
        view.updateList(downloadList, false);

        // The stored failed count is lowered only for an exact STATE_FAILED match.
        if (downloadInfo.getTransferState() == TransferState.STATE_FAILED) {
            AppPreferences.getInstance().setTransferDownloadFailedNum(AppPreferences.getInstance().getTransferDownloadFailedNum() - 1);
        }
    }

    @Override
    public void deleteChecked(boolean deleteLocalFiles) {
        if (downloadList == null || downloadList.size() < 1) {
            return;
        }
        List<String> deletedList = new ArrayList<>();
        List<DownloadInfo> unfinishedItems = new ArrayList<>();
        Iterator<DownloadInfo> iterator = downloadList.iterator();
        List<String> delPathList = new ArrayList<>();
        int delErrCount = 0;
        while (iterator.hasNext()) {
            DownloadInfo downloadInfo = iterator.next();
            if (downloadInfo.isChecked) {
                if (TransferState.isNoComplete(downloadInfo.getTransferState())) {
                    unfinishedItems.add(downloadInfo);
                    if (TransferState.isFailed(downloadInfo.getTransferState())) {
                        delErrCount += 1;
                    }
                } else {
                    iterator.remove();
                    deletedList.add(downloadInfo.taskId);
                    delPathList.add(downloadInfo.path);
                }
                // Lowered for every checked row, including unfinished ones that are still in the
                // list.
                totalCount--;
            }
        }

        if (deleteLocalFiles && delPathList.size() > 0) {
            Observable.just(delPathList).map(new Function<List<String>, Boolean>() {
                @Override
                public Boolean apply(List<String> list) throws Exception {
                    for (String path : list) {
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    return true;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
        DownloadInfoHelper.deleteByTaskIds(deletedList);

        selectMode = false;
        checkedCount = 0;
        // A trailing row of item type 101 has no task rows after it once finished tasks are
        // removed, so it is dropped.
        if (downloadList.size() > 0) {
            if (downloadList.get(downloadList.size() - 1).getItemType() == 101) {
                downloadList.remove(downloadList.size() - 1);
            }
        }
        if (unfinishedItems.size() > 0) {
            view.removeTasks(unfinishedItems);
        } else {
            reloadList();
        }
        view.updateSelectState(selectMode, checkedCount, false);

        if (delErrCount > 0) {
            // Lowers the stored failed count by the number of checked failed tasks.
            AppPreferences.getInstance().setTransferDownloadFailedNum(AppPreferences.getInstance().getTransferDownloadFailedNum() - delErrCount);
        }
    }

    /**
     * checkedCount is set straight to totalCount or 0 rather than counted, so it relies on
     * totalCount matching the number of task rows; rows of item type 101 are never checked here.
     * Then redraws and reports whether all are selected.
     */
    public void setAllChecked(boolean isChecked) {
        if (downloadList == null) {
            return;
        }

        for (DownloadInfo info : downloadList) {
            if (info.getItemType() == 101) {
                continue;
            }

            info.isChecked = isChecked;
        }
        checkedCount = isChecked ? totalCount : 0;
        selectMode = checkedCount > 0;
        view.updateList(downloadList, selectMode);
        view.updateSelectState(selectMode, checkedCount, isChecked);
    }

    /**
     * Callers other than onItemClick do not filter rows of item type 101. isSelectAll is reported
     * true when checkedCount reaches totalCount, e.g. 7 of 7.
     */
    public void toggleItem(int position) {
        if (downloadList == null || downloadList.size() <= position) {
            return;
        }

        DownloadInfo downloadInfo = downloadList.get(position);
        downloadInfo.isChecked = !downloadInfo.isChecked;
        checkedCount = downloadInfo.isChecked ? checkedCount + 1 : checkedCount - 1;
        selectMode = checkedCount > 0;
        view.updateList(downloadList, selectMode);
        view.updateSelectState(selectMode, checkedCount, checkedCount == totalCount);
    }
}
