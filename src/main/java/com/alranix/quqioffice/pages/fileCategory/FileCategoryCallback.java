/*
 * Declares the calls a file-category screen's logic offers: range and single-item check toggles,
 * paged category loading, move, rename, copy or move target picking, bulk actions, group expansion
 * and access to the current rows.
 */
package com.alranix.quqioffice.pages.fileCategory;

import com.alranix.quqioffice.model.fileList.FileData;

import java.util.List;

public interface FileCategoryCallback {
    void setRangeChecked(int startIndex, int endIndex, boolean isChecked);

    void loadCategoryPage(long quqiId, int category, boolean isSelectedPersonal, int page);

    void markSelectedMoved(long oldQuqiId, long oldParentId, long newQuqiId, long newParentId);

    void renameSelected(String newName);

    void toggleItemChecked(int index);

    void runActionOnSelected(int opType);

    void onSelectAllChanged(boolean exitBatchMode);

    void pickTargetForSelected(boolean isCopy);

    List<FileData> getFileList();

    void toggleGroupExpanded(int index);
}
