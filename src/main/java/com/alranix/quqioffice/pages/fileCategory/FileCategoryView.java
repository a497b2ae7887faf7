package com.alranix.quqioffice.pages.fileCategory;

import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseView;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.util.List;

/**
 * Same display calls as FileCategoryPresenter, but this interface extends BaseView and has
 * showToast3 where the presenter has showToast2.
 */
public interface FileCategoryView extends BaseView {
    void showPagedFileList(List<FileData> dataList, int sortType, boolean hasNextPage);
    void showFileList(List<FileData> dataList);
    void showDownloadTasks(List<DownloadInfo> dataList);
    void showMessage(String message);
    void showToast3(String message);
    void showStatus(boolean showOrNot, String message);
    void setLoading(boolean loading);
    void showFileDetail(FileData fileData);
    void showOperationResult(int successCount, boolean isDelete, String toastData);
}
