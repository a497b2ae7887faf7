/*
 * Screen-side display calls for the file-category page: rows with selected count and check-all
 * state, download tasks, rename dialog, load errors, target picker with node ids, loading state,
 * share popup and operation results.
 */
package com.alranix.quqioffice.pages.fileCategory;

import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseLoadingView;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.util.List;

/**
 * Extends BaseLoadingView and lists the display calls of FileCategoryView.
 */
public interface FileCategoryPresenter extends BaseLoadingView {
    /**
     * selectedCount and checkAll carry the selection summary alongside the rows shown.
     */
    void showFileListWithMode(List<FileData> dataList, int selectedCount, boolean checkAll);
    void showFileList(List<FileData> dataList);
    void showDownloadTasks(List<DownloadInfo> dataList);
    void showRenameDialog(String name);
    void showLoadError(String message);
    void openTargetPicker(boolean isCopy, String nodeIds);
    void setLoading(boolean loading);
    void showSharePopup(FileData fileData);
    void showOperationResult(int successCount, boolean isDelete, String toastData);
}
