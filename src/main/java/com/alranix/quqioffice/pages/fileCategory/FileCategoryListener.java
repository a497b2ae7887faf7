/*
 * Same call set as FileCategoryCallback: check toggles, paged category loading, move, rename,
 * target picking, bulk actions, group expansion and access to the current rows.
 */
package com.alranix.quqioffice.pages.fileCategory;

import com.alranix.quqioffice.model.fileList.FileData;

import java.util.List;

public interface FileCategoryListener {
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
