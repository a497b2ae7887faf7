/*
 * Sits between a file list page and its presenter by implementing both sides. Each
 * FileListPresenter call goes, with its arguments unchanged, to the FileListPresenterImpl built in
 * the constructor, and each FileListView call goes to the page, which is held only through a weak
 * reference. Control runs from the page through the proxy to the presenter, and results run from
 * the presenter through the proxy back to the page. Because the page is held weakly, the proxy
 * does not keep it alive, and once it is collected every view call is silently dropped while
 * presenter calls still go through.
 */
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
 * Every override here is a one-line forward, so a method added to FileListView also needs its twin
 * in FileListPageView before the proxy can relay it.
 */
public class FileListProxy implements FileListView, FileListPresenter {

    /**
     * Assigned once in the constructor; get returns null after the page has been garbage
     * collected, and each view method checks for that before forwarding.
     */
    private WeakReference<FileListPageView> pageViewRef;
    /**
     * Assigned only in the constructor and never reassigned, so it is never null afterwards and
     * the presenter-side methods forward without a check; it is typed as FileListCallback, but the
     * instance is always a FileListPresenterImpl.
     */
    private FileListCallback callback;

    /**
     * A null page is accepted: the weak reference then returns null from get, and every view call
     * becomes a no-op.
     */
    public FileListProxy(FileListPageView pageView) {
        // The page is stored before the presenter is built, so any view call the presenter makes
        // while it is being constructed already has a page to reach.
        this.pageViewRef = new WeakReference<>(pageView);
        // The presenter receives this proxy as its view rather than the page itself, so view calls
        // it makes through that reference pass through the null-checked forwards below.
        this.callback = new FileListPresenterImpl(this);
    }

    /**
     * The presenter-side forwards from here through reloadWithSessionMode pass their arguments on
     * untouched and return nothing; none of them checks or changes input, so all validation is
     * left to the presenter.
     */
    @Override
    public void saveAudioPlaylist() {
        callback.saveAudioPlaylist();
    }

    @Override
    public void loadPrivateSpaceInfo(long folderId) {
        callback.loadPrivateSpaceInfo(folderId);
    }

    @Override
    public void clearUpdateCounts(long fileId, List<Long> items) {
        callback.clearUpdateCounts(fileId, items);
    }

    @Override
    public void refreshNodeStatus(long fileId, String fileName) {
        callback.refreshNodeStatus(fileId, fileName);
    }

    @Override
    public void updateBanner(long itemType, String fileName) {
        callback.updateBanner(itemType, fileName);
    }

    @Override
    public void saveListMode(long fileId, long targetId, int selectionType) {
        callback.saveListMode(fileId, targetId, selectionType);
    }

    @Override
    public void runActionOnSelected(int sortMode) {
        callback.runActionOnSelected(sortMode);
    }

    @Override
    public void insertFromOperations(long fileId, long targetId, int selectionType, boolean highlight, FileOperation... operation) {
        // The varargs array is passed on as a single array, not re-spread, so the presenter sees
        // the same array instance the caller built.
        callback.insertFromOperations(fileId, targetId, selectionType, highlight, operation);
    }

    @Override
    public void updateFromOperations(long fileId, long targetId, FileOperation... operation) {
        callback.updateFromOperations(fileId, targetId, operation);
    }

    @Override
    public void loadTeamInfo(long fileId) {
        callback.loadTeamInfo(fileId);
    }

    @Override
    public void toggleGroupExpanded(int selectedIndex) {
        callback.toggleGroupExpanded(selectedIndex);
    }

    @Override
    public void setRangeChecked(int selectBy, int selectType, boolean selectAll, int selectFrom) {
        callback.setRangeChecked(selectBy, selectType, selectAll, selectFrom);
    }

    @Override
    public void saveOnOffSetting(int selectionType, int selectedIndex) {
        callback.saveOnOffSetting(selectionType, selectedIndex);
    }

    /**
     * The parameter is called selectedIndex here and index in FileListPresenter; overrides match
     * by type, so the different name has no effect.
     */
    @Override
    public void applyItemType(int selectedIndex) {
        callback.applyItemType(selectedIndex);
    }

    @Override
    public void toggleItemChecked(int selectionType, int selectedIndex) {
        callback.toggleItemChecked(selectionType, selectedIndex);
    }

