package com.alranix.quqioffice.pages.encryptedSpace;

import com.alranix.quqioffice.model.TeamInfo;
import com.alranix.quqioffice.model.fileList.FileData;
import com.alranix.quqioffice.utils.transfer.download.model.DownloadInfo;

import com.alranix.quqioffice.pages.base.BaseView;

import java.util.List;

/**
 * Calls the presenter makes on the bridge. The bridge forwards each one to the EncryptedSpaceScreen
 * method that does that job, in the same argument order.
 */
public interface EncryptedSpaceView extends BaseView {

    void showTitle(String title, boolean isCollect);

    void setHasMore(boolean hasMore);

    void onSelectedNodeIds(boolean show, String nodeIds);

    void showTeamInfo(TeamInfo teamInfo);

    void openNewNode(long quqiId, long treeId, long nodeId, long parentId, String name, boolean isDoc);

    void showError(String msg);

    void notifyListChanged(List<FileData> files);

    void showAlbumList(List<FileData> files, int position);

    void refreshList(List<FileData> files);

    void showShare(FileData file);

    void showRenameDialog(String name);

    void onSelectChanged(List<FileData> data, int count, boolean allSelected);

    void startDownload(List<DownloadInfo> downloads);

    void onTypeSortUnavailable();

    void showTip(String tip);
}
