package com.alranix.quqioffice.pages.newFileList;

import com.alranix.quqioffice.fileoperation.FileOperation;
import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 外层包装一个WeakReference
 */

public class WeakFileListView implements FileListView, FileActionListener {
    /**
     * Holds the page only weakly. The presenter created below keeps a reference to this wrapper
     * and not to the page, so it does not keep the page alive.
     */
    private WeakReference<FileListPresenterView> viewRef;
    private FileOperationListener presenter;

    public WeakFileListView(FileListPresenterView view) {
        viewRef = new WeakReference<>(view);
        // The presenter is given this wrapper rather than the page, so every presenter-to-page
        // call goes through viewRef.
        presenter = new FileListPresenter(this);
    }

    @Override
    public void setTitle(String title) {
        // All view methods forward to whatever viewRef holds at the moment of the call.
        FileListPresenterView view = viewRef.get();
        if (view != null) view.showRenameDialog(title);
    }

    @Override
    public void showMessage(String message) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.showMessage(message);
    }

    @Override
    public void showToast(String message) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.showToast(message);
    }

    @Override
    public void showFileList(List<FileData> list) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.showFileList(list);
    }

    @Override
    public void appendFileList(List<FileData> list) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.appendFileList(list);
    }

    @Override
    public void setEntryHeader(boolean hasTopMargin, String header) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.setEntryHeader(hasTopMargin, header);
    }

    @Override
    public void showMessageWithFlag(String message, boolean hasTopMargin) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.showMessageWithFlag(message, hasTopMargin);
    }

    @Override
    public void showPrivateSpace(PrivateSpaceInfo privateSpace) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.showPrivateSpace(privateSpace);
    }

    @Override
    public void showTeam(TeamInfo team) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.showTeam(team);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.setRefreshing(refreshing);
    }

    @Override
    public void showFile(FileData fileData) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.showFile(fileData);
    }

    @Override
    public void showFileListAt(List<FileData> list, int targetPosition) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.showFileListAt(list, targetPosition);
    }

    @Override
    public void showFileListWithMode(List<FileData> list, int targetPosition, boolean isMultiChoices) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.showFileListWithMode(list, targetPosition, isMultiChoices);
    }

    @Override
    public void hideLoading() {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    public void hideLoading2() {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.hideLoading();
    }

    @Override
    public void onTypeSortUnavailable() {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.onTypeSortUnavailable();
    }

    @Override
    public void setLoading(boolean visible) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.setLoading(visible);
    }

    @Override
    public void showLoading(String message) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.showLoading(message);
    }

    @Override
    public void showDownloads(List<DownloadInfo> downloads) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.showDownloads(downloads);
    }

    /**
     * From here on, user actions and list changes go to the presenter. onShareChanged is the one
     * exception and goes straight to the page.
     */
    @Override
    public void onPathChanged(String newFolderPath) {
        presenter.onPathChanged(newFolderPath);
    }

    @Override
    public void onItemInserted(int position) {
        presenter.onItemInserted(position);
    }

    @Override
    public void onItemRemoved(int position) {
        presenter.onItemRemoved(position);
    }

    @Override
    public void onFileSelected(long fileId) {
        presenter.onFileSelected(fileId);
    }

    @Override
    public void onFileRemoved(long fileId) {
        presenter.onFileRemoved(fileId);
    }

    @Override
    public void onFileTapped(long fileId) {
        presenter.onFileTapped(fileId);
    }

    @Override
    public void onFileRangeAction(long startId, long parentId, long startFolderId, long endFolderId) {
        presenter.onFileRangeAction(startId, parentId, startFolderId, endFolderId);
    }

    @Override
    public void onFileAction(long fileId, long parentId, int op, boolean whetherSelected, FileOperation... fileOperations) {
        // Arguments pass through in the same order.
        presenter.onFileAction(fileId, parentId, op, whetherSelected, fileOperations);
    }

    @Override
    public void onFileCopied(long fileId, long parentId, int opType, int removes) {
        presenter.onFileCopied(fileId, parentId, opType, removes);
    }

    @Override
    public void onShareChanged(long fileId, long shareId, long parentId, String operateType, boolean isShare) {
        // Share changes bypass the presenter and reach the page directly.
        FileListPresenterView view = viewRef.get();
        if (view != null) view.onShareChanged(fileId, shareId, parentId, operateType, isShare);
    }

    @Override
    public void onItemActionChanged(int action, int start, boolean isShare, int count) {
        presenter.onItemActionChanged(action, start, isShare, count);
    }

    @Override
    public void onFileAttributeChanged(long fileId, long parentId, FileOperation... fileOperations) {
        presenter.onFileAttributeChanged(fileId, parentId, fileOperations);
    }

    @Override
    public void onFileRenamed(long fileId, long entId, String oldName, boolean isFile, int position, int removes) {
        presenter.onFileRenamed(fileId, entId, oldName, isFile, position, removes);
    }

    @Override
    public void onFileLinked(long fileId, long entId, int position) {
        presenter.onFileLinked(fileId, entId, position);
    }

    @Override
    public void onFileRelinked(long fileId, long entId, int position) {
        presenter.onFileDeleted(fileId, entId, position);
    }

    @Override
    public void onFileMoved(long fileId, long entId, int position) {
        presenter.onFileMoved(fileId, entId, position);
    }

    @Override
    public void onModeChanged(boolean isMultiChoices) {
        presenter.onModeChanged(isMultiChoices);
    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {
        presenter.onSelectAllChanged(selectAll);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int count) {
        presenter.onItemRangeChanged(positionStart, count);
    }

    @Override
    public void onItemSwapped(int selectPosition, int selectCount) {
        presenter.onItemSwapped(selectPosition, selectCount);
    }

    @Override
    public List<FileData> getFileList() {
        // Returns whatever list the presenter hands back; this wrapper keeps no list of its own.
        return presenter.getFileList();

    }

    @Override
    public void onFileUploaded(long fileId, long folderId, int count, int iconRes, int presetLength) {
        presenter.onFileUploaded(fileId, folderId, count, iconRes, presetLength);
    }

    @Override
    public void onFileListChanged(long parentId, List<Long> deletedFiles) {
        presenter.onFileListChanged(parentId, deletedFiles);
    }

    @Override
    public void onFileNameChanged(long parentId, String name) {
        presenter.onFileNameChanged(parentId, name);
    }

    @Override
    public void onItemSelected(int position) {
        presenter.onItemSelected(position);
    }

    @Override
    public void onFileDeleted(long fileId) {
    }
}
