/*
 * View contract for the file-list screen that builds on BaseLoadingView. It declares the same
 * seventeen methods as FileListView, which builds on BaseView instead. They cover list display in
 * full, at a scroll target or appended, opening a created node, dialogs, messages, downloads,
 * space and team info, loading state and the target picker.
 */
package com.alranix.quqioffice.pages.newFileList;

import com.alranix.quqioffice.model.PrivateSpaceInfo;
import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.pages.base.BaseLoadingView;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import java.util.List;

public interface FileListPresenterView extends BaseLoadingView {
    void showFileList(List<FileData> list);

    /**
     * Adds a scroll target to the list that showFileList takes.
     */
    void showFileListAt(List<FileData> list, int scrollTo);

    void appendFileList(List<FileData> list);

    void openCreatedNode(long quqiId, long treeId, long nodeId, String name, boolean isDocument);


    void showFileListWithMode(List<FileData> list, int mode, boolean isEncrypted);


    void showRenameDialog(String title);


    void showMessage(String message);

    void showFolderInfo(String name, boolean isCollect);

    void showDownloads(List<DownloadInfo> downloads);

    void showPrivateSpace(PrivateSpaceInfo privateSpaceInfo);

    void showTeam(TeamInfo teamInfo);

    void setLoading(boolean isLoading);

    void showAnnouncementIcon(boolean visible);

    void showSharePopup(FileData fileData);

    void hideLoading();

    /**
     * Node ids arrive as one String, with a flag that marks a copy.
     */
    void openTargetPicker(boolean isCopy, String nodeIds);

    void onTypeSortUnavailable();
}
