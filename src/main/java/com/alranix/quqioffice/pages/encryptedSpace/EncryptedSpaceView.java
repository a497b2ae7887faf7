package com.alranix.quqioffice.pages.encryptedSpace;

import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

/**
 * Calls the presenter makes on the bridge. Each is forwarded to EncryptedSpaceScreen in the same
 * argument order. setResult becomes setResult2 and updateMessage becomes showMessage.
 */
public interface EncryptedSpaceView extends BaseView {

    void showTip(String msg, boolean actionString);

    void setLoadingState(boolean isLoadingMore);

    void setResult(boolean success, String error);

    void showTeamInfo(TeamInfo teamInfo);

    void showFolder(long nodeId, long parentId, long quqiNo, long type, String loadPattern, boolean needUpdate);

    void updateMessage(String title);

    void appendFiles(List<FileData> files);

    void showFilesAt(List<FileData> files, int position);

    void showFiles(List<FileData> files);

    void showFileDetail(FileData currentDir);

    void showNameDialog(String name);

    void showFilesPage(List<FileData> data, int pattern, boolean autoRefresh);

    void showDownloads(List<DownloadInfo> downloads);

    void showEmpty();

    void showError(String msg);
}
