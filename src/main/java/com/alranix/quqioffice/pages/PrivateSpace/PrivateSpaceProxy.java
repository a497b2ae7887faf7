package com.alranix.quqioffice.pages.PrivateSpace;

import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.fileoperation.FileOperation;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Sits between page and model: model operations go to the model, display callbacks go to the view.
 * It holds no state of its own beyond those two references.
 */
public class PrivateSpaceProxy implements PrivateSpacePresenter, PrivateSpaceModelContract {

    /**
     * Held weakly so this proxy does not keep the page alive.
     */
    private WeakReference<PrivateSpaceView> viewRef;
    private PrivateSpaceModel model;

    /**
     * Builds its own model from this proxy and the space key, so each proxy owns exactly one model
     * for its whole life.
     */
    public PrivateSpaceProxy(PrivateSpaceView view, String spaceKey) {
        viewRef = new WeakReference<>(view);
        model = new PrivateSpacePresenter2(this, spaceKey);
    }

    @Override
    public void setViewState(long fileId, long fatherId, int fileType) {
        model.renameFile(fileId, fatherId, fileType);
    }

    @Override
    public void setViewMode(int which) {
        model.selectItem(which);
    }

    @Override
    public void applyMenuAction(int mode) {
        model.setViewMode(mode);
    }


    /**
     * Display callbacks reach the page through the weak reference and do nothing once the page
     * passed to the constructor has been collected.
     */
    @Override
    public void showEmpty() {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showEmpty();
    }

    @Override
    public void showError(String error) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showError(error);
    }

    /**
     * hideLoading, showLoading and showToast come from the base view interfaces and reach the page
     * the same way.
     */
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
    public void loadInitialFiles(long fileId, long fatherId, int fileType, String password) {
        model.shareFile(fileId, fatherId, fileType, password);
    }

    @Override
    public void loadAlbum(long fileId, long fatherId, int fileType, String fileNewName) {
        model.restoreFile(fileId, fatherId, fileType, fileNewName);
    }

    @Override
    public void setEditable(boolean value) {
        model.setEditable(value);
    }

    @Override
    public void loadFiles(long localId, long cloudId, int fileType, int downloadState, String key) {
        model.downloadFile(localId, cloudId, fileType, downloadState, key);
    }

    @Override
    public void selectItemWithMode(int sortType, int sortFlag) {
        model.changeSort(sortType, sortFlag);
    }

    @Override
    public void showTitle(String title) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showTitle(title);
    }

    @Override
    public void loadFilesPage(long localId, long cloudId, int finish, int fileType, int uploadState, String key) {
        model.uploadFile(localId, cloudId, finish, fileType, uploadState, key);
    }

    @Override
    public void showInfo(PrivateSpaceInfo privateSpaceInfo) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showInfo(privateSpaceInfo);
    }

    @Override
    public void appendFiles(List<FileData> files) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.appendFiles(files);
    }

    @Override
    public void loadSpaceInfo(long fatherId, String folderName) {
        model.createFolder(fatherId, folderName);
    }

    @Override
    public void renameFile(String key) {
        model.searchFiles(key);
    }

    @Override
    public void showFiles(List<FileData> fileDataList) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showFiles(fileDataList);
    }

    @Override
    public void setLoading(boolean more) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.setLoading(more);
    }

    @Override
    public void showMessage(String str) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showMessage(str);
    }

    @Override
    public void showFilesAt(List<FileData> fileDataList, int postion) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showFilesAt(fileDataList, postion);
    }

    @Override
    public void updateViewMode(int original, int fin) {
        model.moveFile(original, fin);
    }

    @Override
    public void selectItem(int index) {
        model.setSortType(index);
    }

    /**
     * All four arguments go to the model untouched; the model toggles the range start..end.
     */
    @Override
    public void dragSelect(int opcode, int option, boolean more, int limit) {
        model.loadFiles(opcode, option, more, limit);
    }

    @Override
    public void showFilesWithState(List<FileData> fileDataList, int postion, boolean pointload) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showFilesWithState(fileDataList, postion, pointload);
    }

    @Override
    public void setSelectMode(boolean value) {
        model.setSelectMode(value);
    }

    @Override
    public void showFileDetail(FileData data) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showFileDetail(data);
    }

    @Override
    public void showLoadResult(int code, boolean more, String info) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showLoadResult(code, more, info);
    }

    @Override
    public void showStatus(boolean more, String content) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showStatus(more, content);
    }

    @Override
    public void showProgress(String str, boolean more) {
        PrivateSpaceView view = viewRef.get();
        if (view != null) view.showProgress(str, more);
    }

    @Override
    public void operateFiles(long fileId, long fatherId, int status, boolean isFolder, FileOperation... files) {
        model.operateFiles(fileId, fatherId, status, isFolder, files);
    }

    @Override
    public void retryOperation(long fileId, long dstFatherId, FileOperation... files) {
        model.moveFiles(fileId, dstFatherId, files);
    }

    @Override
    public void copyFile(long fileId, long fatherId, long dstFileId, long dstFatherId, boolean isFolder) {
        model.copyFile(fileId, fatherId, dstFileId, dstFatherId, isFolder);
    }

    @Override
    public void setTargetDir(long id, String newName, String oldName) {
        model.renameFolder(id, newName, oldName);
    }

    /**
     * Returns whatever list the model returns; the proxy adds no copy or filtering.
     */
    @Override
    public List<FileData> getFiles() {
        return model.getFiles();
    }
}
