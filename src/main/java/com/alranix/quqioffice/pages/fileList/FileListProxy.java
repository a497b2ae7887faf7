package com.alranix.quqioffice.pages.fileList;

import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.SelectMedia;
import com.alranix.quqioffice.model.TeamBaseInfo;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.model.footprint.Footprint;
import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Sits between page and presenter. FileListPresenter calls go to the callback and FileListView
 * calls go to the page, so the callback only ever sees this proxy and never the page itself.
 */
public class FileListProxy implements FileListView, FileListPresenter {

    /**
     * Held weakly so that neither this proxy nor the callback that refers to it keeps the page
     * reachable once the page is released. After that, get() returns null.
     */
    private WeakReference<FileListPageView> pageViewRef;
    private FileListCallback callback;

    public FileListProxy(FileListPageView pageView) {
        this.pageViewRef = new WeakReference<>(pageView);
        // The callback is built with this proxy rather than the page, so whatever it displays
        // comes back through the weak reference.
        this.callback = new FileListPresenterImpl(this);
    }

    @Override
    public void refresh() {
        callback.refresh();
    }

    @Override
    public void openFolder(long folderId) {
        callback.openFolder(folderId);
    }

    @Override
    public void deleteItems(long fileId, List<Long> deleteMode) {
        // deleteMode is the list that FileListPresenter names items. It is passed on unchanged.
        callback.deleteItems(fileId, deleteMode);
    }

    @Override
    public void renameItem(long fileId, String fileName) {
        callback.renameItem(fileId, fileName);
    }

    @Override
    public void createItem(long itemType, String fileName) {
        callback.createItem(itemType, fileName);
    }

    @Override
    public void moveItems(long fileId, long targetId, int selectionType) {
        callback.moveItems(fileId, targetId, selectionType);
    }

    @Override
    public void sortBy(int sortMode) {
        callback.sortBy(sortMode);
    }

    @Override
    public void openItems(long fileId, long targetId, int selectionType, boolean highlight, FileOperation... operation) {
        // The operation array is passed on as a single array, so the callback receives the same
        // elements in the same order.
        callback.openItems(fileId, targetId, selectionType, highlight, operation);
    }

    @Override
    public void applyOptions(long fileId, long targetId, FileOperation... operation) {
        callback.applyOptions(fileId, targetId, operation);
    }

    @Override
    public void selectById(long fileId) {
        callback.selectById(fileId);
    }

    @Override
    public void selectItem(int selectedIndex) {
        callback.selectItem(selectedIndex);
    }

    @Override
    public void selectWithOption(int selectBy, int selectType, boolean selectAll, int selectFrom) {
        callback.selectWithOption(selectBy, selectType, selectAll, selectFrom);
    }

    @Override
    public void selectRange(int selectionType, int selectedIndex) {
        callback.selectRange(selectionType, selectedIndex);
    }

    @Override
    public void unselectItem(int selectedIndex) {
        callback.unselectItem(selectedIndex);
    }

    @Override
    public void unselectRange(int selectionType, int selectedIndex) {
        callback.unselectRange(selectionType, selectedIndex);
    }

    @Override
    public void setSelectAll(boolean isSelected) {
        callback.setSelectAll(isSelected);
    }

    @Override
    public void copyItems(long fileId, long targetId, int selectionType, int selectedIndex) {
        callback.copyItems(fileId, targetId, selectionType, selectedIndex);
    }

    @Override
    public void searchFor(String keyword) {
        callback.searchFor(keyword);
    }

    @Override
    public void removeById(long targetId) {
        callback.removeById(targetId);
    }

    @Override
    public void setEditMode(boolean isEditMode) {
        callback.setEditMode(isEditMode);
    }

    @Override
    public void updateRange(long start, long end, long selectType, long selectStateList) {
        // selectStateList is the value the interface names selectBy. All four longs keep their
        // order.
        callback.updateRange(start, end, selectType, selectStateList);
    }

    @Override
    public void locateItem(long fileId) {
        callback.locateItem(fileId);
    }

    @Override
    public void scrollToPosition(int position) {
        callback.scrollToPosition(position);
    }

    @Override
    public void favoriteItem(long fileId) {
        callback.favoriteItem(fileId);
    }

    @Override
    public void uploadItems(long targetId, long targetParentId, String items, boolean isJustLocalFile, int modeType, int uploadFlag) {
        callback.uploadItems(targetId, targetParentId, items, isJustLocalFile, modeType, uploadFlag);
    }

    @Override
    public void downloadItems(long fileId, long targetId, int selectionType) {
        callback.downloadItems(fileId, targetId, selectionType);
    }

    @Override
    public void shareItems(long fileId, long targetId, int selectionType, int accessId, int permissionId) {
        callback.shareItems(fileId, targetId, selectionType, accessId, permissionId);
    }

    @Override
    public void collectItems(long fileId, long targetId, int selectionType) {
        callback.collectItems(fileId, targetId, selectionType);
    }

    @Override
    public void showTeamBaseInfo(TeamBaseInfo baseInfo) {
        // Display methods forward on the calling thread. Nothing is queued or replayed.
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showTeamBaseInfo(baseInfo);
    }

    @Override
    public void showUploadResult(long count, long bytes, long delta, String message, boolean alwaysShow) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showUploadResult(count, bytes, delta, message, alwaysShow);
    }

    @Override
    public void showPrivateSpaceInfo(PrivateSpaceInfo info) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showPrivateSpaceInfo(info);
    }

    @Override
    public void showTeamInfo(TeamInfo info) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showTeamInfo(info);
    }

    @Override
    public void showFile(FileData fileData) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showFile(fileData);
    }

    @Override
    public void showTitle(String title) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showTitle(title);
    }

    @Override
    public void showFolderName(String folderName, boolean hasNext) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showFolderName(folderName, hasNext);
    }

    @Override
    public void showFiles(List<FileData> files) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showFiles(files);
    }

    @Override
    public void showFilesAt(List<FileData> files, int at) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showFilesAt(files, at);
    }

    @Override
    public void showFilesAtOption(List<FileData> files, int at, boolean refresh) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showFilesAtOption(files, at, refresh);
    }

    @Override
    public void showResult(boolean isCancelable, String message) {
        // isCancelable is the flag FileListView names isSuccess. It reaches the page as the first
        // argument.
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showResult(isCancelable, message);
    }

    @Override
    public void showSelectedMedia(int mHolderType, List<SelectMedia> items) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showSelectedMedia(mHolderType, items);
    }

    @Override
    public void showMoreAvailable(boolean available) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showMoreAvailable(available);
    }

    @Override
    public void showEmptyMessage(String msg) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showEmptyMessage(msg);
    }

    @Override
    public void showDeletedFiles(List<FileData> files) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showDeletedFiles(files);
    }

    @Override
    public void showDownloads(List<DownloadInfo> items) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showDownloads(items);
    }

    @Override
    public void showEmpty() {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showEmpty();
    }

    @Override
    public void onRefreshComplete() {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.onRefreshComplete();
    }

    @Override
    public void showFootprints(List<Footprint> footprints) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showFootprints(footprints);
    }

    /**
     * showLoading, hideLoading and showToast come from the base view types, not from
     * FileListView's own list, and are forwarded the same way.
     */
    @Override
    public void showLoading(String message) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showLoading(message);
    }

    @Override
    public void hideLoading() {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showToast(String message) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showToast(message);
    }
}
