package com.alranix.quqioffice.pages.encryptedSpace;

import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

/**
 * Implemented by the page itself. The bridge holds it only weakly, so the presenter does not keep
 * the page alive.
 */
public interface EncryptedSpaceScreen extends BaseLoadingView {

    void showTip(String msg, boolean actionString);

    void setLoadingState(boolean isLoadingMore);

    void showDirectoryPicker(boolean isCopy, String nodeIds);

    void showTeamInfo(TeamInfo info);

    /**
     * Arguments arrive in exactly the order of EncryptedSpaceView.openNewNode.
     */
    void showFolder(long quqiId, long parentId, long nodeId, long sortMode, String title, boolean reloadFiles);

    void showMessage(String title);

    void appendFiles(List<FileData> items);

    void showFilesAt(List<FileData> list, int offset);

    void showFiles(List<FileData> list);

    void showFileDetail(FileData node);

    void showNameDialog(String info);

    void showFilesPage(List<FileData> list, int sortMode, boolean append);

    void showDownloads(List<DownloadInfo> downloads);

    void showEmpty();

    void showError(String message);
}
