package com.alranix.quqioffice.pages.encryptedSpace;

import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Sits between page and presenter. It acts as the view for the presenter and as the action target
 * for the page, and every method only forwards.
 */
public class EncryptedSpaceViewBridge implements EncryptedSpaceView, EncryptedSpaceActions {

    /**
     * Weak reference, because the presenter holds this bridge and must not keep the page alive
     * through it.
     */
    private WeakReference<EncryptedSpaceScreen> viewRef;
    private EncryptedSpaceController controller;

    public EncryptedSpaceViewBridge(EncryptedSpaceScreen view, String token) {
        this.viewRef = new WeakReference<>(view);
        // The presenter gets this bridge as its view, so the page never holds the presenter
        // directly.
        controller = new EncryptedSpaceListPresenter(this, token);
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        controller.setSelectMode(selectMode);
    }

    @Override
    public void selectIndex(int index) {
        controller.selectIndex(index);
    }

    /**
     * Loading, hide and toast calls come from the base view interfaces and go straight to the
     * page.
     */
    @Override
    public void showLoading(String msg) {
        viewRef.get().showLoading(msg);
    }

    @Override
    public void selectRange(int rangeStart, int rangeEnd) {
        controller.selectRange(rangeStart, rangeEnd);
    }

    @Override
    public void updateSelection(int mode, int targetParentId, boolean loadFolder, int conflictMode) {
        // Passed by position: mode to start, targetParentId to end, loadFolder to selected,
        // conflictMode to count.
        controller.updateSelection(mode, targetParentId, loadFolder, conflictMode);
    }

    @Override
    public void showTip(String msg, boolean actionString) {
        viewRef.get().showTip(msg, actionString);
    }

    @Override
    public void setLoadingState(boolean isLoadingMore) {
        viewRef.get().setLoadingState(isLoadingMore);
    }

    @Override
    public void setResult(boolean success, String error) {
        // The page's method for this is setResult2.
        viewRef.get().setResult2(success, error);
    }

    @Override
    public void showTeamInfo(TeamInfo teamInfo) {
        viewRef.get().showTeamInfo(teamInfo);
    }

    @Override
    public void showFolder(long nodeId, long parentId, long quqiNo, long type, String loadPattern, boolean needUpdate) {
        viewRef.get().showFolder(nodeId, parentId, quqiNo, type, loadPattern, needUpdate);
    }

    @Override
    public void updateMessage(String title) {
        // The page's method for this is showMessage.
        viewRef.get().showMessage(title);
    }

    @Override
    public void appendFiles(List<FileData> files) {
        viewRef.get().appendFiles(files);
    }

    @Override
    public void showFilesAt(List<FileData> list, int offset) {
        viewRef.get().showFilesAt(list, offset);
    }

    @Override
    public void showFiles(List<FileData> list) {
        viewRef.get().showFiles(list);
    }

    @Override
    public void showFileDetail(FileData node) {
        viewRef.get().showFileDetail(node);
    }

    @Override
    public void showNameDialog(String info) {
        viewRef.get().showNameDialog(info);
    }

    @Override
    public void showFilesPage(List<FileData> list, int sortMode, boolean append) {
        viewRef.get().showFilesPage(list, sortMode, append);
    }

    @Override
    public void showDownloads(List<DownloadInfo> downloads) {
        viewRef.get().showDownloads(downloads);
    }

    @Override
    public void showEmpty() {
        viewRef.get().showEmpty();
    }

    @Override
    public void showError(String message) {
        viewRef.get().showError(message);
    }

    @Override
    public void hideLoading() {
        viewRef.get().hideLoading();
    }

    @Override
    public void showToast(String msg) {
        viewRef.get().showToast(msg);
    }

    @Override
    public void selectFile(long nodeId) {
        controller.selectFile(nodeId);
    }

    @Override
    public void deleteFiles(long quqiId, List<Long> fileIds) {
        controller.deleteFiles(quqiId, fileIds);
    }

    @Override
    public void renameFile(long quqiId, String newName) {
        controller.renameFile(quqiId, newName);
    }

    @Override
    public void searchFiles(long quqiId, long parentId, String keyword, boolean searchAll, int page, int pageSize) {
        controller.searchFiles(quqiId, parentId, keyword, searchAll, page, pageSize);
    }

    @Override
    public void attachFiles(long quqiId, long targetParentId, FileOperation... fileOperations) {
        controller.attachFiles(quqiId, targetParentId, fileOperations);
    }

    @Override
    public void loadFolder(long parentId, long fileId, int sortType) {
        controller.loadFolder(parentId, fileId, sortType);
    }

    @Override
    public void transferFiles(long quqiId, long targetParentId, int conflictPolicy, boolean recursive, FileOperation... fileOperations) {
        // Passed by position: conflictPolicy and recursive land in the controller's third and
        // fourth parameters.
        controller.transferFiles(quqiId, targetParentId, conflictPolicy, recursive, fileOperations);
    }

    @Override
    public void loadFolderPage(long parentId, long fileId, int pageIndex, int pageSize) {
        controller.loadFolderPage(parentId, fileId, pageIndex, pageSize);
    }

    @Override
    public void loadFolderSorted(long parentId, long fileId, int pageIndex, int pageSize, int sortType) {
        controller.loadFolderSorted(parentId, fileId, pageIndex, pageSize, sortType);
    }

    @Override
    public void updateRange(long quqiId, long fileId, long sourceParentId, long targetParentId) {
        controller.updateRange(quqiId, fileId, sourceParentId, targetParentId);
    }

    @Override
    public void removeKeyword(String keyword) {
        controller.removeKeyword(keyword);
    }

    @Override
    public void removeIndex(int index) {
        controller.removeIndex(index);
    }

    @Override
    public void removeRange(int start, int rangeEnd) {
        controller.removeRange(start, rangeEnd);
    }

    @Override
    public void removeFile(long nodeId) {
        controller.removeFile(nodeId);
    }

    @Override
    public void removeFolderItem(long parentId, long fileId, int pageIndex) {
        controller.removeFolderItem(parentId, fileId, pageIndex);
    }

    @Override
    public void refreshFolder(long parentId, long fileId, int sortType) {
        controller.refreshFolder(parentId, fileId, sortType);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        controller.setRefreshing(refreshing);
    }

    @Override
    public void openFolder(String nodeId) {
        controller.openFolder(nodeId);
    }

    @Override
    public void updateName(String dirName) {
        controller.updateName(dirName);
    }
}
