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
        controller.selectAll(selectMode);
    }

    @Override
    public void selectIndex(int index) {
        controller.toggleGroup(index);
    }

    /**
     * Loading, hide and toast calls come from the base view interfaces and go straight to the
     * page.
     */
    @Override
    public void showLoading(String msg) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showLoading(msg);
    }

    @Override
    public void selectRange(int rangeStart, int rangeEnd) {
        controller.updateOnOff(rangeStart, rangeEnd);
    }

    @Override
    public void updateSelection(int mode, int targetParentId, boolean loadFolder, int conflictMode) {
        controller.toggleRange(mode, targetParentId, loadFolder, conflictMode);
    }

    @Override
    public void showTitle(String msg, boolean actionString) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showTip(msg, actionString);
    }

    @Override
    public void setHasMore(boolean isLoadingMore) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.setLoadingState(isLoadingMore);
    }

    @Override
    public void onSelectedNodeIds(boolean success, String error) {
        // The page opens the copy (true) or move (false) picker for these node ids.
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showDirectoryPicker(success, error);
    }

    @Override
    public void showTeamInfo(TeamInfo teamInfo) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showTeamInfo(teamInfo);
    }

    @Override
    public void openNewNode(long nodeId, long parentId, long quqiNo, long type, String loadPattern, boolean needUpdate) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showFolder(nodeId, parentId, quqiNo, type, loadPattern, needUpdate);
    }

    @Override
    public void showError(String title) {
        // The page's method for this is showMessage.
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showMessage(title);
    }

    @Override
    public void notifyListChanged(List<FileData> files) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.appendFiles(files);
    }

    @Override
    public void showAlbumList(List<FileData> list, int offset) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showFilesAt(list, offset);
    }

    @Override
    public void refreshList(List<FileData> list) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showFiles(list);
    }

    @Override
    public void showShare(FileData node) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showFileDetail(node);
    }

    @Override
    public void showRenameDialog(String info) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showNameDialog(info);
    }

    @Override
    public void onSelectChanged(List<FileData> list, int sortMode, boolean append) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showFilesPage(list, sortMode, append);
    }

    @Override
    public void startDownload(List<DownloadInfo> downloads) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showDownloads(downloads);
    }

    @Override
    public void showNoAccess() {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showEmpty();
    }

    @Override
    public void showTip(String message) {
        // The page shows the tip through its showError.
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showError(message);
    }

    @Override
    public void hideLoading() {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showToast(String msg) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showToast(msg);
    }

    @Override
    public void selectFile(long nodeId) {
        controller.loadTeamInfo(nodeId);
    }

    @Override
    public void deleteFiles(long quqiId, List<Long> fileIds) {
        controller.clearUpdateCount(quqiId, fileIds);
    }

    @Override
    public void renameFile(long quqiId, String newName) {
        controller.loadFileStatus(quqiId, newName);
    }

    @Override
    public void searchFiles(long quqiId, long parentId, String keyword, boolean searchAll, int page, int pageSize) {
        controller.createDirOrDoc(quqiId, parentId, keyword, searchAll, page, pageSize);
    }

    @Override
    public void attachFiles(long quqiId, long targetParentId, FileOperation... fileOperations) {
        controller.updateOperations(quqiId, targetParentId, fileOperations);
    }

    @Override
    public void loadFolder(long parentId, long fileId, int sortType) {
        controller.setFileListMode(parentId, fileId, sortType);
    }

    @Override
    public void transferFiles(long quqiId, long targetParentId, int conflictPolicy, boolean recursive, FileOperation... fileOperations) {
        controller.insertOperations(quqiId, targetParentId, conflictPolicy, recursive, fileOperations);
    }

    @Override
    public void loadFolderPage(long parentId, long fileId, int pageIndex, int pageSize) {
        controller.loadList(parentId, fileId, pageIndex, pageSize);
    }

    @Override
    public void loadFolderSorted(long parentId, long fileId, int pageIndex, int pageSize, int sortType) {
        controller.loadFileList(parentId, fileId, pageIndex, pageSize, sortType);
    }

    @Override
    public void updateRange(long quqiId, long fileId, long sourceParentId, long targetParentId) {
        controller.moveSelected(quqiId, fileId, sourceParentId, targetParentId);
    }

    @Override
    public void removeKeyword(String keyword) {
        controller.renameSelected(keyword);
    }

    @Override
    public void removeIndex(int index) {
        controller.setItemType(index);
    }

    @Override
    public void removeRange(int start, int rangeEnd) {
        controller.onItemClick(start, rangeEnd);
    }

    @Override
    public void removeFile(long nodeId) {
        controller.loadEncryptedTip(nodeId);
    }

    @Override
    public void removeFolderItem(long parentId, long fileId, int pageIndex) {
        controller.loadAlbumList(parentId, fileId, pageIndex);
    }

    @Override
    public void refreshFolder(long parentId, long fileId, int sortType) {
        controller.reloadList(parentId, fileId, sortType);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        controller.handleSelectedNodeIds(refreshing);
    }

    @Override
    public void openFolder(String nodeId) {
        controller.onMenuAction(nodeId);
    }

    @Override
    public void updateName(String dirName) {
        controller.setSortKey(dirName);
    }
}
