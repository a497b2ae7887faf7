/*
 * Declares what the encrypted-space page does for the presenter: title, paging, list refreshes,
 * album, share and rename, directory picker, selection count, downloads, errors and tips, plus the
 * loading calls of BaseLoadingView. EncryptedSpaceViewBridge reaches it only through a weak
 * reference and renames two calls on the way: startDownload becomes showDownloads, and
 * onSelectedNodeIds becomes showDirectoryPicker.
 */
package com.alranix.quqioffice.pages.encryptedSpace;

import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import com.alranix.quqioffice.pages.base.BaseLoadingView;

import java.util.List;

public interface EncryptedSpaceScreen extends BaseLoadingView {

    void showTitle(String title, boolean isCollect);

    void setHasMore(boolean hasMore);

    void showDirectoryPicker(boolean isCopy, String nodeIds);

    void showTeamInfo(TeamInfo info);

    void openNewNode(long quqiId, long treeId, long nodeId, long parentId, String name,
            boolean isDoc);

    void showError(String msg);

    void notifyListChanged(List<FileData> files);

    void showAlbumList(List<FileData> files, int position);

    void refreshList(List<FileData> files);

    void showShare(FileData file);

    void showRenameDialog(String name);

    void onSelectChanged(List<FileData> data, int count, boolean allSelected);

    void showDownloads(List<DownloadInfo> downloads);

    void onTypeSortUnavailable();

    void showTip(String tip);
}
