/*
 * Connects a FileCategoryPresenter and a FileCategoryPresenter2 in both directions. Requests such
 * as loading a page, checking rows, running actions or reporting a move pass unchanged to the
 * FileCategoryPresenter2 built in the constructor, which holds the list and selection state. That
 * object reports back through this bridge, which serves as its FileCategoryView. The bridge
 * forwards each result to the weakly held FileCategoryPresenter and drops the result if that
 * object is gone.
 */
package com.alranix.quqioffice.pages.fileCategory;

import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class FileCategoryBridge implements FileCategoryView, FileCategoryListener {
    /**
     * Held weakly so the bridge and its pending requests do not keep the FileCategoryPresenter
     * alive. get() returns null once it is collected, so the view methods below skip the call
     * once it is gone.
     */
    private WeakReference<FileCategoryPresenter> viewRef;
    /**
     * The FileCategoryPresenter2 created in the constructor. Every request method below forwards
     * to it, and it owns the list, selection and counters that getFileList exposes.
     */
    private FileCategoryCallback presenter;
    /**
     * The new presenter gets this bridge as its view, so its asynchronous callbacks reach the
     * FileCategoryPresenter only through the weak reference, which is set just before.
     */
    public FileCategoryBridge(FileCategoryPresenter view){
        this.viewRef = new WeakReference<>(view);
        presenter = new FileCategoryPresenter2(this);
    }

    @Override
    public void loadCategoryPage(long quqiId, int category, boolean isSelectedPersonal, int page) {
        presenter.loadCategoryPage(quqiId, category, isSelectedPersonal, page);
    }

    @Override
    public void toggleItemChecked(int index) {
        presenter.toggleItemChecked(index);
    }

    @Override
    public void runActionOnSelected(int opType) {
        presenter.runActionOnSelected(opType);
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
    public void renameSelected(String newName) {
        presenter.renameSelected(newName);
    }

    @Override
    public void pickTargetForSelected(boolean isCopy) {
        presenter.pickTargetForSelected(isCopy);
    }

    @Override
    public void showLoadError(String message) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.showLoadError(message);
    }

    @Override
    public void setLoading(boolean isLoading) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.setLoading(isLoading);
    }

    @Override
    public void showRenameDialog(String name) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.showRenameDialog(name);
    }

    @Override
    public void toggleGroupExpanded(int index) {
        presenter.toggleGroupExpanded(index);
    }

    @Override
    public void setRangeChecked(int startIndex, int endIndex, boolean isChecked) {
        presenter.setRangeChecked(startIndex, endIndex, isChecked);
    }

    /**
     * selectedCount and isAllChecked come from FileCategoryPresenter2's selection list and
     * counters and are passed through unchanged.
     */
    @Override
    public void showFileListWithMode(List<FileData> fileDataList, int selectedCount, boolean isAllChecked) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.showFileListWithMode(fileDataList, selectedCount, isAllChecked);
    }

    @Override
    public void onSelectAllChanged(boolean exitBatchMode) {
        presenter.onSelectAllChanged(exitBatchMode);
    }

    @Override
    public void showSharePopup(FileData fileData) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.showSharePopup(fileData);
    }

    @Override
    public void showOperationResult(int opType, boolean isSuccess, String message) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.showOperationResult(opType, isSuccess, message);
    }

    @Override
    public void openTargetPicker(boolean isCopy, String nodeIds) {
        FileCategoryPresenter view = viewRef.get();
        if (view != null) view.openTargetPicker(isCopy, nodeIds);
    }

    @Override
    public void markSelectedMoved(long oldQuqiId, long oldParentId, long newQuqiId, long newParentId) {
        // The presenter uses the old location only to decide whether anything moved; the records
        // it builds take the new quqiId and parent id.
        presenter.markSelectedMoved(oldQuqiId, oldParentId, newQuqiId, newParentId);
    }

    /**
     * Returns the presenter's own items list, header rows included, not a copy, so a change made
     * by either side is seen by the other.
     */
    @Override
    public List<FileData> getFileList() {
        return presenter.getFileList();
    }
}
