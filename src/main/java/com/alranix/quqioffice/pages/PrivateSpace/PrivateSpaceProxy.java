/*
 * Connects the page and the model in both directions. Page calls arrive through
 * PrivateSpaceModelContract and go unchanged to the PrivateSpaceModel created in the constructor.
 * Model callbacks arrive through PrivateSpacePresenter and go on to the page. The only shared
 * state is the two fields, and the class sets them only in the constructor. The model is handed
 * this proxy when it is created, so the proxy must exist before any model call can happen.
 */
package com.alranix.quqioffice.pages.PrivateSpace;

import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.fileoperation.FileOperation;

import java.lang.ref.WeakReference;
import java.util.List;

public class PrivateSpaceProxy implements PrivateSpacePresenter, PrivateSpaceModelContract {

    /**
     * Held weakly so that this field does not keep the page reachable. Each display method reads
     * the reference again instead of caching the page.
     */
    private WeakReference<PrivateSpaceView> viewRef;
    /**
     * Assigned only in the constructor, so every model call in this class goes to the same
     * PrivateSpacePresenter2 instance.
     */
    private PrivateSpaceModel model;

    public PrivateSpaceProxy(PrivateSpaceView view, String spaceKey) {
        viewRef = new WeakReference<>(view);
        // viewRef is assigned first, so a display callback made while the model is being built can
        // already reach the page. The proxy does nothing with spaceKey except pass it to the
        // model.
        model = new PrivateSpacePresenter2(this, spaceKey);
    }

    @Override
    public void setFileListMode(long fileId, long fatherId, int fileType) {
        model.setFileListMode(fileId, fatherId, fileType);
    }

    @Override
    public void setItemType(int which) {
        model.setItemType(which);
    }

    @Override
    public void onMenuAction(int mode) {
        model.onMenuAction(mode);
    }


    /**
     * Display callbacks reach the page through the weak reference and do nothing once the page
     * passed to the constructor has been collected.
     */
    @Override
    public void onTypeSortUnavailable() {
        // Reading the reference once into a local keeps the null check and the call on the same
        // object. Two separate get() calls could return the page and then null.
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.onTypeSortUnavailable();
    }

    @Override
    public void openMoveOutPicker(String nodeIds) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.openMoveOutPicker(nodeIds);
    }

    @Override
    public void hideLoading() {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void showLoading(String tip) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showLoading(tip);
    }

    @Override
    public void showToast(String str) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showToast(str);
    }

    @Override
    public void reloadList(long fileId, long fatherId, int fileType, String password) {
        model.reloadList(fileId, fatherId, fileType, password);
    }

    @Override
    public void loadAlbumList(long fileId, long fatherId, int fileType, String fileNewName) {
        model.loadAlbumList(fileId, fatherId, fileType, fileNewName);
    }

    @Override
    public void handleSelectedNodeIds(boolean value) {
        model.handleSelectedNodeIds(value);
    }

    @Override
    public void loadList(long localId, long cloudId, int fileType, int downloadState, String key) {
        // The page's quqiId, nodeId, viewMode, sortType and token arrive here as localId, cloudId,
        // fileType, downloadState and key, and go to the model in that order.
        model.loadList(localId, cloudId, fileType, downloadState, key);
    }

    @Override
    public void onItemClick(int sortType, int sortFlag) {
        model.onItemClick(sortType, sortFlag);
    }

    @Override
    public void showRenameDialog(String name) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showRenameDialog(name);
    }

    @Override
    public void loadFileList(long localId, long cloudId, int finish, int fileType, int uploadState, String key) {
        // Six values pass through by position. For example, the page's pageIndex arrives as
        // uploadState and becomes the model's fifth argument.
        model.loadFileList(localId, cloudId, finish, fileType, uploadState, key);
    }

    @Override
    public void showStorageInfo(PrivateSpaceInfo privateSpaceInfo) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showStorageInfo(privateSpaceInfo);
    }

    @Override
    public void notifyListChanged(List<FileData> files) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.notifyListChanged(files);
    }

    @Override
    public void loadStorageInfo(long fatherId, String folderName) {
        model.loadStorageInfo(fatherId, folderName);
    }

    @Override
    public void renameSelected(String key) {
        model.renameSelected(key);
    }

    @Override
    public void refreshList(List<FileData> fileDataList) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.refreshList(fileDataList);
    }

    @Override
    public void setHasMore(boolean more) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.setHasMore(more);
    }

    @Override
    public void showError(String str) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showError(str);
    }

    @Override
    public void showAlbumList(List<FileData> fileDataList, int postion) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showAlbumList(fileDataList, postion);
    }

    @Override
    public void updateOnOff(int original, int fin) {
        model.updateOnOff(original, fin);
    }

    @Override
    public void toggleGroup(int index) {
        model.toggleGroup(index);
    }

    /**
     * All four arguments go to the model untouched; the model toggles the range start..end.
     */
    @Override
    public void toggleRange(int opcode, int option, boolean more, int limit) {
        // The contract names these start, end, isSelected and viewMode; only the names differ, and
        // the positions are unchanged.
        model.toggleRange(opcode, option, more, limit);
    }

    @Override
    public void onSelectChanged(List<FileData> fileDataList, int postion, boolean pointload) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.onSelectChanged(fileDataList, postion, pointload);
    }

    @Override
    public void selectAll(boolean value) {
        model.selectAll(value);
    }

    @Override
    public void showShare(FileData data) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showShare(data);
    }

    @Override
    public void showOperationResult(int code, boolean more, String info) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showOperationResult(code, more, info);
    }

    @Override
    public void onSelectedNodeIds(boolean isCopy, String nodeIds) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.onSelectedNodeIds(isCopy, nodeIds);
    }

    @Override
    public void showTitle(String title, boolean isCollect) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showTitle(title, isCollect);
    }

    @Override
    public void insertOperations(long fileId, long fatherId, int status, boolean isFolder, FileOperation... files) {
        // The array is passed on as a single argument, so the model sees the same elements and
        // length the caller supplied, including an empty array when none were given.
        model.insertOperations(fileId, fatherId, status, isFolder, files);
    }

    @Override
    public void updateOperations(long fileId, long dstFatherId, FileOperation... files) {
        model.updateOperations(fileId, dstFatherId, files);
    }

    @Override
    public void copyFile(long fileId, long fatherId, long dstFileId, long dstFatherId, boolean isFolder) {
        model.copyFile(fileId, fatherId, dstFileId, dstFatherId, isFolder);
    }

    @Override
    public void loadFileStatus(long id, String newName, String oldName) {
        model.loadFileStatus(id, newName, oldName);
    }

    @Override
    public List<FileData> getFiles() {
        // The list the model returns is handed back as is, with no copy or wrapper added at this
        // layer.
        return model.getFiles();
    }
}