    @Override
    public void pickTargetForSelected(boolean isSelected) {
        callback.pickTargetForSelected(isSelected);
    }

    @Override
    public void reloadList(long fileId, long targetId, int selectionType, int selectedIndex) {
        callback.reloadList(fileId, targetId, selectionType, selectedIndex);
    }

    @Override
    public void renameSelected(String keyword) {
        callback.renameSelected(keyword);
    }

    @Override
    public void loadTeamBaseInfo(long targetId) {
        callback.loadTeamBaseInfo(targetId);
    }

    @Override
    public void onSelectAllChanged(boolean isEditMode) {
        callback.onSelectAllChanged(isEditMode);
    }

    @Override
    public void markSelectedMoved(long start, long end, long selectType, long selectBy) {
        callback.markSelectedMoved(start, end, selectType, selectBy);
    }

    @Override
    public void loadFootprints(long fileId) {
        callback.loadFootprints(fileId);
    }

    @Override
    public void collectPreviewMedia(int position) {
        callback.collectPreviewMedia(position);
    }

    @Override
    public void loadTeamType(long fileId) {
        callback.loadTeamType(fileId);
    }

    @Override
    public void createFolderOrDoc(long targetId, long targetParentId, String items, boolean isJustLocalFile, int modeType, int uploadFlag) {
        callback.createFolderOrDoc(targetId, targetParentId, items, isJustLocalFile, modeType, uploadFlag);
    }

    @Override
    public void loadAlbumPage(long fileId, long targetId, int selectionType) {
        callback.loadAlbumPage(fileId, targetId, selectionType);
    }

    @Override
    public void loadFolderPage(long fileId, long targetId, int selectionType, int accessId, int permissionId) {
        callback.loadFolderPage(fileId, targetId, selectionType, accessId, permissionId);
    }

    @Override
    public void reloadWithSessionMode(long fileId, long targetId, int selectionType) {
        callback.reloadWithSessionMode(fileId, targetId, selectionType);
    }

    /**
     * The view-side forwards from here to the end of the class share one pattern: read the weak
     * reference once into a local, then call the page only if it is still there.
     */
    @Override
    public void showTeamBaseInfo(TeamBaseInfo baseInfo) {
        // Reading get only once matters: a second get after the null check could return null if
        // the page were collected between the two calls.
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showTeamBaseInfo(baseInfo);
    }

    @Override
    public void openCreatedNode(long quqiId, long treeId, long nodeId, String name, boolean isDoc) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.openCreatedNode(quqiId, treeId, nodeId, name, isDoc);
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
    public void showSharePopup(FileData fileData) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showSharePopup(fileData);
    }

    @Override
    public void showRenameDialog(String name) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showRenameDialog(name);
    }

    @Override
    public void showFolderInfo(String folderName, boolean hasNext) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showFolderInfo(folderName, hasNext);
    }

    @Override
    public void showFileList(List<FileData> files) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showFileList(files);
    }

    @Override
    public void showFileListAt(List<FileData> files, int at) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showFileListAt(files, at);
    }

    @Override
    public void showFileListWithMode(List<FileData> files, int at, boolean refresh) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showFileListWithMode(files, at, refresh);
    }

    @Override
    public void openTargetPicker(boolean isCopy, String nodeIds) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.openTargetPicker(isCopy, nodeIds);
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
    public void showMessage(String msg) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showMessage(msg);
    }

    @Override
    public void appendFileList(List<FileData> files) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.appendFileList(files);
    }

    @Override
    public void showDownloads(List<DownloadInfo> items) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showDownloads(items);
    }

    @Override
    public void onTypeSortUnavailable() {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.onTypeSortUnavailable();
    }

    @Override
    public void onTeamTypeLoaded() {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.onTeamTypeLoaded();
    }

    @Override
    public void showFootprints(List<Footprint> footprints) {
        FileListPageView view = pageViewRef.get();
        if (view != null) view.showFootprints(footprints);
    }

    /**
     * showLoading, hideLoading and showToast are not declared in FileListView itself; they come
     * from BaseView on the presenter side and from BaseLoadingView on the page side.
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
        // A toast requested after the page is gone is dropped like every other view call, and
        // nothing is queued for a later page.
        if (view != null) view.showToast(message);
    }
}
