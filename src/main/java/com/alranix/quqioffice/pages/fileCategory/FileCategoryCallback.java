package com.alranix.quqioffice.pages.fileCategory;

import com.alranix.quqioffice.model.fileList.FileData;

import java.util.List;

/**
 * Declares the same methods as FileCategoryListener, so a class implementing both needs only one
 * body for each method.
 */
public interface FileCategoryCallback {
    void onItemClicked(int position, int mode, boolean isLongPress);

    void onTransferProgress(long dirId, int nodeId, boolean isDelete, int status);

    void onTransferStats(long quqiId, long compareId, long compareIdMax, long offset);

    void onFileRenamed(String id);

    void removeItemAt(int position);

    void setSortType(int sortType);

    void setBatchMode(boolean editable);

    void setRefreshing(boolean refreshing);

    List<FileData> getFileList();

    void updateSelectedCount(int size);
}
