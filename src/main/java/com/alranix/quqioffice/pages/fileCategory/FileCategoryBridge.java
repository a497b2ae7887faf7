package com.alranix.quqioffice.pages.fileCategory;

import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Sits between FileCategoryPresenter and FileCategoryPresenter2. Listener calls go to the
 * presenter it creates, and view calls go back to the FileCategoryPresenter.
 */
public class FileCategoryBridge implements FileCategoryView, FileCategoryListener {
    /**
     * Held weakly so the bridge and its pending requests do not keep the FileCategoryPresenter
     * alive. get() returns null once it is collected, so the view methods below skip the call
     * once it is gone.
     */
    private WeakReference<FileCategoryPresenter> viewRef;
    private FileCategoryCallback presenter;
    public FileCategoryBridge(FileCategoryPresenter view){
        this.viewRef = new WeakReference<>(view);
        // Passing this routes the presenter's view callbacks back through the bridge.
        presenter = new FileCategoryPresenter2(this);
    }

    @Override
    public void onTransferProgress(long quqiId, int category, boolean isSelectedPersonal, int page) {
        presenter.onTransferProgress(quqiId, category, isSelectedPersonal, page);
    }

    @Override
    public void removeItemAt(int position) {
        // The presenter toggles the row's check state here; nothing is removed.
        presenter.removeItemAt(position);
    }

    @Override
    public void setSortType(int sortType) {
        presenter.setSortType(sortType);
    }

    @Override
    public void showDownloadTasks(List<DownloadInfo> downloads) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.showDownloadTasks(downloads);
    }

    @Override
    public void hideLoading() {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showLoading(String message) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.showLoading(message);
    }

    @Override
    public void showToast(String message) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.showToast(message);
    }

    @Override
    public void showFileList(List<FileData> fileDataList) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.showFileList(fileDataList);
    }

    @Override
    public void onFileRenamed(String newName) {
        presenter.onFileRenamed(newName);
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        presenter.setRefreshing(isRefreshing);
    }

    @Override
    public void showToast3(String message) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.showToast2(message);
    }

    @Override
    public void setLoading(boolean isLoading) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.setLoading(isLoading);
    }

    @Override
    public void showMessage(String message) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.showMessage(message);
    }

    @Override
    public void updateSelectedCount(int position) {
        // Toggles expand or collapse of the header at position.
        presenter.updateSelectedCount(position);
    }

    @Override
    public void onItemClicked(int startIndex, int endIndex, boolean isChecked) {
        presenter.onItemClicked(startIndex, endIndex, isChecked);
    }

    @Override
    public void showPagedFileList(List<FileData> fileDataList, int selectedCount, boolean isAllChecked) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.showPagedFileList(fileDataList, selectedCount, isAllChecked);
    }

    @Override
    public void setBatchMode(boolean isSelectedAll) {
        // true clears every check; false toggles select-all.
        presenter.setBatchMode(isSelectedAll);
    }

    @Override
    public void showFileDetail(FileData fileData) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.showFileDetail(fileData);
    }

    @Override
    public void showOperationResult(int opType, boolean isSuccess, String message) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.showOperationResult(opType, isSuccess, message);
    }

    @Override
    public void showStatus(boolean isRefreshing, String nodeIds) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.showStatus(isRefreshing, nodeIds);
    }

    @Override
    public void onTransferStats(long oldQuqiId, long oldParentId, long newQuqiId, long newParentId) {
        presenter.onTransferStats(oldQuqiId, oldParentId, newQuqiId, newParentId);
    }

    @Override
    public List<FileData> getFileList() {
        return presenter.getFileList();
    }
}
