package com.alranix.quqioffice.pages.fileCategory;

import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseLoadingView;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.util.List;

/**
 * Extends BaseLoadingView and lists the display calls of FileCategoryView, with showToast2 in the
 * place where that interface declares showToast3.
 */
public interface FileCategoryPresenter extends BaseLoadingView {
    void showPagedFileList(List<FileData> dataList, int sortType, boolean hasNextPage);
    void showFileList(List<FileData> dataList);
    void showDownloadTasks(List<DownloadInfo> dataList);
    void showMessage(String message);
    void showToast2(String message);
    void showStatus(boolean showOrNot, String message);
    void setLoading(boolean loading);
    void showFileDetail(FileData fileData);
    void showOperationResult(int successCount, boolean isDelete, String toastData);
}
