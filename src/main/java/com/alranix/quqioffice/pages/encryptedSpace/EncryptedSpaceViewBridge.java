/*
 * Sits between the encrypted-space page and its presenter in both directions. Page requests
 * (EncryptedSpaceActions) go straight to the controller with the same arguments. Presenter results
 * (EncryptedSpaceView, including the loading and toast calls) go to the page, which is held
 * weakly, so once it is collected those calls are dropped silently. Most calls keep their names;
 * startDownload and onSelectedNodeIds reach differently named page methods.
 */
package com.alranix.quqioffice.pages.encryptedSpace;

import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class EncryptedSpaceViewBridge implements EncryptedSpaceView, EncryptedSpaceActions {

    /**
     * A weak reference does not keep the page reachable. Each page call reads it once into a local
     * and skips the call if it has been cleared.
     */
    private WeakReference<EncryptedSpaceScreen> viewRef;
    /**
     * Created once in the constructor and never replaced, so it is not null after construction.
     */
    private EncryptedSpaceController controller;

    /**
     * Passes this bridge, as the EncryptedSpaceView, and the token to the presenter it builds; a
     * later setToken passes a new token on.
     */
    public EncryptedSpaceViewBridge(EncryptedSpaceScreen view, String token) {
        this.viewRef = new WeakReference<>(view);
        controller = new EncryptedSpaceListPresenter(this, token);
    }

    @Override
    public void selectAll(boolean needClear) {
        controller.selectAll(needClear);
    }

    @Override
    public void toggleGroup(int position) {
        controller.toggleGroup(position);
    }

    @Override
    public void showLoading(String msg) {
        // Reading get() once into a local means a page cleared between the check and the call
        // cannot turn into a call on null.
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showLoading(msg);
    }

    @Override
    public void updateOnOff(int key, int value) {
        controller.updateOnOff(key, value);
    }

    @Override
    public void toggleRange(int position, int count, boolean checked, int needClear) {
        controller.toggleRange(position, count, checked, needClear);
    }

    @Override
    public void showTitle(String title, boolean isCollect) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showTitle(title, isCollect);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.setHasMore(hasMore);
    }

    @Override
    public void onSelectedNodeIds(boolean isCopy, String nodeIds) {
        // The page opens the copy (true) or move (false) picker for these node ids.
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showDirectoryPicker(isCopy, nodeIds);
    }

    @Override
    public void showTeamInfo(TeamInfo teamInfo) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showTeamInfo(teamInfo);
    }

    @Override
    public void openNewNode(long quqiId, long treeId, long nodeId, long parentId, String name,
            boolean isDoc) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.openNewNode(quqiId, treeId, nodeId, parentId, name, isDoc);
    }

    @Override
    public void showError(String msg) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showError(msg);
    }

    @Override
    public void notifyListChanged(List<FileData> files) {
        EncryptedSpaceScreen view = viewRef.get();
        // The list is handed over as the same object; the bridge neither copies nor checks it.
        if (view != null) view.notifyListChanged(files);
    }

    @Override
    public void showAlbumList(List<FileData> files, int position) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showAlbumList(files, position);
    }

    @Override
    public void refreshList(List<FileData> files) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.refreshList(files);
    }

    @Override
    public void showShare(FileData file) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showShare(file);
    }

    @Override
    public void showRenameDialog(String name) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showRenameDialog(name);
    }

    @Override
    public void onSelectChanged(List<FileData> data, int count, boolean allSelected) {
        EncryptedSpaceScreen view = viewRef.get();
        // count and allSelected pass through as the presenter computed them; the bridge doesn't
        // recount them from data.
        if (view != null) view.onSelectChanged(data, count, allSelected);
    }

    @Override
    public void startDownload(List<DownloadInfo> downloads) {
        // The presenter asks to start downloads, and the page receives the list through
        // showDownloads.
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showDownloads(downloads);
    }

    @Override
    public void onTypeSortUnavailable() {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.onTypeSortUnavailable();
    }

    @Override
    public void showTip(String tip) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showTip(tip);
    }

    @Override
    public void hideLoading() {
        // hideLoading, like showLoading and showToast, comes from BaseView and goes to the page's
        // BaseLoadingView method of the same name.
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showToast(String msg) {
        EncryptedSpaceScreen view = viewRef.get();
        if (view != null) view.showToast(msg);
    }

    @Override
    public void loadTeamInfo(long teamId) {
        // Page requests use the controller directly; unlike the page calls, they never check
        // whether the page is still there.
        controller.loadTeamInfo(teamId);
    }

    @Override
    public void clearUpdateCount(long quqiId, List<Long> nodeIds) {
        controller.clearUpdateCount(quqiId, nodeIds);
    }

    @Override
    public void loadFileStatus(long quqiId, String nodeIds) {
        controller.loadFileStatus(quqiId, nodeIds);
    }

    @Override
    public void createDirOrDoc(long quqiId, long nodeId, String name, boolean isDoc, int mode,
            int sort) {
        controller.createDirOrDoc(quqiId, nodeId, name, isDoc, mode, sort);
    }

    @Override
    public void updateOperations(long quqiId, long nodeId, FileOperation... operationArr) {
        // The varargs array is passed on as one array, not spread again, so the controller sees
        // the same elements.
        controller.updateOperations(quqiId, nodeId, operationArr);
    }

    @Override
    public void setFileListMode(long quqiId, long nodeId, int mode) {
        controller.setFileListMode(quqiId, nodeId, mode);
    }

    @Override
    public void insertOperations(long quqiId, long nodeId, int mode, boolean isInsert,
            FileOperation... operationArr) {
        controller.insertOperations(quqiId, nodeId, mode, isInsert, operationArr);
    }

    @Override
    public void loadList(long quqiId, long nodeId, int mode, int sort) {
        controller.loadList(quqiId, nodeId, mode, sort);
    }

    @Override
    public void loadFileList(long quqiId, long nodeId, int mode, int sort, int page) {
        controller.loadFileList(quqiId, nodeId, mode, sort, page);
    }

    @Override
    public void moveSelected(long oldQuqiId, long oldNodeId, long newQuqiId, long newNodeId) {
        // Argument order matches the controller: source ids first, then target ids.
        controller.moveSelected(oldQuqiId, oldNodeId, newQuqiId, newNodeId);
    }

    @Override
    public void renameSelected(String name) {
        controller.renameSelected(name);
    }

    @Override
    public void setItemType(int selectMode) {
        controller.setItemType(selectMode);
    }

    @Override
    public void onItemClick(int position, int type) {
        controller.onItemClick(position, type);
    }

    @Override
    public void loadEncryptedTip(long quqiId) {
        controller.loadEncryptedTip(quqiId);
    }

    @Override
    public void loadAlbumList(long quqiId, long parentId, int page) {
        controller.loadAlbumList(quqiId, parentId, page);
    }

    @Override
    public void reloadList(long quqiId, long nodeId, int sort) {
        controller.reloadList(quqiId, nodeId, sort);
    }

    @Override
    public void handleSelectedNodeIds(boolean show) {
        controller.handleSelectedNodeIds(show);
    }

    @Override
    public void onMenuAction(String type) {
        controller.onMenuAction(type);
    }

    @Override
    public void setToken(String token) {
        // Only reaches the presenter; the bridge keeps no token of its own.
        controller.setToken(token);
    }
}
