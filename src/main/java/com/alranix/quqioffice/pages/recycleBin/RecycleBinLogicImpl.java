/*
 * Loads a space's recycle bin, turns its directories and files into RecycleData rows sorted newest
 * deletion first, and shows them with a date header row in front of each run of rows that share a
 * friendly date. Row taps and refreshData keep selectedItems, checkedCount and itemCount in step,
 * and checkedCount == itemCount is what the view gets as select-all. deleteItems sends the
 * selected node ids as one comma-separated batch to restore or permanently remove. After a
 * successful restore, each item is written as a FileOperation record and the selection is cleared.
 * All view updates go through the RecycleBinListView passed to the constructor.
 */
package com.alranix.quqioffice.pages.recycleBin;

import com.alranix.quqioffice.http.RequestController;
import com.alranix.quqioffice.http.iterface.HttpCallback;
import com.alranix.quqioffice.http.res.ESResponse;
import com.alranix.quqioffice.model.RecycleData;
import com.alranix.quqioffice.model.RecycleDataRes;
import com.alranix.quqioffice.core.record.RecordBuilder;
import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.fileoperation.FileOperationDbRepository;

import app.util2.DateUtils;
import app.util2.NaturalOrderComparator;
import file.type.FileIcons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecycleBinLogicImpl implements RecycleOperator {
    RecycleBinListView view;

    /**
     * Every loaded row, without headers; sortByDeleteTime reorders it in place before the display
     * list is rebuilt from it.
     */
    List<RecycleData> allItems;
    /**
     * Rows the user has checked, in tap order; restore and smash read their node ids and the first
     * row's quqiId from here.
     */
    List<RecycleData> selectedItems;
    /**
     * allItems with date header rows inserted; this is the list handed to the view, so positions
     * passed to onItemClick index into it.
     */
    List<RecycleData> displayItems;

    /**
     * Number of non-header rows in displayItems, set by rebuildDisplayList.
     */
    int itemCount = 0;
    /**
     * Number of checked non-header rows; when it equals itemCount, everything is selected.
     */
    int checkedCount = 0;


    public RecycleBinLogicImpl(RecycleBinListView view) {
        this.view = view;
        allItems = new ArrayList<>();
        displayItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
    }

    public void sortByDeleteTime() {
        // o2 is passed first, reversing the helper's order so larger deleteTime values come first,
        // e.g. 200 before 100. Collections.sort is stable, so rows with the same deleteTime keep
        // their load order, directories before files.
        Collections.sort(allItems, new Comparator<RecycleData>() {
            @Override
            public int compare(RecycleData o1, RecycleData o2) {
                return NaturalOrderComparator.compareLongs(o2.deleteTime, o1.deleteTime);
            }
        });
    }

    @Override
    public void deleteItems(final boolean isRestore) {
        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        // isRestore is forwarded only so that failure reports say which action failed.
        if (isRestore) {
            restoreSelected(isRestore);
        } else {
            smashSelected(isRestore);
        }
    }

    public void restoreSelected(final boolean isRestore) {
        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        // Joins node ids as e.g. "12,34,"; the trailing comma is removed below to give "12,34".
        StringBuilder seqSb = new StringBuilder();
        for (RecycleData item : selectedItems) {
            seqSb.append(item.nodeId).append(",");
        }
        // Stops before the loading indicator appears if the join is shorter than one character
        // plus its comma.
        if (seqSb.length() < 2) {
            return;
        }
        view.showLoading("处理中...");
        seqSb.deleteCharAt(seqSb.length() - 1);
        // The whole batch goes under the first selected row's quqiId, so the selected rows are
        // expected to share one space.
        RequestController.INSTANCE.batchRestore(selectedItems.get(0).quqiId, seqSb.toString(), new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String err) {
                view.hideLoading();
                view.showOperationResult(isRestore, false, err == null ? "恢复失败" : err);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                // On success, saveRestoredItems records the restored rows locally and resets the
                // selection.
                saveRestoredItems();
            }

            @Override
            public void onFailed(int errCode, String errDesc) {
                view.hideLoading();
                view.showOperationResult(isRestore, false, errDesc);
            }
        });
    }

    @Override
    public void loadFiles(final long quqiId) {
        RequestController.INSTANCE.getRecycleBin(quqiId, new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String err) {
                view.showError(err == null ? "获取失败" : err);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
                // Null data is treated as an empty bin: selection and itemCount are reset and the
                // view gets a null list.
                RecycleDataRes data = (RecycleDataRes) response.data;
                if (data != null) {
                    fillRecycleData(quqiId, data);
                } else {
                    selectedItems.clear();
                    itemCount = 0;
                    view.showRecycleList((List<RecycleData>) null);
                }
            }

            @Override
            public void onFailed(int errCode, String errDesc) {
                view.showError(errDesc);
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Positions past the end of displayItems are ignored.
        if (displayItems == null || displayItems.size() <= position) {
            return;
        }
        RecycleData item = displayItems.get(position);
        // The flag is flipped before the header check, so a header row's isChecked toggles too
        // while the counts stay unchanged.
        item.isChecked = !item.isChecked;
        // date header rows are not counted as selectable items
        if (item.itemType == 100) {
            return;
        }
        if (item.isChecked) {
            checkedCount++;
            selectedItems.add(item);
        } else {
            checkedCount--;
            selectedItems.remove(item);
        }
        // Example: with itemCount 3 and two rows already checked, checking the third makes
        // checkedCount 3, so select-all is reported as true.
        view.showSelectedItems(displayItems, selectedItems.size(), checkedCount == itemCount);
    }

    public void fillRecycleData(long quqiId, RecycleDataRes data) {
        // Replaces any earlier load and drops the old selection along with it.
        allItems.clear();
        selectedItems.clear();
        checkedCount = 0;
        if (data.dirs != null && data.dirs.size() > 0) {
            for (RecycleDataRes.Dir dir : data.dirs) {
                // Directories are flagged as dirs with fileType "dir" and keep their childNum;
                // files below get childNum 0 and an icon chosen by their fileType.
                RecycleData recycleData = new RecycleData(dir.name, dir.qid, dir.nid, dir.tid, dir.parentId,
                        true, dir.size, dir.deleteTime, "dir", dir.deleteUserName, dir.editTime, dir.childNum);
                // This friendly date string is the grouping key that rebuildDisplayList compares.
                recycleData.date = DateUtils.friendlyDate(dir.deleteTime);
                recycleData.iconDefault = FileIcons.dirIcon;
                allItems.add(recycleData);
            }
        }
        if (data.files != null && data.files.size() > 0) {
            for (RecycleDataRes.File res : data.files) {
                RecycleData recycleData = new RecycleData(res.name, res.qid, res.nid, res.tid, res.parentId,
                        false, res.size, res.deleteTime, res.fileType, res.deleteUserName, res.editTime, 0);
                recycleData.date = DateUtils.friendlyDate(res.deleteTime);
                recycleData.iconDefault = FileIcons.iconForType(recycleData.fileType);
                allItems.add(recycleData);
            }
        }
        // Sorting must come before the rebuild, because a header is only added where the date
        // changes between neighbouring rows.
        sortByDeleteTime();
        rebuildDisplayList();
    }


    private void saveRestoredItems() {
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }
        List<FileOperation> operations = new ArrayList<>();
        // tempSelected refers to the same list as selectedItems, so the loop must finish before
        // the clear below.
        List<RecycleData> tempSelected = selectedItems;
        for (RecycleData data : tempSelected) {
            // Unchecked so the rows no longer show as selected when the view redraws displayItems.
            data.isChecked = false;
            // Each restored row becomes one record carrying its space, node, parent, type, name,
            // edit time, size, deleting user and child count.
            RecordBuilder builder = RecordBuilder.create(100);
            builder.withQuqiId(data.quqiId);
            builder.withNodeId(data.nodeId);
            builder.withParentId(data.parentId);
            builder.withFileType(data.fileType);
            builder.withName(data.name);
            builder.withUpdateTime(data.editTime);
            builder.withSize(data.size);
            builder.withLastEditorName(data.deleteUserName);
            builder.withChildNum(data.childNum);
            operations.add(builder.build());
        }
        selectedItems.clear();
        checkedCount = 0;
        if (operations.size() > 0) {
            // All records go to the local repository in a single saveAll call.
            FileOperationDbRepository.getInstance().saveAll(operations);
        }
        // displayItems is handed back unchanged apart from the cleared checks, together with the
        // new records.
        view.showListWithPreviews(displayItems, operations);
    }

    public void smashSelected(final boolean isRestore) {
        if (selectedItems == null || selectedItems.size() <= 0) {
            return;
        }
        StringBuilder seqSb = new StringBuilder();
        List<RecycleData> tempSelected = selectedItems;
        for (RecycleData item : tempSelected) {
            seqSb.append(item.nodeId).append(",");
        }
        if (seqSb.length() < 2) {
            return;
        }
        seqSb.deleteCharAt(seqSb.length() - 1);
        view.showLoading("处理中...");
        // As with restore, the batch uses the first selected row's quqiId and the comma-joined
        // node ids.
        RequestController.INSTANCE.batchSmash(selectedItems.get(0).quqiId, seqSb.toString(), new HttpCallback() {
            @Override
            public void onException(Throwable throwable, String err) {
                view.hideLoading();
                view.showOperationResult(isRestore, false, err == null ? "删除失败" : err);
            }

            @Override
            public void onSuccess(ESResponse response, boolean isCache) {
            }

            @Override
            public void onFailed(int errCode, String errDesc) {
                view.hideLoading();
                view.showOperationResult(isRestore, false, errDesc);
            }
        });
    }

    public void rebuildDisplayList() {
        // Example: rows dated A, A, B produce [header A, row, row, header B, row] and itemCount 3.
        displayItems.clear();
        itemCount = 0;
        String date = "";
        for (RecycleData item : allItems) {
            if (!date.equals(item.date)) {
                date = item.date;
                // The single-argument constructor builds the header row for this date.
                displayItems.add(new RecycleData(date));
            }
            // Only real rows are counted; headers are not.
            itemCount++;
            displayItems.add(item);
        }
        view.showRecycleList(displayItems);
    }

    /**
     * clearSelection clears every check. Otherwise it toggles select-all. Header rows also get
     * isChecked set, but only itemType 0 rows are collected into selectedItems.
     */
    @Override
    public void refreshData(boolean clearSelection) {
        if (selectedItems == null) {
            return;
        }
        selectedItems.clear();
        boolean isSelectAll = false;
        if (clearSelection) {
            checkedCount = 0;
        } else {
            // toggle: select everything unless everything is already selected
            isSelectAll = checkedCount != itemCount;
            // Example: with itemCount 5 and checkedCount 2 this selects all and sets checkedCount
            // to 5; calling again, 5 == 5 clears everything.
            checkedCount = isSelectAll ? itemCount : 0;
        }

        for (RecycleData data : displayItems) {
            data.isChecked = isSelectAll;
            if (data.itemType == 0) {
                selectedItems.add(data);
            }
        }
        // When not selecting all, the rows collected above are dropped, so selectedItems ends
        // empty.
        if (isSelectAll == false) {
            selectedItems.clear();
        }
        view.showSelectedItems(displayItems, selectedItems.size(), isSelectAll);
    }


}
