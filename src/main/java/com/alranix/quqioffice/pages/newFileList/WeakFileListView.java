/*
 * Stands between a file-list page and its FileListPresenter so the presenter never holds the page
 * directly. Display calls coming back from the presenter reach the page only while the weak
 * reference still resolves, and are dropped once the page has been collected. User actions and
 * list queries coming from the page go straight to the presenter. The constructor creates that
 * presenter and passes it this wrapper, so each wrapper owns one presenter for its whole life.
 */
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
     * Weak so the page can be garbage collected even while the presenter, which only sees this
     * wrapper, is still running work. Each forwarding method calls get() once into a local and
     * tests that local, because a second get() could return null after the check had passed.
     */
    private WeakReference<FileListPresenterView> viewRef;
    /**
     * Strongly held and assigned once, so the action methods below keep reaching it even after the
     * page behind viewRef is gone.
     */
    private FileOperationListener presenter;

    public WeakFileListView(FileListPresenterView view) {
        viewRef = new WeakReference<>(view);
        // The presenter receives this wrapper, not the page, so its display callbacks come back
        // through the null-checked forwards below.
        presenter = new FileListPresenter(this);
    }

    @Override
    public void showRenameDialog(String title) {
        FileListPresenterView view = viewRef.get();
        // When the page has been collected the title is discarded: nothing is queued or replayed
        // for a page bound later, and every display forward in this group behaves the same way.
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
        // The list object is handed to the page as is; no copy is made here.
        if (view != null) view.showFileList(list);
    }

    @Override
    public void appendFileList(List<FileData> list) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.appendFileList(list);
    }

    @Override
    public void openTargetPicker(boolean isCopy, String nodeIds) {
        FileListPresenterView view = viewRef.get();
        // nodeIds travels as a single string and is neither parsed nor split here.
        if (view != null) view.openTargetPicker(isCopy, nodeIds);
    }

    @Override
    public void showFolderInfo(String name, boolean isCollect) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.showFolderInfo(name, isCollect);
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
    public void showAnnouncementIcon(boolean visible) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.showAnnouncementIcon(visible);
    }

    @Override
    public void showSharePopup(FileData fileData) {
        FileListPresenterView view = viewRef.get();
        if (view != null) view.showSharePopup(fileData);
    }

    @Override
    public void showFileListAt(List<FileData> list, int targetPosition) {
        FileListPresenterView view = viewRef.get();
        // targetPosition is not range-checked here; the page receives it unchanged.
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

    /**
     * Forwards to the page's hideLoading, the same call that hideLoading makes.
     */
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
     * From here on, user actions and list changes go to the presenter. openCreatedNode is the one
     * exception and goes straight to the page.
     */
    @Override
    public void renameSelected(String newName) {
        // These action forwards make no page check, so an action issued just before the page is
        // collected still runs in the presenter.
        presenter.renameSelected(newName);
    }

    @Override
    public void runActionOnSelected(int type) {
        // type is passed through untranslated; the presenter decides what each value means.
        presenter.runActionOnSelected(type);
    }

    @Override
    public void applyItemType(int itemType) {
        presenter.applyItemType(itemType);
    }

    @Override
    public void loadTeamInfo(long spaceId) {
        presenter.loadTeamInfo(spaceId);
    }

    @Override
    public void loadPrivateSpaceInfo(long quqiId) {
        presenter.loadPrivateSpaceInfo(quqiId);
    }

    @Override
    public void checkAnnouncement(long spaceId) {
        presenter.checkAnnouncement(spaceId);
    }

    @Override
    public void markSelectedMoved(long quqiId, long nodeId, long filterId, long parentId) {
        presenter.markSelectedMoved(quqiId, nodeId, filterId, parentId);
    }

    @Override
    public void insertFromOperations(long quqiId, long parentId, int subLevel, boolean insert, FileOperation... operations) {
        // Arguments pass through in the same order.
        presenter.insertFromOperations(quqiId, parentId, subLevel, insert, operations);
    }

    @Override
    public void reloadList(long quqiId, long parentId, int mode, int type) {
        presenter.reloadList(quqiId, parentId, mode, type);
    }

    @Override
    public void openCreatedNode(long quqiId, long treeId, long nodeId, String name, boolean isDocument) {
        // Opening the created node bypasses the presenter and reaches the page directly.
        FileListPresenterView view = viewRef.get();
        // Skipped silently when the page has been collected, so no node is opened in that case.
        if (view != null) view.openCreatedNode(quqiId, treeId, nodeId, name, isDocument);
    }

    @Override
    public void setRangeChecked(int start, int end, boolean checked, int subLevel) {
        presenter.setRangeChecked(start, end, checked, subLevel);
    }

    /**
     * operations arrives as an array and is handed to the presenter as that same array, not
     * repacked.
     */
    @Override
    public void updateFromOperations(long quqiId, long parentId, FileOperation... operations) {
        presenter.updateFromOperations(quqiId, parentId, operations);
    }

    @Override
    public void createFolderOrDoc(long quqiId, long parentId, String name, boolean isWiki, int subLevel, int permission) {
        presenter.createFolderOrDoc(quqiId, parentId, name, isWiki, subLevel, permission);
    }

    @Override
    public void reloadWithSessionMode(long quqiId, long parentId, int type) {
        presenter.reloadWithSessionMode(quqiId, parentId, type);
    }

    @Override
    public void loadAlbumPage(long quqiId, long folderId, int size) {
        presenter.loadAlbumPage(quqiId, folderId, size);
    }

    @Override
    public void saveListMode(long quqiId, long parentId, int mode) {
        presenter.saveListMode(quqiId, parentId, mode);
    }

    @Override
    public void pickTargetForSelected(boolean allDir) {
        presenter.pickTargetForSelected(allDir);
    }

    @Override
    public void onSelectAllChanged(boolean checked) {
        presenter.onSelectAllChanged(checked);
    }

    @Override
    public void saveOnOffSetting(int index, int value) {
        presenter.saveOnOffSetting(index, value);
    }

    @Override
    public void toggleItemChecked(int start, int offset) {
        presenter.toggleItemChecked(start, offset);
    }

    @Override
    public List<FileData> getFileList() {
        // The list comes from the presenter, not from the page, and is returned here without
        // copying.
        return presenter.getFileList();

    }

    @Override
    public void loadFolderPage(long quqiId, long folderId, int subLevel, int type, int size) {
        presenter.loadFolderPage(quqiId, folderId, subLevel, type, size);
    }

    @Override
    public void clearUpdateCounts(long quqiId, List<Long> nodeIds) {
        presenter.clearUpdateCounts(quqiId, nodeIds);
    }

    @Override
    public void refreshNodeStatus(long quqiId, String nodeIds) {
        // nodeIds is one string here, while clearUpdateCounts takes the ids as a List<Long>.
        presenter.refreshNodeStatus(quqiId, nodeIds);
    }

    @Override
    public void toggleGroupExpanded(int start) {
        presenter.toggleGroupExpanded(start);
    }

    @Override
    public void onFileDeleted(long fileId) {
    }
}
